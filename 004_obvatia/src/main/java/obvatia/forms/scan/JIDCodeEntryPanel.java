package obvatia.forms.scan;

import obvatia.scan.ScanEvent;
import obvatia.scan.singleread.view.JIDCodeFieldNew;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A single-read screen: an ID-code field that takes typed codes and the scans of the
 * workstation's devices, the devices' status, and the list of codes the screen received.
 */
public class JIDCodeEntryPanel extends JPanel implements obvatia.forms.ClosableScreen
{
	private final JIDCodeFieldNew field;
	private final DefaultListModel<String> received = new DefaultListModel<>();

	public JIDCodeEntryPanel()
	{
		super(new BorderLayout());
		ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadStackCheck_Res");
		field = new JIDCodeFieldNew();
		field.setScanConsumer(this::consume);
		field.startReading();
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel(res.getString("lblIDCode")));
		top.add(field);
		JPanel devices = field.getCOMDevicesPanel();
		if (devices != null)
			top.add(devices);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(new JList<>(received)), BorderLayout.CENTER);
	}

	private void consume(ScanEvent event)
	{
		received.add(0, event.toString());
	}

	public JIDCodeFieldNew getField()
	{
		return field;
	}

	/**
	 * The codes received, newest first.
	 */
	public DefaultListModel<String> getReceived()
	{
		return received;
	}

	public void screenClosed()
	{
		field.shutdown();
	}
}
