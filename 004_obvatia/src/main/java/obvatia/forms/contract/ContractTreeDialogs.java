package obvatia.forms.contract;

import obvatia.bl.PersistentObject;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JAbsTreeDialogPresentationObject;

/**
 * A node of the contract tree dialogs; useCompliancy marks the pages whose fields are checked
 * against the contract's compliancy rules.
 */
public class ContractTreeDialogs<T extends PersistentObject> extends JAbsTreeDialogPresentationObject<T>
{
	private final boolean useCompliancy;

	public ContractTreeDialogs(int dialogID, int parentID, String dialogName, JABSPresentationObjectGeneric<T> dialog,
			boolean hasSaveButton, boolean useCompliancy)
	{
		super(dialogID, parentID, dialogName, dialog, hasSaveButton);
		this.useCompliancy = useCompliancy;
	}

	public boolean isUseCompliancy()
	{
		return useCompliancy;
	}
}
