package obvatia.scan.multiread.listeners;

import obvatia.scan.multiread.events.MultiReadValidationEvent;

/**
 * Hears when a validate-and-process task has finished with a set of scans.
 */
public interface MultiReadValidationListener
{
	public void multiReadBatchValidationFinished(MultiReadValidationEvent event);
}
