package obvatia.scan.multiread.listeners;

import obvatia.scan.multiread.events.SensorStateEvent;

/**
 * Hears when a device's presence sensor goes high (something in front of it) or low.
 */
public interface SensorStateListener
{
	public void sensorStateChanged(SensorStateEvent event);
}
