package obvatia.forms.scan;

/**
 * Multi-read screen table (product, size and quantity per row).
 */
public class MultiReadOutscanPoolBatchContentsTable extends MultiReadRowsTable
{
	/**
	 * @param owner the screen that shows the table (may be null)
	 * @param preferredWidth the table's width
	 */
	public MultiReadOutscanPoolBatchContentsTable(Object owner, int preferredWidth)
	{
		super(new String[] { "Product", "Size", "Quantity" }, new String[] { "productCode", "sizeCode", "quantity" }, preferredWidth);
	}
}
