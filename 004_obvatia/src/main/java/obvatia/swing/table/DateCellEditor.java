package obvatia.swing.table;

import obvatia.swing.JABSDateField;

import java.awt.Component;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * Cell editor for a date; the cell value is a java.sql.Date (null when empty).
 */
public class DateCellEditor extends DefaultCellEditor
{
	private final JABSDateField field;

	public DateCellEditor(JABSDateField field)
	{
		super(field);
		this.field = field;
		setClickCountToStart(1);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		field.setDate(value instanceof Date ? (Date) value : null);
		return field;
	}

	@Override
	public Object getCellEditorValue()
	{
		return field.getSQLDate();
	}
}
