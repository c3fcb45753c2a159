package obvatia.scan.multiread.configuration;

import java.util.Properties;

/**
 * One device of the workstation, from the keys device.NAME.* of its settings: type (UHF or
 * SERIAL), address, the serial device type (such as SRT for a sorting device or PRN for a
 * printer) and the device's other keys (such as the feed of a simulated reader).
 */
public class DeviceSettings
{
	private final String name;
	private final Properties properties;

	public DeviceSettings(String name, Properties properties)
	{
		this.name = name;
		this.properties = properties;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return get("type", "SERIAL").toUpperCase();
	}

	public String getAddress()
	{
		return get("address", name);
	}

	public String getSerialDeviceType()
	{
		return get("serialtype", "SCN").toUpperCase();
	}

	public String get(String key, String defaultValue)
	{
		return properties.getProperty("device." + name + "." + key, defaultValue).trim();
	}
}
