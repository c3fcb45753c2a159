/*
 * Collects each scan the controller's devices report into a pending set. Send and Process pass a
 * snapshot of that set to a MultiReadBatchTask on a single background thread. When a task
 * finishes, its result fills the table on the Swing thread. After processing, a new batch record
 * is created and the devices' barcode sets are cleared, so the same tags can be read into the next
 * batch. start must be called to begin reading; screenClosed stops and disconnects the readers and
 * shuts the task thread down.
 */
package obvatia.scan.multiread.view;

import obvatia.comm.MultiReadScanEvent;
import obvatia.forms.ClosableScreen;
import obvatia.scan.multiread.MultiReadController;
import obvatia.scan.multiread.MultiReadScanBatchManager;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.configuration.ConfigurationManager;
import obvatia.scan.multiread.devices.MultiReadDevice;
import obvatia.scan.multiread.events.MultiReadValidationEvent;
import obvatia.scan.multiread.listeners.MultiReadScanListener;
import obvatia.scan.multiread.listeners.MultiReadValidationListener;
import obvatia.scan.multiread.tasks.MultiReadBatchTask;
import obvatia.scan.multiread.tasks.TaskOperationType;
import obvatia.scan.multiread.view.table.IMultiReadBatchContentsTable;
import obvatia.scan.multiread.view.table.factory.MultiReadScanBatchContentsTableFactory;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A multi-read screen that reads batch by batch (such as inscan, screen type 2): the readers'
 * tags are gathered, Send validates them as a sub-batch of the current batch on the server,
 * Process closes the batch there and starts a new one. The table (from the table factory of the
 * screen type) shows the batch's lines the server answers with.
 */
public class BatchReadingMultiReadPanel extends JPanel implements MultiReadScanListener, MultiReadValidationListener, ClosableScreen
{
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadStackCheck_Res");
	private final int screenType;
	private final MultiReadController controller;
	private final IMultiReadBatchContentsTable table;
	/**
	 * Kept in arrival order and guarded by its own monitor: device callbacks add to it and send
	 * drains it.
	 */
	private final Set<MultiReadScanEvent> pending = new LinkedHashSet<>();
	private final JLabel lblPending = new JLabel("0");
	/**
	 * With one thread, tasks run one after another in the order they are sent, so a Send finishes
	 * before a later Process starts. The daemon flag keeps the thread from holding the program
	 * open.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "multi-read task");
		t.setDaemon(true);
		return t;
	});

	public BatchReadingMultiReadPanel(int screenType, ConfigurationManager configuration, MultiReadController controller)
	{
		super(new BorderLayout());
		this.screenType = screenType;
		ConfigurationFactory.setConfigurationManager(configuration);
		// A null controller gets a default one.
		this.controller = controller != null ? controller : new MultiReadController();
		table = MultiReadScanBatchContentsTableFactory.getTable(screenType);
		// The screen type is set on the shared batch manager before newBatch creates the first
		// record.
		MultiReadScanBatchManager.getInstance().setScreenType(screenType);
		newBatch();

		JABSButton btnSend = new JABSButton(res.getString("btnSend"));
		btnSend.addActionListener(e -> send(TaskOperationType.VALIDATE));
		JABSButton btnProcess = new JABSButton(res.getString("btnProcess"));
		btnProcess.addActionListener(e -> send(TaskOperationType.PROCESS));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel(res.getString("lblTagsToSend")));
		top.add(lblPending);
		top.add(btnSend);
		top.add(btnProcess);
		for (MultiReadDevice d : this.controller.getDevices())
		{
			DeviceAddressScanPanel p = new DeviceAddressScanPanel(d.getDeviceInfo(), false);
			d.addDeviceConnectionListener(p);
			top.add(p);
		}
		add(top, BorderLayout.NORTH);
		add(table.getComponent(), BorderLayout.CENTER);
		// The panel is registered as a scan listener last, once the table and labels exist, so an
		// early scan finds the screen built.
		this.controller.addListeners(this, null, null);
	}

	public void start()
	{
		controller.startReading();
	}

	public void screenClosed()
	{
		controller.stopReading();
		controller.disconnect();
		// shutdownNow interrupts a running task and drops queued ones, so those scans are not
		// sent.
		executor.shutdownNow();
	}

	private void newBatch()
	{
		try
		{
			MultiReadScanBatchManager.getInstance().createNewMultiReadScanBatchRecord();
		}
		catch (Exception e)
		{
			// A failure to create the record is only reported; the screen stays open.
			ExceptionHandler.handle(e);
		}
	}

	public void multiReadScanPerformed(MultiReadScanEvent event)
	{
		synchronized (pending)
		{
			pending.add(event);
			// The size is read on the Swing thread under the lock, so the label shows the count at
			// that moment, which may include later scans.
			SwingUtilities.invokeLater(() -> {
				synchronized (pending)
				{
					lblPending.setText(String.valueOf(pending.size()));
				}
			});
		}
	}

	/**
	 * Sends the gathered tags to the server (validate) or processes the batch.
	 */
	public void send(TaskOperationType operation)
	{
		Set<MultiReadScanEvent> events;
		synchronized (pending)
		{
			// The copy and the clear happen under one lock, so a scan arriving during send goes
			// into the next snapshot and is neither lost nor sent twice. For example, with three
			// tags pending, the task gets three and the label drops to 0.
			events = new LinkedHashSet<>(pending);
			pending.clear();
		}
		// The buttons call send on the Swing thread, so the label is set directly.
		lblPending.setText("0");
		MultiReadBatchTask task = new MultiReadBatchTask(screenType, operation, events);
		task.addMultiReadValidationListener(this);
		executor.execute(task);
	}

	public void multiReadBatchValidationFinished(MultiReadValidationEvent event)
	{
		// A result that is not a List, such as null, clears the table through setRows(null).
		Object result = event.getResult();
		SwingUtilities.invokeLater(() -> table.setRows(result instanceof List ? (List<?>) result : null));
		// This runs on the task thread. After processing, the new batch is created before the
		// barcode sets are cleared, so tags read again count toward the new batch.
		if (event.isProcessing())
		{
			newBatch();
			controller.clearBarcodeSet();
		}
	}

	public IMultiReadBatchContentsTable getTable()
	{
		return table;
	}
}
