package obvatia.forms.scan;

/**
 * Multi-read screen table (id code, customer, product, size and status per row).
 */
public class MultiReadOutscanBatchContentsTable extends MultiReadRowsTable
{
	/**
	 * @param owner the screen that shows the table (may be null)
	 */
	public MultiReadOutscanBatchContentsTable(Object owner)
	{
		super(new String[] { "ID code", "Customer", "Product", "Size", "Status" }, new String[] { "IDCode", "customerNumber", "productCode", "sizeCode", "status" }, 0);
	}
}
