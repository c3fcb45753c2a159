/*
 * Shows one device's connection state as a coloured name label and, when asked, a sensor mark to
 * its right. Both event handlers queue their label changes on the Swing event thread with
 * invokeLater, so listeners may call them from any thread. The connection flag is volatile so
 * isConnected sees the latest value from any thread.
 */
package obvatia.scan.multiread.view;

import obvatia.scan.multiread.devices.DeviceInfo;
import obvatia.scan.multiread.events.DeviceConnectionStatusEvent;
import obvatia.scan.multiread.events.SensorStateEvent;
import obvatia.scan.multiread.listeners.DeviceConnectionListener;
import obvatia.scan.multiread.listeners.SensorStateListener;
import obvatia.util.ABSStyleProperties;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Status of one device on a scan screen: its name, green when connected, red when not; with the
 * sensor shown, a mark while the sensor is high.
 */
public class DeviceAddressScanPanel extends JPanel implements DeviceConnectionListener, SensorStateListener
{
	private final JLabel lblDevice;
	private final JLabel lblSensor = new JLabel(" ");
	private final boolean showSensor;
	/**
	 * Written by connectionStatusChanged and read both by isConnected and by the queued repaint.
	 */
	private volatile boolean connected;

	public DeviceAddressScanPanel(DeviceInfo info, boolean showSensor)
	{
		super(new BorderLayout());
		this.showSensor = showSensor;
		lblDevice = new JLabel(info == null ? "?" : info.toString());
		lblDevice.setOpaque(true);
		lblDevice.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
		add(lblDevice, BorderLayout.CENTER);
		if (showSensor)
			add(lblSensor, BorderLayout.EAST);
		// Starts red, matching connected's default of false, until the first connection event
		// arrives.
		showStatus(false);
	}

	public boolean isConnected()
	{
		return connected;
	}

	public void connectionStatusChanged(DeviceConnectionStatusEvent event)
	{
		connected = event.isConnected();
		// The lambda reads the field when it runs, not the event's value, so when several events
		// queue up, each repaint shows the latest state.
		SwingUtilities.invokeLater(() -> showStatus(connected));
	}

	public void sensorStateChanged(SensorStateEvent event)
	{
		// Without the sensor shown, events are dropped; the sensor label was never added, so there
		// is nothing to update.
		if (showSensor)
			SwingUtilities.invokeLater(() -> lblSensor.setText(event.isHigh() ? " \u25cf" : " "));
	}

	private void showStatus(boolean on)
	{
		lblDevice.setBackground(on ? ABSStyleProperties.NEW_GREEN_COLOR : ABSStyleProperties.NEW_RED_COLOR);
		// The foreground is set each time along with the background, so the text colour is the
		// same on green and on red.
		lblDevice.setForeground(Color.BLACK);
		lblDevice.setToolTipText(on ? "Connected" : "Not connected");
	}
}
