package obvatia.forms.scan;

/**
 * Multi-read screen table (id code and reason per row).
 */
public class MultiReadExceptionReasonInfoTable extends MultiReadRowsTable
{
	/**
	 * @param owner the screen that shows the table (may be null)
	 */
	public MultiReadExceptionReasonInfoTable(Object owner)
	{
		super(new String[] { "ID code", "Reason" }, new String[] { "IDCode", "description" }, 0);
	}
}
