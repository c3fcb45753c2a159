package obvatia.forms.scan;

/**
 * Multi-read screen table (id code customer product size status per row).
 */
public class MultiReadInscanBatchContentsTable extends MultiReadRowsTable
{
	/**
	 * @param owner the screen that shows the table (may be null)
	 */
	public MultiReadInscanBatchContentsTable(Object owner)
	{
		super(new String[] { "ID code", "Customer", "Product", "Size", "Status" }, new String[] { "IDCode", "customerNumber", "productCode", "sizeCode", "status" }, 0);
	}
}
