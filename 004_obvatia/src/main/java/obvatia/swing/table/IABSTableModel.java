package obvatia.swing.table;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.TableModel;

/**
 * Table model whose rows are objects (one object per row).
 */
public interface IABSTableModel extends TableModel
{
	public Object getObjectAt(int row);

	public ArrayList getDataArray();

	/**
	 * Replaces all rows with the objects of the collection (none for null).
	 */
	public void setDataArray(Collection data);

	public void addObject(Object object);

	public void updateObject(int row, Object object);

	public void removeAllRows();

	public void removeRow(int row);

	public boolean isColumnSuposeToShow(int col);
}
