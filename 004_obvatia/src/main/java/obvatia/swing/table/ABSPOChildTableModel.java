package obvatia.swing.table;

import obvatia.bl.IPOChild;

import java.util.ArrayList;

/**
 * Table model over a child list of a parent object. populate keeps the parent's list itself, so
 * rows added or removed here change the parent's list too.
 */
public abstract class ABSPOChildTableModel extends ABSPOTableModel
{
	public ABSPOChildTableModel()
	{
		super();
	}

	public void populate(ArrayList data)
	{
		dataArray = data == null ? new ArrayList() : data;
		fireTableDataChanged();
	}

	public Object getValueAt(int row, int col)
	{
		Object o = getObjectAt(row);
		if (o == null)
			return null;
		return getValueAtColumn((IPOChild) o, col);
	}

	public Class getColumnClass(int col)
	{
		return Object.class;
	}

	protected abstract Object getValueAtColumn(IPOChild poChild, int col);
}
