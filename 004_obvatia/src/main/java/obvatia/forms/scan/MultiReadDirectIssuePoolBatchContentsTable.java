package obvatia.forms.scan;

/**
 * Multi-read screen table (product, size and quantity per row).
 */
public class MultiReadDirectIssuePoolBatchContentsTable extends MultiReadRowsTable
{
	/**
	 * @param owner the screen that shows the table (may be null)
	 */
	public MultiReadDirectIssuePoolBatchContentsTable(Object owner)
	{
		super(new String[] { "Product", "Size", "Quantity" }, new String[] { "productCode", "sizeCode", "quantity" }, 0);
	}
}
