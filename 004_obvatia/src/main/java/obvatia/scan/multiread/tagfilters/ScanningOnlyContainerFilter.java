/*
 * Server-backed filter step that keeps the ID codes of containers and marks every other code
 * invalid.
 */
package obvatia.scan.multiread.tagfilters;

import obvatia.comm.MultiReadScanEvent;
import obvatia.proxy.ProxyAppServer;

/**
 * Lets through only the ID codes of containers (as the server knows them).
 */
public class ScanningOnlyContainerFilter extends ScanningFilter
{
	public ScanningOnlyContainerFilter(ScanningFilter inner)
	{
		super(inner);
	}

	protected MultiReadScanEvent filter(MultiReadScanEvent event)
	{
		boolean container;
		try
		{
			container = ProxyAppServer.getInstance().getScanMgr().isContainer(event.getBarcode());
		}
		catch (Exception e)
		{
			// A failed server query rejects the code with the exception's message instead of
			// letting it through.
			return copy(event, false, e.getMessage());
		}
		// An accepted code comes back as the same event object, not a copy.
		return container ? event : copy(event, false, "The ID code " + event.getBarcode() + " is not a container.");
	}
}
