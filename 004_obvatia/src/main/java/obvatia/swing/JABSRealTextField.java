package obvatia.swing;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Text field for a decimal number with a maximum of integer and fraction digits. An empty or
 * unreadable text is shown as "?" by callers; getValue gives 0 for it.
 */
public class JABSRealTextField extends JABSTextField
{
	private int integerDigits;
	private int fractionDigits;

	public JABSRealTextField(int integerDigits, int fractionDigits)
	{
		super();
		this.integerDigits = integerDigits;
		this.fractionDigits = fractionDigits;
		setHorizontalAlignment(RIGHT);
	}

	private NumberFormat format()
	{
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setGroupingUsed(false);
		nf.setMinimumFractionDigits(fractionDigits);
		nf.setMaximumFractionDigits(fractionDigits);
		nf.setMaximumIntegerDigits(integerDigits);
		return nf;
	}

	public void setValue(double value)
	{
		setText(format().format(value));
	}

	public double getValue()
	{
		double v = readValue();
		return positive ? Math.abs(v) : v;
	}

	private double readValue()
	{
		String t = getText() == null ? "" : getText().trim();
		if (t.isEmpty() || "?".equals(t))
			return 0;
		try
		{
			return format().parse(t).doubleValue();
		}
		catch (ParseException e)
		{
			return 0;
		}
	}

	public void setFractionDigits(int fractionDigits)
	{
		double v = getValue();
		this.fractionDigits = fractionDigits;
		if (getText() != null && !getText().trim().isEmpty() && !"?".equals(getText().trim()))
			setValue(v);
	}

	public int getFractionDigits()
	{
		return fractionDigits;
	}

	private boolean positive;

	/**
	 * Only values of zero and above are accepted: a negative value is shown as its absolute value.
	 */
	public void setPositive(boolean positive)
	{
		this.positive = positive;
	}

	public boolean isPositive()
	{
		return positive;
	}
}
