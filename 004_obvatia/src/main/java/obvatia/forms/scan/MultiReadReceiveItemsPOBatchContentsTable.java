package obvatia.forms.scan;

/**
 * Multi-read screen table (id code, product, size and purchase order per row).
 */
public class MultiReadReceiveItemsPOBatchContentsTable extends MultiReadRowsTable
{
	/**
	 * @param owner the screen that shows the table (may be null)
	 */
	public MultiReadReceiveItemsPOBatchContentsTable(Object owner)
	{
		super(new String[] { "ID code", "Product", "Size", "Purchase order" }, new String[] { "IDCode", "productCode", "sizeCode", "purchaseOrderNumber" }, 0);
	}
}
