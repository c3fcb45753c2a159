package obvatia.scan.multiread.configuration;

import java.util.List;

/**
 * The scan settings of the workstation: the stack-check settings, the workstation's multi-read
 * settings and the devices configured for it.
 */
public interface ConfigurationManager
{
	public StackCheckProperties getStackCheckProperties();

	public WorkstationSettings getWorkstationSettings();

	public List<DeviceSettings> getDeviceSettings();
}
