package obvatia.scan.multiread.tagfilters;

import obvatia.comm.MultiReadScanEvent;

/**
 * A check on a scanned code, chained to the filter it wraps: the inner filter runs first, and a
 * code it rejects is passed on as it is. Each filter returns a new event marked valid or invalid
 * (with a message).
 */
public abstract class ScanningFilter
{
	private final ScanningFilter inner;

	protected ScanningFilter(ScanningFilter inner)
	{
		this.inner = inner;
	}

	public MultiReadScanEvent getValidEvent(MultiReadScanEvent event)
	{
		MultiReadScanEvent e = inner != null ? inner.getValidEvent(event) : copy(event, true, null);
		if (!e.isValid())
			return e;
		return filter(e);
	}

	/**
	 * Checks (and may rewrite) a code the inner filters let through.
	 */
	protected abstract MultiReadScanEvent filter(MultiReadScanEvent event);

	protected static MultiReadScanEvent copy(MultiReadScanEvent event, boolean valid, String message)
	{
		MultiReadScanEvent e = new MultiReadScanEvent(event.getBarcode());
		e.setValid(valid);
		e.setMessage(message);
		return e;
	}
}
