/*
 * Stand-in for the serial-port device description of the serial device library: the port and
 * the kind of device attached to it (SCN scanner, SRT sorting device, PRN serial printer).
 */
package obvatia.comm;

public class SerialDevice
{
	private final String port;
	private final String devicetype;

	public SerialDevice(String port, String devicetype)
	{
		this.port = port;
		this.devicetype = devicetype;
	}

	public String getPort()
	{
		return port;
	}

	public String getDevicetype()
	{
		return devicetype;
	}
}
