package obvatia.scan.multiread.listeners;

import obvatia.comm.MultiReadScanEvent;

/**
 * Hears each tag or barcode a device reads.
 */
public interface MultiReadScanListener
{
	public void multiReadScanPerformed(MultiReadScanEvent event);
}
