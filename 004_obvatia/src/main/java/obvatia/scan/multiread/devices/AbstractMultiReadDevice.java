/*
 * Keeps the listeners, the reading and connection status, and the set of codes already passed on
 * that each reading device shares. A subclass supplies the hardware steps through doStartReading,
 * doStopReading and doDisconnect. It feeds codes, connection changes and sensor changes into
 * codeRead, connectionChanged and sensorChanged, which hand them to the registered listeners.
 * startReading, stopReading and disconnect lock the device, so one device's hardware steps and
 * status changes run one at a time. disconnect stops reading first, then drops the hardware, then
 * reports DISCONNECTED.
 */
package obvatia.scan.multiread.devices;

import obvatia.comm.MultiReadScanEvent;
import obvatia.scan.multiread.events.DeviceConnectionStatusEvent;
import obvatia.scan.multiread.events.SensorStateEvent;
import obvatia.scan.multiread.listeners.DeviceConnectionListener;
import obvatia.scan.multiread.listeners.MultiReadScanListener;
import obvatia.scan.multiread.listeners.SensorStateListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listener lists, reading status and barcode set that every device shares. A subclass calls
 * codeRead for each code its hardware reports, and connectionChanged and sensorChanged.
 */
public abstract class AbstractMultiReadDevice implements MultiReadDevice
{
	/**
	 * Copy-on-write lists let the notify loops run while listeners are added or removed on other
	 * threads; each loop walks a snapshot and never throws ConcurrentModificationException.
	 */
	private final List<MultiReadScanListener> scanListeners = new CopyOnWriteArrayList<>();
	private final List<DeviceConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
	private final List<SensorStateListener> sensorListeners = new CopyOnWriteArrayList<>();
	/**
	 * Codes already handed to the scan listeners; it is synchronized because codeRead and
	 * clearBarcodeSet may run on different threads.
	 */
	private final Set<String> barcodeSet = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Both statuses are volatile because codeRead and the getters read them without the lock that
	 * startReading, stopReading and disconnect hold.
	 */
	private volatile ReadingStatus readingStatus = ReadingStatus.OFF;
	private volatile ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECTED;
	private final DeviceInfo deviceInfo;

	protected AbstractMultiReadDevice(DeviceInfo deviceInfo)
	{
		this.deviceInfo = deviceInfo;
	}

	/**
	 * Starts the hardware reading.
	 */
	protected abstract void doStartReading();

	protected abstract void doStopReading();

	protected abstract void doDisconnect();

	public void addMultiReadScanListener(MultiReadScanListener listener)
	{
		if (!scanListeners.contains(listener))
			scanListeners.add(listener);
	}

	public void removeMultiReadScanListener(MultiReadScanListener listener)
	{
		scanListeners.remove(listener);
	}

	public void addDeviceConnectionListener(DeviceConnectionListener listener)
	{
		if (!connectionListeners.contains(listener))
			connectionListeners.add(listener);
	}

	public void addSensorStateListener(SensorStateListener listener)
	{
		if (!sensorListeners.contains(listener))
			sensorListeners.add(listener);
	}

	public synchronized void startReading()
	{
		if (readingStatus == ReadingStatus.ON)
			return;
		// The status is set only after the hook returns, so if doStartReading throws, the status
		// stays OFF and a later call tries again.
		doStartReading();
		readingStatus = ReadingStatus.ON;
	}

	public synchronized void stopReading()
	{
		if (readingStatus == ReadingStatus.OFF)
			return;
		doStopReading();
		readingStatus = ReadingStatus.OFF;
	}

	public ReadingStatus getReadingStatus()
	{
		return readingStatus;
	}

	public synchronized void disconnect()
	{
		// The lock is re-entrant, so calling stopReading while disconnect holds it does not block.
		stopReading();
		doDisconnect();
		connectionChanged(ConnectionStatus.DISCONNECTED);
	}

	public void clearBarcodeSet()
	{
		barcodeSet.clear();
	}

	public DeviceInfo getDeviceInfo()
	{
		return deviceInfo;
	}

	public ConnectionStatus getReaderConnectionStatus()
	{
		return connectionStatus;
	}

	/**
	 * Passes a code read to the listeners, unless it is in the barcode set already or the
	 * device is not reading.
	 */
	protected void codeRead(String code)
	{
		// Because the status is checked before add, a code seen while OFF is not recorded and can
		// still pass once reading starts. add returns false for a code already in the set, so a
		// code read twice while ON reaches the listeners once, and again only after
		// clearBarcodeSet.
		if (readingStatus != ReadingStatus.ON || code == null || !barcodeSet.add(code))
			return;
		MultiReadScanEvent event = createEvent(code);
		for (MultiReadScanListener l : scanListeners)
			l.multiReadScanPerformed(event);
	}

	/**
	 * Subclasses may override this to build a differently marked event; here every code passed on
	 * is marked valid.
	 */
	protected MultiReadScanEvent createEvent(String code)
	{
		MultiReadScanEvent e = new MultiReadScanEvent(code);
		e.setValid(true);
		return e;
	}

	protected void connectionChanged(ConnectionStatus status)
	{
		// The status is stored before the listeners run, so a listener that calls
		// getReaderConnectionStatus sees the new value.
		connectionStatus = status;
		DeviceConnectionStatusEvent e = new DeviceConnectionStatusEvent(status);
		for (DeviceConnectionListener l : connectionListeners)
			l.connectionStatusChanged(e);
	}

	protected void sensorChanged(boolean high)
	{
		// The time is taken when the listeners are notified, not given by the subclass.
		SensorStateEvent e = new SensorStateEvent(high, System.currentTimeMillis());
		for (SensorStateListener l : sensorListeners)
			l.sensorStateChanged(e);
	}
}
