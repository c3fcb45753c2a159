package obvatia.scan.multiread.devices;

/**
 * Whether a device is connected.
 */
public enum ConnectionStatus
{
	CONNECTED, DISCONNECTED
}
