package obvatia.forms.customer;

import obvatia.bl.customer.GenericPrice;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a price of a table cell with two decimals, right aligned.
 */
public class GenericPriceCellRenderer extends DefaultTableCellRenderer
{
	public GenericPriceCellRenderer()
	{
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	protected void setValue(Object value)
	{
		setText(value instanceof GenericPrice ? String.format("%.2f", ((GenericPrice) value).getPrice()) : "");
	}
}
