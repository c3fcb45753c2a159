package obvatia.scan.multiread;

import obvatia.comm.MultiReadScanEvent;
import obvatia.scan.multiread.adapters.WorkstationToSingleReadDevicesAdapter;
import obvatia.scan.multiread.devices.MultiReadDevice;
import obvatia.scan.multiread.listeners.DeviceConnectionListener;
import obvatia.scan.multiread.listeners.MultiReadScanListener;
import obvatia.scan.multiread.listeners.SensorStateListener;

import java.util.List;

/**
 * The devices of a multi-read screen: the workstation's readers, started and stopped together,
 * with their scans passed to the screen.
 */
public class MultiReadController
{
	private final List<MultiReadDevice> devices;

	public MultiReadController()
	{
		this(new WorkstationToSingleReadDevicesAdapter().fromCurrentWorkstation());
	}

	public MultiReadController(List<MultiReadDevice> devices)
	{
		this.devices = devices;
	}

	public List<MultiReadDevice> getDevices()
	{
		return devices;
	}

	public void addListeners(MultiReadScanListener scans, DeviceConnectionListener connections, SensorStateListener sensors)
	{
		for (MultiReadDevice d : devices)
		{
			d.addMultiReadScanListener(scans);
			if (connections != null)
				d.addDeviceConnectionListener(connections);
			if (sensors != null)
				d.addSensorStateListener(sensors);
		}
	}

	public void startReading()
	{
		devices.forEach(MultiReadDevice::startReading);
	}

	public void stopReading()
	{
		devices.forEach(MultiReadDevice::stopReading);
	}

	/**
	 * Forgets the codes read, so the devices pass them on again.
	 */
	public void clearBarcodeSet()
	{
		devices.forEach(MultiReadDevice::clearBarcodeSet);
	}

	public void disconnect()
	{
		devices.forEach(MultiReadDevice::disconnect);
	}

	public boolean isReading()
	{
		return devices.stream().anyMatch(d -> d.getReadingStatus() == MultiReadDevice.ReadingStatus.ON);
	}

	/**
	 * Passes a code as if a device had read it (a code typed on the screen).
	 */
	public static MultiReadScanEvent manualEvent(String code)
	{
		return new MultiReadScanEvent(code);
	}
}
