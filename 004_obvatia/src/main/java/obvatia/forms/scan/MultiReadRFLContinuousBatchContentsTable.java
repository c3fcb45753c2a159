package obvatia.forms.scan;

/**
 * Multi-read screen table (id code, product and size per row).
 */
public class MultiReadRFLContinuousBatchContentsTable extends MultiReadRowsTable
{
	public MultiReadRFLContinuousBatchContentsTable()
	{
		super(new String[] { "ID code", "Product", "Size" }, new String[] { "IDCode", "productCode", "sizeCode" }, 0);
	}
}
