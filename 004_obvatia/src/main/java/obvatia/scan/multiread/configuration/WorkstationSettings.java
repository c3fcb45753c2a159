package obvatia.scan.multiread.configuration;

import java.util.Properties;

/**
 * The workstation's multi-read settings (keys multiread.*).
 */
public class WorkstationSettings
{
	private final Properties p;

	public WorkstationSettings(Properties properties)
	{
		this.p = properties;
	}

	/**
	 * 1 for continuous reading, 0 for reading batch by batch.
	 */
	public int getMultiReadOperationMode()
	{
		try
		{
			return Integer.parseInt(p.getProperty("multiread.operationMode", "0").trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public String getWorkstationCode()
	{
		return p.getProperty("workstation.code", "WS1").trim();
	}
}
