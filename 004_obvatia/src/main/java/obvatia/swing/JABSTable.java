/*
 * JTable whose model is always a new ABSTableSorter wrapping the caller's model, so sorted view
 * rows differ from model rows and conversions go through the sorter. A header click sorts on one
 * column, and a repeated click on the same column flips the direction. Lookups by model index scan
 * the column model, because columns may be moved or left out of it.
 */
package obvatia.swing;

import obvatia.swing.table.ABSTableSorter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Project table over an ABSTableSorter. Columns are addressed by their model index; a click on a
 * header sorts on that column when sorting is allowed.
 */
public class JABSTable extends JTable
{
	/**
	 * The same object is passed to super as the model, so getModel() returns the sorter rather
	 * than the caller's model.
	 */
	private final ABSTableSorter sorter;
	private boolean sortingAllowed = true;
	private boolean sortAscending = true;
	/**
	 * Starts at -1, so the first click on any column sorts ascending.
	 */
	private int lastSortColumn = -1;

	public JABSTable(TableModel dataModel, TableColumnModel columnModel)
	{
		this(new ABSTableSorter(dataModel), columnModel);
	}

	/**
	 * A private constructor is needed to keep the sorter reference that is passed to super.
	 */
	private JABSTable(ABSTableSorter sorter, TableColumnModel columnModel)
	{
		super(sorter, columnModel);
		this.sorter = sorter;
		if (columnModel == null)
			createDefaultColumnsFromModel();
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (!sortingAllowed)
					return;
				int viewCol = getColumnModel().getColumnIndexAtX(e.getX());
				if (viewCol < 0)
					return;
				int modelCol = convertColumnIndexToModel(viewCol);
				// The same column again flips the direction, and a new column starts ascending:
				// clicks on columns 2, 2 and 3 sort ascending, descending, then ascending.
				sortAscending = modelCol == lastSortColumn ? !sortAscending : true;
				lastSortColumn = modelCol;
				addSortCriteria(modelCol, sortAscending, false);
				sort();
			}
		});
	}

	public ABSTableSorter getSorter()
	{
		return sorter;
	}

	/**
	 * The model row of a view row, or -1 for -1 or a row outside the table.
	 */
	public int convertViewRowToModelRow(int viewRow)
	{
		return sorter.modelIndex(viewRow);
	}

	public int convertModelRowToViewRow(int modelRow)
	{
		return sorter.viewIndex(modelRow);
	}

	public void setNextRowOnEnter(boolean nextRow)
	{
		// Passing false binds Enter to an empty action, so Enter no longer moves to the next row;
		// passing true leaves the input map unchanged.
		if (!nextRow)
			getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "absNone");
		getActionMap().put("absNone", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
			}
		});
	}

	public void setSortingAllowed(boolean allowed)
	{
		sortingAllowed = allowed;
	}

	public void addSortCriteria(int modelCol, boolean ascending, boolean add)
	{
		sorter.addSortCriteria(modelCol, ascending, add);
	}

	public void sort()
	{
		sorter.sort();
	}

	/**
	 * The column of the column model (shown or not yet shown) with this model index, or null.
	 */
	public TableColumn getDataModelColumn(int modelCol)
	{
		Enumeration<TableColumn> e = getColumnModel().getColumns();
		while (e.hasMoreElements())
		{
			TableColumn c = e.nextElement();
			if (c.getModelIndex() == modelCol)
				return c;
		}
		// Not in the column model: a new column of width 75 headed with the name from getModel(),
		// which this method does not add to the table.
		TableColumn c = new TableColumn(modelCol, 75);
		c.setHeaderValue(getModel().getColumnName(modelCol));
		return c;
	}

	public void setCellEditor(int modelCol, TableCellEditor editor)
	{
		TableColumn c = findColumn(modelCol);
		if (c != null)
			c.setCellEditor(editor);
	}

	public void setCellRenderer(int modelCol, TableCellRenderer renderer)
	{
		TableColumn c = findColumn(modelCol);
		if (c != null)
			c.setCellRenderer(renderer);
	}

	public void setColumnHeaderText(int modelCol, String text)
	{
		TableColumn c = findColumn(modelCol);
		if (c != null)
		{
			c.setHeaderValue(text);
			if (getTableHeader() != null)
				getTableHeader().repaint();
		}
	}

	/**
	 * Unlike getDataModelColumn, this gives null for an index that is not in the column model, so
	 * the three setters above do nothing for such a column.
	 */
	private TableColumn findColumn(int modelCol)
	{
		Enumeration<TableColumn> e = getColumnModel().getColumns();
		while (e.hasMoreElements())
		{
			TableColumn c = e.nextElement();
			if (c.getModelIndex() == modelCol)
				return c;
		}
		return null;
	}
}
