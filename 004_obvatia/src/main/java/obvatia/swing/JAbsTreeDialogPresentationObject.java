package obvatia.swing;

import obvatia.bl.PersistentObject;

/**
 * One node of a tree dialog: its id, its parent's id (0 for a top-level node), its name and its
 * page (null for a group node without a page of its own).
 */
public class JAbsTreeDialogPresentationObject<T extends PersistentObject>
{
	private final int dialogID;
	private final int parentID;
	private final String dialogName;
	private final JABSPresentationObjectGeneric<T> dialog;
	private final boolean hasSaveButton;

	public JAbsTreeDialogPresentationObject(int dialogID, int parentID, String dialogName,
			JABSPresentationObjectGeneric<T> dialog, boolean hasSaveButton)
	{
		this.dialogID = dialogID;
		this.parentID = parentID;
		this.dialogName = dialogName;
		this.dialog = dialog;
		this.hasSaveButton = hasSaveButton;
	}

	public int getDialogID()
	{
		return dialogID;
	}

	public int getParentID()
	{
		return parentID;
	}

	public String getDialogName()
	{
		return dialogName;
	}

	public JABSPresentationObjectGeneric<T> getDialog()
	{
		return dialog;
	}

	public boolean hasSaveButton()
	{
		return hasSaveButton;
	}

	@Override
	public String toString()
	{
		return dialogName;
	}
}
