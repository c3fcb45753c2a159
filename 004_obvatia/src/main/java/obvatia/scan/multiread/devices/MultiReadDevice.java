package obvatia.scan.multiread.devices;

import obvatia.scan.multiread.listeners.DeviceConnectionListener;
import obvatia.scan.multiread.listeners.MultiReadScanListener;
import obvatia.scan.multiread.listeners.SensorStateListener;

/**
 * A reading device (UHF reader, serial barcode scanner): while reading it passes each new code to
 * its scan listeners; a code is passed once until the barcode set is cleared.
 */
public interface MultiReadDevice
{
	/**
	 * Whether the device is reading.
	 */
	public enum ReadingStatus
	{
		ON, OFF
	}

	public void addMultiReadScanListener(MultiReadScanListener listener);

	public void removeMultiReadScanListener(MultiReadScanListener listener);

	public void addDeviceConnectionListener(DeviceConnectionListener listener);

	public void addSensorStateListener(SensorStateListener listener);

	/**
	 * Starts reading; a second call while reading does nothing.
	 */
	public void startReading();

	public void stopReading();

	public ReadingStatus getReadingStatus();

	public void disconnect();

	/**
	 * Forgets the codes read, so they are passed on again.
	 */
	public void clearBarcodeSet();

	public DeviceInfo getDeviceInfo();

	public ConnectionStatus getReaderConnectionStatus();
}
