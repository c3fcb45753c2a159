package obvatia.scan.multiread.listeners;

import obvatia.scan.multiread.events.DeviceConnectionStatusEvent;

/**
 * Hears when a device connects or disconnects.
 */
public interface DeviceConnectionListener
{
	public void connectionStatusChanged(DeviceConnectionStatusEvent event);
}
