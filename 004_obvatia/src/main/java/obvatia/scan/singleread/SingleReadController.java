/*
 * A single shared instance owns the scanning devices of the current workstation and forwards their
 * scan events to one listener at a time. initializeController builds the device list once and
 * registers the controller on every device. addScanListener picks the forwarding target and
 * records the caller as a consumer. shutdown releases that consumer and, once none remain, stops
 * and disconnects all devices and clears the flag so a later initializeController rebuilds the
 * list. Initialization and shutdown share one lock and the initialized flag.
 */
package obvatia.scan.singleread;

import obvatia.comm.BarCodeReader;
import obvatia.comm.MultiReadScanEvent;
import obvatia.scan.multiread.adapters.WorkstationToSingleReadDevicesAdapter;
import obvatia.scan.multiread.devices.MultiReadDevice;
import obvatia.scan.multiread.devices.serial.SerialMultiReadDevice;
import obvatia.scan.multiread.listeners.DeviceConnectionListener;
import obvatia.scan.multiread.listeners.MultiReadScanListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SingleReadController implements MultiReadScanListener {
	/**
	 * Starts empty, so forEach calls made before initializeController do nothing.
	 */
	private List<MultiReadDevice> devices = Collections.emptyList();
	private MultiReadScanListener scanListener;
	/**
	 * Filled by addScanListener and emptied only by shutdown; removeScanListener leaves it
	 * unchanged.
	 */
	private Set<Object> activeConsumers;
	private boolean initialized;

	private final Object SYNC_INIT_FLAG = new Object();

	private SingleReadController() {
		activeConsumers = new HashSet<>();
	}

	public static SingleReadController getInstance() {
		return SingletonHolder.SINGLETON;
	}

	/**
	 * Holder idiom: the JVM creates the instance lazily and exactly once, on the first getInstance
	 * call.
	 */
	private static final class SingletonHolder {
		@SuppressWarnings("synthetic-access")
		private static final SingleReadController SINGLETON = new SingleReadController();
	}

	public void initializeController() {
		synchronized (SYNC_INIT_FLAG) {
			// Repeated calls neither rebuild the list nor register the controller on a device
			// twice.
			if (!initialized) {
				devices = new WorkstationToSingleReadDevicesAdapter().fromCurrentWorkstation();
				devices.forEach(d -> d.addMultiReadScanListener(this));
				initialized = true;
			}
		}
	}

	public void addDeviceConnectionListenersToAllDevices(DeviceConnectionListener dl) {
		devices.forEach(d -> d.addDeviceConnectionListener(dl));
	}

	public void addScanListener(MultiReadScanListener listener) {
		// The last caller wins as the forwarding target, but every caller stays in
		// activeConsumers.
		scanListener = listener;
		activeConsumers.add(listener);
	}

	public void removeScanListener() {
		scanListener = null;
	}

	public void startReading() {
		devices.forEach(d -> d.startReading());
	}

	private void stopReading() {
		// Detaching here means the controller is registered only once on each device after
		// initializeController adds it again.
		devices.forEach(device -> device.removeMultiReadScanListener(this));
		devices.forEach(d -> d.stopReading());
	}

	private void disconnectAll() {
		devices.forEach(d -> d.disconnect());
	}

	public void clearBarcodeScanned() {
		devices.forEach(d -> d.clearBarcodeSet());
	}

	public List<MultiReadDevice> getDevices() {
		return devices;
	}

	public void shutdown(MultiReadScanListener listener) {
		synchronized (SYNC_INIT_FLAG) {
			activeConsumers.remove(listener);
			// With two fields registered, the first shutdown leaves one consumer and the devices
			// keep running; the second empties the set and tears them down.
			if (initialized && activeConsumers.isEmpty()) {
				stopReading();
				disconnectAll();
				initialized = false;
			}
		}
	}

	@Override
	public void multiReadScanPerformed(MultiReadScanEvent event) {
		// Events that arrive while no listener is set are dropped.
		if (scanListener != null) {
			scanListener.multiReadScanPerformed(event);
		}
	}

	//Only works for the fixed special devices like sorting device and serial printer. Otherwise, need to separate scan listening notification from device type
	@SuppressWarnings("DataFlowIssue")
    public BarCodeReader getSystemDeviceOfType(String type) {
		if (devices != null) {
			for (MultiReadDevice d : devices) {
				if (d instanceof SerialMultiReadDevice) {
					SerialMultiReadDevice serialDevice = (SerialMultiReadDevice) d;
					BarCodeReader reader = serialDevice.getReader();
					// Returns the first serial reader whose type matches, such as "SRT" or "PRN",
					// or null if none matches.
					if (reader.getSerialDevice().getDevicetype().equals(type)) {
						return reader;
					}
				}
			}
		}

		return null;
	}
}
