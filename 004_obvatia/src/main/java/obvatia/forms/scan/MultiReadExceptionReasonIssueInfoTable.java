package obvatia.forms.scan;

/**
 * Multi-read screen table (id code, reason and quantity per row).
 */
public class MultiReadExceptionReasonIssueInfoTable extends MultiReadRowsTable
{
	public MultiReadExceptionReasonIssueInfoTable()
	{
		super(new String[] { "ID code", "Reason", "Quantity" }, new String[] { "IDCode", "description", "quantity" }, 0);
	}
}
