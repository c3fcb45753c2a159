/*
 * Presents the rows of a wrapped table model in sorted order without moving them: viewToModel maps
 * each view row to a model row, and every cell access goes through it. Criteria are collected
 * first and take effect only when sort is called. Any later change event from the model rebuilds
 * the identity mapping and, if criteria exist, sorts again.
 */
package obvatia.swing.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Sorting view of a table model. Rows of the view map to rows of the underlying model through
 * modelIndex; sort criteria are (model column, ascending) pairs applied in order.
 */
public class ABSTableSorter extends AbstractTableModel implements TableModelListener
{
	private final TableModel model;
	private Integer[] viewToModel = new Integer[0];
	/**
	 * Each entry is {model column, +1 or -1}, and the sign multiplies the comparison result; for
	 * example, {2, -1} sorts column 2 descending.
	 */
	private final List<int[]> criteria = new ArrayList<>();

	public ABSTableSorter(TableModel model)
	{
		this.model = model;
		model.addTableModelListener(this);
		reallocate();
	}

	public TableModel getModel()
	{
		return model;
	}

	/**
	 * @param col model column
	 * @param ascending sort order
	 * @param add false replaces the criteria, true adds this one after them
	 */
	public void addSortCriteria(int col, boolean ascending, boolean add)
	{
		if (!add)
			criteria.clear();
		// Adding a criterion does not sort; sort must be called afterwards.
		criteria.add(new int[] { col, ascending ? 1 : -1 });
	}

	public void clearSortCriteria()
	{
		criteria.clear();
		reallocate();
		fireTableDataChanged();
	}

	public void sort()
	{
		reallocate();
		if (!criteria.isEmpty())
			Arrays.sort(viewToModel, comparator());
		fireTableDataChanged();
	}

	public int modelIndex(int viewRow)
	{
		if (viewRow < 0 || viewRow >= viewToModel.length)
			return -1;
		return viewToModel[viewRow];
	}

	public int viewIndex(int modelRow)
	{
		// Linear search over the mapping, giving -1 when the model row is not in the view.
		for (int i = 0; i < viewToModel.length; i++)
			if (viewToModel[i] == modelRow)
				return i;
		return -1;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Comparator<Integer> comparator()
	{
		return (a, b) -> {
			for (int[] c : criteria)
			{
				Object va = model.getValueAt(a, c[0]);
				Object vb = model.getValueAt(b, c[0]);
				int r;
				// Nulls come before any value: (null, 5) gives -1 before the sign is applied.
				if (va == null || vb == null)
					r = va == vb ? 0 : (va == null ? -1 : 1);
				else if (va instanceof Comparable && va.getClass().isInstance(vb))
					r = ((Comparable) va).compareTo(vb);
				else
					r = va.toString().compareTo(vb.toString());
				if (r != 0)
					return r * c[1];
			}
			// Ties on every criterion keep model order, so rows with equal keys keep their
			// relative position.
			return a - b;
		};
	}

	private void reallocate()
	{
		int n = model.getRowCount();
		viewToModel = new Integer[n];
		for (int i = 0; i < n; i++)
			viewToModel[i] = i;
	}

	public void tableChanged(TableModelEvent e)
	{
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
		{
			reallocate();
			fireTableStructureChanged();
			return;
		}
		// Without criteria the view equals the model, so the event's row range can be forwarded
		// unchanged.
		if (criteria.isEmpty())
		{
			reallocate();
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		}
		else
			sort();
	}

	public int getRowCount()
	{
		return viewToModel.length;
	}

	public int getColumnCount()
	{
		return model.getColumnCount();
	}

	public String getColumnName(int col)
	{
		return model.getColumnName(col);
	}

	public Class<?> getColumnClass(int col)
	{
		return model.getColumnClass(col);
	}

	public Object getValueAt(int row, int col)
	{
		return model.getValueAt(modelIndex(row), col);
	}

	public void setValueAt(Object value, int row, int col)
	{
		model.setValueAt(value, modelIndex(row), col);
	}

	public boolean isCellEditable(int row, int col)
	{
		return model.isCellEditable(modelIndex(row), col);
	}
}
