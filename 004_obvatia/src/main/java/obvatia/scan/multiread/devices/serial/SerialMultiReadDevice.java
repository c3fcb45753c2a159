/*
 * Wraps a BarCodeReader as a reading device whose codes go straight into codeRead, so they pass
 * the base class's reading-status and duplicate checks.
 */
package obvatia.scan.multiread.devices.serial;

import obvatia.comm.BarCodeReader;
import obvatia.scan.multiread.devices.AbstractMultiReadDevice;
import obvatia.scan.multiread.devices.ConnectionStatus;
import obvatia.scan.multiread.devices.DeviceInfo;

/**
 * A barcode reader (or sorting device, or serial printer) on a serial port as a reading device.
 */
public class SerialMultiReadDevice extends AbstractMultiReadDevice
{
	private final BarCodeReader reader;

	public SerialMultiReadDevice(BarCodeReader reader)
	{
		super(new DeviceInfo(reader.getSerialDevice().getDevicetype() + " " + reader.getSerialDevice().getPort(),
				reader.getSerialDevice().getDevicetype(), reader.getSerialDevice().getPort()));
		this.reader = reader;
		reader.setCodeListener(this::codeRead);
	}

	public BarCodeReader getReader()
	{
		return reader;
	}

	protected void doStartReading()
	{
		// The port opens on each real start, and CONNECTED is reported only if open returns
		// without throwing. Stopping leaves the port open; only disconnect closes it.
		reader.open();
		connectionChanged(ConnectionStatus.CONNECTED);
	}

	protected void doStopReading()
	{
	}

	protected void doDisconnect()
	{
		reader.close();
	}
}
