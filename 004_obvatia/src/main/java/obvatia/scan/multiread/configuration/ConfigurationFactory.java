package obvatia.scan.multiread.configuration;

/**
 * Holds the configuration manager the scan classes read; a ClientConfigurationManager until a
 * screen sets another.
 */
public class ConfigurationFactory
{
	private static volatile ConfigurationManager manager;

	public static ConfigurationManager getConfigurationManager()
	{
		if (manager == null)
			manager = new ClientConfigurationManager();
		return manager;
	}

	public static void setConfigurationManager(ConfigurationManager configurationManager)
	{
		manager = configurationManager;
	}
}
