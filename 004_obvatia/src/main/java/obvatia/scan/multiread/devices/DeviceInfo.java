package obvatia.scan.multiread.devices;

/**
 * Name, type and address of a device, as shown on the scan screens.
 */
public class DeviceInfo
{
	private final String name;
	private final String type;
	private final String address;

	public DeviceInfo(String name, String type, String address)
	{
		this.name = name;
		this.type = type;
		this.address = address;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public String getAddress()
	{
		return address;
	}

	public String toString()
	{
		return name + " (" + address + ")";
	}
}
