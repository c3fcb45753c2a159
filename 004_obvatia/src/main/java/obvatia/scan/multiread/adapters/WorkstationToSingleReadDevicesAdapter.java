package obvatia.scan.multiread.adapters;

import obvatia.comm.BarCodeReader;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.configuration.DeviceSettings;
import obvatia.scan.multiread.devices.MultiReadDevice;
import obvatia.scan.multiread.devices.serial.SerialMultiReadDevice;
import obvatia.scan.multiread.devices.sim.UHFReaderDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the devices configured for this workstation: UHF readers and serial devices (scanner,
 * sorting device, printer), each reading the feed its settings name.
 */
public class WorkstationToSingleReadDevicesAdapter
{
	public WorkstationToSingleReadDevicesAdapter()
	{
	}

	public List<MultiReadDevice> fromCurrentWorkstation()
	{
		List<MultiReadDevice> devices = new ArrayList<>();
		for (DeviceSettings s : ConfigurationFactory.getConfigurationManager().getDeviceSettings())
		{
			String feed = s.get("feed", "");
			if ("UHF".equals(s.getType()))
				devices.add(new UHFReaderDevice(s.getName(), s.getAddress(), feed, Long.parseLong(s.get("interval", "100"))));
			else
				devices.add(new SerialMultiReadDevice(new BarCodeReader(s.getAddress(), s.getSerialDeviceType(), feed)));
		}
		return devices;
	}
}
