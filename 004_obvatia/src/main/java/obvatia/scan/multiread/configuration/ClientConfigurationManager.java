package obvatia.scan.multiread.configuration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The workstation's scan settings from a properties file: the one the system property
 * obvatia.workstation names, else workstation.properties in the working folder; without a file
 * the defaults hold and no device is configured. The file lists its devices as
 * devices=NAME,NAME with keys device.NAME.type, .address, .serialtype and .feed.
 */
public class ClientConfigurationManager implements ConfigurationManager
{
	private static final Logger LOG = Logger.getLogger(ClientConfigurationManager.class);

	private final Properties properties = new Properties();

	public ClientConfigurationManager()
	{
		String file = System.getProperty("obvatia.workstation", "workstation.properties");
		if (new java.io.File(file).isFile())
		{
			try (InputStream in = new FileInputStream(file))
			{
				properties.load(in);
			}
			catch (IOException e)
			{
				LOG.warn("Cannot read the workstation settings " + file, e);
			}
		}
	}

	public ClientConfigurationManager(Properties properties)
	{
		this.properties.putAll(properties);
	}

	public StackCheckProperties getStackCheckProperties()
	{
		return new StackCheckProperties(properties);
	}

	public WorkstationSettings getWorkstationSettings()
	{
		return new WorkstationSettings(properties);
	}

	public List<DeviceSettings> getDeviceSettings()
	{
		List<DeviceSettings> list = new ArrayList<>();
		for (String name : properties.getProperty("devices", "").split(","))
			if (!name.trim().isEmpty())
				list.add(new DeviceSettings(name.trim(), properties));
		return list;
	}
}
