package obvatia.swing.table;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a list of persistent objects, one per row. Subclasses give the columns.
 */
public abstract class ABSPOTableModel extends AbstractTableModel implements IABSTableModel
{
	protected ArrayList dataArray = new ArrayList();

	public ABSPOTableModel()
	{
		super();
	}

	public int getRowCount()
	{
		return dataArray.size();
	}

	/**
	 * The object of the row, or null for a row outside the model (such as -1 for no selection).
	 */
	public Object getObjectAt(int row)
	{
		if (row < 0 || row >= dataArray.size())
			return null;
		return dataArray.get(row);
	}

	public ArrayList getDataArray()
	{
		return dataArray;
	}

	public void setDataArray(Collection data)
	{
		dataArray = new ArrayList();
		if (data != null)
			dataArray.addAll(data);
		fireTableDataChanged();
	}

	public void addObject(Object object)
	{
		dataArray.add(object);
		fireTableRowsInserted(dataArray.size() - 1, dataArray.size() - 1);
	}

	public void updateObject(int row, Object object)
	{
		updateObject(row, object, false);
	}

	/**
	 * Puts the object in the row. The edited object itself is kept (clone is accepted for
	 * callers that ask for a copy; objects are not Cloneable, and the dialog hands over an object
	 * of its own).
	 */
	protected void updateObject(int row, Object object, boolean clone)
	{
		if (row < 0 || row >= dataArray.size())
			return;
		dataArray.set(row, object);
		fireTableRowsUpdated(row, row);
	}

	public void removeAllRows()
	{
		dataArray.clear();
		fireTableDataChanged();
	}

	public void removeRow(int row)
	{
		if (row < 0 || row >= dataArray.size())
			return;
		dataArray.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public boolean isColumnSuposeToShow(int col)
	{
		return true;
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}
}
