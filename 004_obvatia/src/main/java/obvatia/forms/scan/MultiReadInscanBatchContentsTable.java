package obvatia.forms.scan;

/**
 * Multi-read screen table (id code, customer, product, size and exception per row).
 */
public class MultiReadInscanBatchContentsTable extends MultiReadRowsTable
{
	/**
	 * @param owner the screen that shows the table (may be null)
	 */
	public MultiReadInscanBatchContentsTable(Object owner)
	{
		super(new String[] { "ID code", "Customer", "Product", "Size", "Exception" }, new String[] { "IDCode", "customerID", "productID", "sizeDefinitionID", "multiReadExceptionID" }, 0);
	}
}
