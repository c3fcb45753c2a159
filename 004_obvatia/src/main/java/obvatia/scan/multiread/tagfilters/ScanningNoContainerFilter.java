package obvatia.scan.multiread.tagfilters;

import obvatia.comm.MultiReadScanEvent;
import obvatia.proxy.ProxyAppServer;

/**
 * Lets through only ID codes that are not containers (as the server knows them).
 */
public class ScanningNoContainerFilter extends ScanningFilter
{
	public ScanningNoContainerFilter(ScanningFilter inner)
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
			return copy(event, false, e.getMessage());
		}
		return container ? copy(event, false, "The ID code " + event.getBarcode() + " is a container.") : event;
	}
}
