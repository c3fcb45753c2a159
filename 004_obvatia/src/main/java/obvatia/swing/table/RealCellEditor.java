/*
 * Wraps a JABSRealTextField built by the factory method with the given digit limits; a Number cell
 * fills the field, anything else empties it, and editing ends with the field's value as a Double.
 */
package obvatia.swing.table;

import obvatia.swing.JABSRealTextField;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * Cell editor for a decimal number; the cell value is a Double.
 */
public class RealCellEditor extends DefaultCellEditor
{
	private final JABSRealTextField field;

	private RealCellEditor(JABSRealTextField field)
	{
		super(field);
		this.field = field;
		setClickCountToStart(1);
	}

	public static RealCellEditor createRealCellEditor(int integerDigits, int fractionDigits)
	{
		return new RealCellEditor(new JABSRealTextField(integerDigits, fractionDigits));
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// The one field is reused for every cell, so a cell that is not a number must clear it.
		if (value instanceof Number)
			field.setValue(((Number) value).doubleValue());
		else
			field.setText("");
		return field;
	}

	@Override
	public Object getCellEditorValue()
	{
		return Double.valueOf(field.getValue());
	}
}
