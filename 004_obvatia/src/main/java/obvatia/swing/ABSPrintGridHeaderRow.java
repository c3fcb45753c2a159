package obvatia.swing;

/**
 * One header line printed above a grid: a caption and up to two values.
 */
public class ABSPrintGridHeaderRow
{
	private final String caption;
	private final Object value1;
	private final Object value2;

	public ABSPrintGridHeaderRow(String caption, Object value1, Object value2)
	{
		this.caption = caption;
		this.value1 = value1;
		this.value2 = value2;
	}

	public ABSPrintGridHeaderRow(String caption, Object value1)
	{
		this(caption, value1, null);
	}

	public String getCaption()
	{
		return caption;
	}

	public Object getValue1()
	{
		return value1;
	}

	public Object getValue2()
	{
		return value2;
	}

	public String toString()
	{
		return caption + ": " + (value1 == null ? "" : value1) + (value2 == null ? "" : " " + value2);
	}
}
