package obvatia.forms.scan;

/**
 * Multi-read screen table (id code, product, size and grade per row).
 */
public class MultiReadReceiveInStockContentsTable extends MultiReadRowsTable
{
	/**
	 * @param owner the screen that shows the table (may be null)
	 */
	public MultiReadReceiveInStockContentsTable(Object owner)
	{
		super(new String[] { "ID code", "Product", "Size", "Grade" }, new String[] { "IDCode", "productCode", "sizeCode", "qualityGrade" }, 0);
	}
}
