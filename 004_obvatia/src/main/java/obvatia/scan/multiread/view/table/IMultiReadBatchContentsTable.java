package obvatia.scan.multiread.view.table;

import java.awt.Component;
import java.util.List;

/**
 * The table of a multi-read screen that shows the contents of the current batch.
 */
public interface IMultiReadBatchContentsTable
{
	/**
	 * Shows these rows (server rows of the batch contents).
	 */
	public void setRows(List<?> rows);

	public void clear();

	public int getRowCount();

	public Component getComponent();
}
