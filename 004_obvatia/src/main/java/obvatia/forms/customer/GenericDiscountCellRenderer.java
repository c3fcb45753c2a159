package obvatia.forms.customer;

import obvatia.bl.customer.GenericDiscount;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a discount of a table cell (empty for none), right aligned.
 */
public class GenericDiscountCellRenderer extends DefaultTableCellRenderer
{
	public GenericDiscountCellRenderer()
	{
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	protected void setValue(Object value)
	{
		setText(value instanceof GenericDiscount ? value.toString() : "");
	}
}
