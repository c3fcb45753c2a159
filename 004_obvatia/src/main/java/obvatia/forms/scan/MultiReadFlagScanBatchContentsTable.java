package obvatia.forms.scan;

/**
 * Multi-read screen table (id code, flag and status per row).
 */
public class MultiReadFlagScanBatchContentsTable extends MultiReadRowsTable
{
	/**
	 * @param owner the screen that shows the table (may be null)
	 */
	public MultiReadFlagScanBatchContentsTable(Object owner)
	{
		super(new String[] { "ID code", "Flag", "Status" }, new String[] { "IDCode", "flag", "status" }, 0);
	}
}
