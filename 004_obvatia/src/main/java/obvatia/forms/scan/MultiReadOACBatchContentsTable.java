package obvatia.forms.scan;

/**
 * Multi-read screen table (id code, product and size per row).
 */
public class MultiReadOACBatchContentsTable extends MultiReadRowsTable
{
	/**
	 * @param owner the screen that shows the table (may be null)
	 */
	public MultiReadOACBatchContentsTable(Object owner)
	{
		super(new String[] { "ID code", "Product", "Size" }, new String[] { "IDCode", "productCode", "sizeCode" }, 0);
	}
}
