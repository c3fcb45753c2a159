package obvatia.forms;

import obvatia.bl.PersistentObject;
import obvatia.swing.JAbsTreeDialogPresentationObject;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A dialog that shows its pages as a tree (each node's user object a
 * JAbsTreeDialogPresentationObject).
 */
public interface IABSTreeDialog
{
	/**
	 * The node of the page with the dialog id, or null.
	 */
	public DefaultMutableTreeNode findNodeOfDialog(int dialogID);

	/**
	 * Adds the pages of the node and of all nodes below it to the list and returns it.
	 */
	public List<JAbsTreeDialogPresentationObject<? extends PersistentObject>> getAllChildsNode(DefaultMutableTreeNode node,
			List<JAbsTreeDialogPresentationObject<? extends PersistentObject>> list);
}
