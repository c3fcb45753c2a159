package obvatia.swing;

import obvatia.bl.PersistentObject;

/**
 * A dialog that edits the rows of a table panel: opened by the panel in a mode (1 new, 2 modify,
 * 3 view, 4 save as new, 6 add), destroyed when the panel closes or opens another one.
 */
public interface DataEntryFormIC
{
	/**
	 * Closes and disposes the dialog; false when it may not be closed now.
	 */
	public boolean actionDestroy();

	public void setParentObject(PersistentObject parentObject);

	public PersistentObject getParentObject();

	public void setAccessLevel(int accessLevel);

	public int getAccessLevel();

	public void actionOpen(int mode, JABSTablePanel tablePanel, JABSPresentationObject parentPresentationObject);
}
