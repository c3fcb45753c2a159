package obvatia.forms.scan;

/**
 * Multi-read screen table (product, size, scanned and counted per row).
 */
public class MultiReadOutscanPoolScanAndCountBatchContentsTable extends MultiReadRowsTable
{
	/**
	 * @param owner the screen that shows the table (may be null)
	 */
	public MultiReadOutscanPoolScanAndCountBatchContentsTable(Object owner)
	{
		super(new String[] { "Product", "Size", "Scanned", "Counted" }, new String[] { "productCode", "sizeCode", "quantity", "countedQuantity" }, 0);
	}
}
