package obvatia.scan.multiread.view.infopanel;

import obvatia.scan.multiread.devices.AntennaStatus;
import obvatia.scan.multiread.devices.MultiReadDevice;
import obvatia.scan.multiread.events.AntennaStateEvent;

import javax.swing.JPanel;

/**
 * The information panel of a multi-read screen (reader status, counts). The constructor builds
 * nothing: a subclass builds its panel in its own constructor, after its fields are set.
 */
public abstract class GenericMultiReadInfoPanel extends JPanel
{
	protected GenericMultiReadInfoPanel()
	{
		super();
	}

	public abstract void antennaStatusChanged(AntennaStatus status);

	public abstract void deviceStatusChanged(MultiReadDevice.ReadingStatus status);

	public abstract void showVirtualBundlesValue(int value);

	/**
	 * Counts one scan.
	 */
	public abstract void doForEachScan();

	public abstract int getTotalScanned();

	public abstract int getCurrentlyDisplayedScannedQuantity();

	public abstract void setNewValueToTheScannedTagsValueLabel(int no);

	public abstract void displayCustomStatusMessage(AntennaStateEvent antennaStatus);

	public abstract void clearPanel();

	public abstract void resetCounterForReadItems();
}
