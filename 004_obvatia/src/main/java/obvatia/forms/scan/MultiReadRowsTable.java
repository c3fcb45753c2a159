package obvatia.forms.scan;

import obvatia.scan.multiread.view.table.IMultiReadBatchContentsTable;
import obvatia.scan.multiread.view.table.IMultiReadExceptionReasonInfoTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table of a multi-read screen: one row per server row, one column per property (read through
 * its getter; a row without that getter shows nothing there).
 */
public class MultiReadRowsTable extends JPanel implements IMultiReadBatchContentsTable, IMultiReadExceptionReasonInfoTable
{
	private final String[] headers;
	private final String[] properties;
	private final List<Object> rows = new ArrayList<>();
	private final RowsModel model;
	private final JTable table;

	/**
	 * @param headers the column headers
	 * @param properties the property of each column (getter name without get or is)
	 * @param preferredWidth the table's width, 0 for the default
	 */
	protected MultiReadRowsTable(String[] headers, String[] properties, int preferredWidth)
	{
		super(new BorderLayout());
		this.headers = headers;
		this.properties = properties;
		model = new RowsModel();
		table = new JTable(model);
		table.setFillsViewportHeight(true);
		JScrollPane scroll = new JScrollPane(table);
		if (preferredWidth > 0)
			scroll.setPreferredSize(new Dimension(preferredWidth, 200));
		add(scroll, BorderLayout.CENTER);
	}

	public void setRows(List<?> newRows)
	{
		Runnable r = () -> {
			rows.clear();
			if (newRows != null)
				rows.addAll(newRows);
			model.fireTableDataChanged();
		};
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	public void clear()
	{
		setRows(null);
	}

	public int getRowCount()
	{
		return rows.size();
	}

	public Object getRow(int row)
	{
		return rows.get(row);
	}

	public Component getComponent()
	{
		return this;
	}

	public JTable getTable()
	{
		return table;
	}

	static Object read(Object row, String property)
	{
		if (row == null)
			return null;
		String cap = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (String prefix : new String[] { "get", "is" })
		{
			try
			{
				Method m = row.getClass().getMethod(prefix + cap);
				return m.invoke(row);
			}
			catch (ReflectiveOperationException e)
			{
				// try the next prefix
			}
		}
		return null;
	}

	private class RowsModel extends AbstractTableModel
	{
		public int getRowCount()
		{
			return rows.size();
		}

		public int getColumnCount()
		{
			return headers.length;
		}

		public String getColumnName(int col)
		{
			return headers[col];
		}

		public Object getValueAt(int row, int col)
		{
			return read(rows.get(row), properties[col]);
		}
	}
}
