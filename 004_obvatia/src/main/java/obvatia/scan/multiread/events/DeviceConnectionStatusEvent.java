/*
 * Holds one connection status, set once in the constructor.
 */
package obvatia.scan.multiread.events;

import obvatia.scan.multiread.devices.ConnectionStatus;

/**
 * A device's connection status.
 */
public class DeviceConnectionStatusEvent
{
	private final ConnectionStatus status;

	public DeviceConnectionStatusEvent(ConnectionStatus status)
	{
		this.status = status;
	}

	public ConnectionStatus getStatus()
	{
		return status;
	}

	public boolean isConnected()
	{
		// A null status counts as not connected.
		return status == ConnectionStatus.CONNECTED;
	}
}
