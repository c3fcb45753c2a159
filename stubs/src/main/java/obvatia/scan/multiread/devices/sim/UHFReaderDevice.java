/*
 * Stand-in for a UHF RFID reader with its antennas (and, on a stack-check conveyor, the presence
 * sensor wired to it). It has no radio: the tags "in the field" come from the feed file that the
 * device's settings name (see CodeFeed), read while the reader is on. It connects when it starts
 * reading and reports each sensor line of the feed as a sensor change.
 */
package obvatia.scan.multiread.devices.sim;

import obvatia.comm.MultiReadScanEvent;
import obvatia.comm.UHFMultiReadScanEvent;
import obvatia.scan.multiread.devices.AbstractMultiReadDevice;
import obvatia.scan.multiread.devices.ConnectionStatus;
import obvatia.scan.multiread.devices.DeviceInfo;

public class UHFReaderDevice extends AbstractMultiReadDevice
{
	private final CodeFeed feed;

	/**
	 * @param name device name
	 * @param address reader address (shown only)
	 * @param feedFile file of the ID codes to "read"
	 * @param intervalMillis how often the feed is read
	 */
	public UHFReaderDevice(String name, String address, String feedFile, long intervalMillis)
	{
		super(new DeviceInfo(name, "UHF", address));
		feed = new CodeFeed(feedFile, intervalMillis, this::codeRead, this::sensorChanged);
	}

	protected void doStartReading()
	{
		feed.start();
		connectionChanged(ConnectionStatus.CONNECTED);
	}

	protected void doStopReading()
	{
		feed.stop();
	}

	protected void doDisconnect()
	{
		feed.stop();
	}

	protected MultiReadScanEvent createEvent(String code)
	{
		UHFMultiReadScanEvent e = new UHFMultiReadScanEvent(code, null);
		e.setValid(true);
		return e;
	}
}
