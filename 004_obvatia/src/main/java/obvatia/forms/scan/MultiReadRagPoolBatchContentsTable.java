package obvatia.forms.scan;

/**
 * Multi-read screen table (id code, product, size and reason per row).
 */
public class MultiReadRagPoolBatchContentsTable extends MultiReadRowsTable
{
	/**
	 * @param owner the screen that shows the table (may be null)
	 */
	public MultiReadRagPoolBatchContentsTable(Object owner)
	{
		super(new String[] { "ID code", "Product", "Size", "Reason" }, new String[] { "IDCode", "productCode", "sizeCode", "reason" }, 0);
	}
}
