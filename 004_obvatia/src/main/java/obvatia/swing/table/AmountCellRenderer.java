/*
 * Right-aligns cells and formats any Number with the default locale's number format, fixed to
 * fractionDigits digits; other values render as usual.
 */
package obvatia.swing.table;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders an amount right-aligned with a fixed number of fraction digits.
 */
public class AmountCellRenderer extends DefaultTableCellRenderer
{
	private int fractionDigits = 2;

	public AmountCellRenderer()
	{
		super();
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public void setFractionDigits(int fractionDigits)
	{
		this.fractionDigits = fractionDigits;
	}

	@Override
	protected void setValue(Object value)
	{
		if (value instanceof Number)
		{
			// With the default 2 digits, 1234.5 shows as 1,234.50 under an English locale.
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMinimumFractionDigits(fractionDigits);
			nf.setMaximumFractionDigits(fractionDigits);
			setText(nf.format(((Number) value).doubleValue()));
		}
		else
			super.setValue(value);
	}
}
