package obvatia.forms.scan;

/**
 * Multi-read screen table (id code, product and size per row).
 */
public class MultiReadOutscanPoolBatchContentsTrackingOnlyTable extends MultiReadRowsTable
{
	/**
	 * @param owner the screen that shows the table (may be null)
	 * @param preferredWidth the table's width
	 */
	public MultiReadOutscanPoolBatchContentsTrackingOnlyTable(Object owner, int preferredWidth)
	{
		super(new String[] { "ID code", "Product", "Size" }, new String[] { "IDCode", "productCode", "sizeCode" }, preferredWidth);
	}
}
