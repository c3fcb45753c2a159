package obvatia.swing.table;

import java.util.ArrayList;

import javax.swing.ComboBoxModel;

/**
 * Combo box model over a list of objects.
 */
public interface IABSComboBoxModel extends ComboBoxModel
{
	public void setDataArray(ArrayList data);

	public ArrayList getDataArray();
}
