/*
 * Mirrors an ArrayList into the combo box's elements; setDataArray rebuilds them and stores the
 * given list itself, or an empty one for null.
 */
package obvatia.swing.table;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

/**
 * Plain combo box model over an ArrayList.
 */
public class ABSComboBoxModel extends DefaultComboBoxModel implements IABSComboBoxModel
{
	private ArrayList data = new ArrayList();

	public ABSComboBoxModel()
	{
		super();
	}

	public void setDataArray(ArrayList data)
	{
		Object selected = getSelectedItem();
		removeAllElements();
		this.data = data == null ? new ArrayList() : data;
		for (Object o : this.data)
			addElement(o);
		// The selection survives only if the new list contains an equal item; otherwise it is
		// cleared.
		if (selected != null && this.data.contains(selected))
			setSelectedItem(selected);
		else
			setSelectedItem(null);
	}

	public ArrayList getDataArray()
	{
		return data;
	}
}
