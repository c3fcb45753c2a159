package obvatia.swing.table;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

/**
 * Table model whose rows are value lists made from objects by mapObjectToRow. Columns are
 * declared with addColumn; getObjectAt gives the row's value list.
 */
public class ABSDefaultTableModel extends AbstractTableModel implements IABSTableModel
{
	private static class Column
	{
		String id;
		String header;
		Class type;
		boolean visible;
		String property;
	}

	private final ArrayList<Column> columns = new ArrayList<>();
	protected ArrayList rows = new ArrayList();

	public ABSDefaultTableModel()
	{
		super();
	}

	/**
	 * @param id column id
	 * @param header column header
	 * @param type class of the values
	 * @param visible whether the column is shown
	 * @param property object property the column sorts on, or null
	 */
	public void addColumn(String id, String header, Class type, boolean visible, String property)
	{
		Column c = new Column();
		c.id = id;
		c.header = header;
		c.type = type;
		c.visible = visible;
		c.property = property;
		columns.add(c);
		fireTableStructureChanged();
	}

	/**
	 * The row values of an object: by default the object itself when it is a list.
	 */
	protected ArrayList mapObjectToRow(Object obj)
	{
		if (obj instanceof ArrayList)
			return (ArrayList) obj;
		ArrayList row = new ArrayList();
		row.add(obj);
		return row;
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public int getColumnCount()
	{
		return columns.size();
	}

	public String getColumnName(int col)
	{
		return columns.get(col).header;
	}

	public String getColumnId(int col)
	{
		return columns.get(col).id;
	}

	public String getColumnProperty(int col)
	{
		return columns.get(col).property;
	}

	public Class getColumnClass(int col)
	{
		Class c = columns.get(col).type;
		return c == null ? Object.class : c;
	}

	public boolean isColumnSuposeToShow(int col)
	{
		return col >= 0 && col < columns.size() && columns.get(col).visible;
	}

	public Object getValueAt(int row, int col)
	{
		ArrayList r = (ArrayList) rows.get(row);
		return col < r.size() ? r.get(col) : null;
	}

	public Object getObjectAt(int row)
	{
		if (row < 0 || row >= rows.size())
			return null;
		return rows.get(row);
	}

	public ArrayList getDataArray()
	{
		return rows;
	}

	public void setDataArray(Collection data)
	{
		rows = new ArrayList();
		if (data != null)
			for (Object o : data)
				rows.add(mapObjectToRow(o));
		fireTableDataChanged();
	}

	public void addObject(Object object)
	{
		rows.add(mapObjectToRow(object));
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	public void updateObject(int row, Object object)
	{
		if (row < 0 || row >= rows.size())
			return;
		rows.set(row, mapObjectToRow(object));
		fireTableRowsUpdated(row, row);
	}

	public void removeAllRows()
	{
		rows.clear();
		fireTableDataChanged();
	}

	public void removeRow(int row)
	{
		if (row < 0 || row >= rows.size())
			return;
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}
}
