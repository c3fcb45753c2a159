package obvatia.scan.multiread.events;

import obvatia.comm.MultiReadScanEvent;

import java.util.Collections;
import java.util.Set;

/**
 * The end of a validate-and-process task: the scans it took and whether they were processed
 * (not only validated).
 */
public class MultiReadValidationEvent
{
	private Set<MultiReadScanEvent> scanEvents = Collections.emptySet();
	private boolean processing;
	private Object result;

	public MultiReadValidationEvent()
	{
	}

	public Set<MultiReadScanEvent> getScanEvents()
	{
		return scanEvents;
	}

	public void setScanEvents(Set<MultiReadScanEvent> scanEvents)
	{
		this.scanEvents = scanEvents;
	}

	public boolean isProcessing()
	{
		return processing;
	}

	public void setProcessing(boolean processing)
	{
		this.processing = processing;
	}

	/**
	 * What the server answered for the scans (set by the task).
	 */
	public Object getResult()
	{
		return result;
	}

	public void setResult(Object result)
	{
		this.result = result;
	}
}
