package obvatia.scan.multiread.view.table;

import java.awt.Component;
import java.util.List;

/**
 * The table of a multi-read screen that shows why scans were rejected.
 */
public interface IMultiReadExceptionReasonInfoTable
{
	public void setRows(List<?> rows);

	public void clear();

	public int getRowCount();

	public Component getComponent();
}
