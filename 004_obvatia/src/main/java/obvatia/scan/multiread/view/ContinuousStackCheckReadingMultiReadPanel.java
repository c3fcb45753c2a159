package obvatia.scan.multiread.view;

import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.comm.MultiReadScanEvent;
import obvatia.forms.ClosableScreen;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.MultiReadController;
import obvatia.scan.multiread.MultiReadFixedParametersManager;
import obvatia.scan.multiread.MultiReadScanBatchManager;
import obvatia.scan.multiread.StackCheckConveyorBeltController;
import obvatia.scan.multiread.configuration.ClientConfigurationManager;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.configuration.ConfigurationManager;
import obvatia.scan.multiread.devices.MultiReadDevice;
import obvatia.scan.multiread.events.DeviceConnectionStatusEvent;
import obvatia.scan.multiread.events.SensorStateEvent;
import obvatia.scan.multiread.listeners.DeviceConnectionListener;
import obvatia.scan.multiread.listeners.MultiReadScanListener;
import obvatia.scan.multiread.listeners.SensorStateListener;
import obvatia.scan.multiread.tasks.PurgeStackCheckMultiReadTask;
import obvatia.scan.multiread.view.infopanel.MultiReadStackCheckInfoPanel;
import obvatia.scan.multiread.view.scanbuttons.StackCheckScanButtonsPanel;
import obvatia.scan.multiread.view.table.IMultiReadExceptionReasonInfoTable;
import obvatia.scan.multiread.view.table.factory.MultiReadExceptionReasonInfoTableFactory;
import obvatia.scan.multiread.wilgengroep.WilgengroepInterface;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The continuous stack-check screen of the UHF conveyor (screen type 5). Each tag the readers
 * see is recorded in the current batch on the server, which answers with the item's customer,
 * product and size; the lines of the stack are listed. A background task
 * (PurgeStackCheckMultiReadTask, every half second) decides when the stack is complete (no new
 * tag for the timeout, or the presence sensor, or the confirm button), has the server process
 * it, sets the conveyor's valves and starts the next batch.
 */
public class ContinuousStackCheckReadingMultiReadPanel extends JPanel
		implements MultiReadScanListener, DeviceConnectionListener, SensorStateListener, ClosableScreen
{
	public static final int SCREEN_TYPE = 5;

	private final ABSResourceBundle res = ABSResourceBundle.getBundle("MultiReadStackCheck_Res");
	private final List<MultiReadStackCheckStackContents> validatedList = new CopyOnWriteArrayList<>();
	private final MultiReadController controller;
	private final StackCheckConveyorBeltController conveyor;
	private final WilgengroepInterface wInterface;
	private final boolean ped;
	private final StackCheckScanButtonsPanel buttonsPanel;
	private final MultiReadStackCheckInfoPanel infoPanel;
	private final IMultiReadExceptionReasonInfoTable table;
	private final PurgeStackCheckMultiReadTask task;
	private final JABSButton btnConfirm;
	private final JLabel lblLastStack = new JLabel(" ");
	private final JPanel devicePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
	private ScheduledExecutorService timer;
	private volatile boolean sensorScanInProgress;

	public ContinuousStackCheckReadingMultiReadPanel()
	{
		this(new ClientConfigurationManager(), null, new StackCheckConveyorBeltController(), new WilgengroepInterface());
	}

	/**
	 * @param configuration the workstation's scan settings
	 * @param controller the readers (null: those of the workstation's settings)
	 * @param conveyor the conveyor's valve controller
	 * @param wInterface the external stack-check interface
	 */
	public ContinuousStackCheckReadingMultiReadPanel(ConfigurationManager configuration, MultiReadController controller,
			StackCheckConveyorBeltController conveyor, WilgengroepInterface wInterface)
	{
		super(new BorderLayout());
		ConfigurationFactory.setConfigurationManager(configuration);
		this.controller = controller != null ? controller : new MultiReadController();
		this.conveyor = conveyor;
		this.wInterface = wInterface;
		this.ped = configuration.getStackCheckProperties().isPEDFunctionality();

		MultiReadScanBatchManager.getInstance().setScreenType(SCREEN_TYPE);
		try
		{
			MultiReadScanBatchManager.getInstance().createNewMultiReadScanBatchRecord();
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}

		buttonsPanel = new StackCheckScanButtonsPanel();
		infoPanel = new MultiReadStackCheckInfoPanel();
		table = MultiReadExceptionReasonInfoTableFactory.getTable(SCREEN_TYPE);

		btnConfirm = new JABSButton(res.getString("btnConfirmStack"));
		btnConfirm.setFont(new Font("Arial", Font.PLAIN, 18));
		btnConfirm.addActionListener(e -> task().setConfirmStackCheck(true));
		lblLastStack.setFont(new Font("Arial", Font.BOLD, 20));

		JPanel north = new JPanel(new BorderLayout());
		north.add(buttonsPanel, BorderLayout.WEST);
		north.add(infoPanel, BorderLayout.EAST);
		JPanel south = new JPanel(new BorderLayout());
		south.add(devicePanel, BorderLayout.WEST);
		JPanel actions = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		actions.add(lblLastStack);
		actions.add(btnConfirm);
		south.add(actions, BorderLayout.EAST);
		add(north, BorderLayout.NORTH);
		add(table.getComponent(), BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);

		task = new PurgeStackCheckMultiReadTask();
		task.setStackCheckMultiReadPanel(this);
		task.setValidatedList(validatedList);
		task.setConveyorBeltController(conveyor);
		if (configuration.getStackCheckProperties().isWilgengroepInterface())
			task.setWilgengroepMessageRequest(wInterface.getLastRequest());

		for (MultiReadDevice d : this.controller.getDevices())
		{
			DeviceAddressScanPanel p = new DeviceAddressScanPanel(d.getDeviceInfo(), ped);
			d.addDeviceConnectionListener(p);
			d.addSensorStateListener(p);
			devicePanel.add(p);
		}
		this.controller.addListeners(this, this, this);
	}

	private PurgeStackCheckMultiReadTask task()
	{
		return task;
	}

	/**
	 * Starts the readers and the stack-check task.
	 */
	public void start()
	{
		controller.startReading();
		infoPanel.deviceStatusChanged(controller.isReading() ? MultiReadDevice.ReadingStatus.ON : MultiReadDevice.ReadingStatus.OFF);
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "stack check");
			t.setDaemon(true);
			return t;
		});
		timer.scheduleWithFixedDelay(this::runTask, 500, 500, TimeUnit.MILLISECONDS);
	}

	/**
	 * Stops the task and the readers.
	 */
	public void stop()
	{
		if (timer != null)
			timer.shutdownNow();
		timer = null;
		controller.stopReading();
		controller.disconnect();
		infoPanel.deviceStatusChanged(MultiReadDevice.ReadingStatus.OFF);
	}

	public void screenClosed()
	{
		stop();
	}

	/**
	 * One run of the stack-check task (on the caller's thread, which must not be the Swing
	 * thread).
	 */
	public void runTask()
	{
		try
		{
			int before = conveyor.getCalls().size();
			boolean hadStack = !validatedList.isEmpty();
			task.run();
			if (hadStack && conveyor.getCalls().size() > before)
			{
				boolean rejected = task.isHasRejectedReason() || task.isStackSizeNotCorrect();
				SwingUtilities.invokeLater(() -> lblLastStack.setText(res.getString(rejected ? "lblStackRejected" : "lblStackAccepted")));
			}
		}
		catch (RuntimeException e)
		{
			ExceptionHandler.handleWithLogOnly(e, "Stack check failed");
		}
	}

	// ---- devices ---------------------------------------------------------------------------

	/**
	 * Records a tag in the current batch and lists the line the server answers with.
	 */
	public void multiReadScanPerformed(MultiReadScanEvent event)
	{
		if (MultiReadScanBatchManager.getInstance().get() == null)
			return;
		try
		{
			MultiReadStackCheckStackContents line = ProxyAppServer.getInstance().getScanMgr().addStackCheckScan(
					MultiReadScanBatchManager.getInstance().get().getID(),
					MultiReadScanBatchManager.getInstance().get().getSubBatchNumber(), event.getBarcode());
			line.setTimestamp(System.currentTimeMillis());
			validatedList.add(line);
			infoPanel.doForEachScan();
			SwingUtilities.invokeLater(() -> {
				table.setRows(validatedList);
				infoPanel.setNewValueToTheScannedTagsValueLabel(validatedList.size());
				lblLastStack.setText(" ");
			});
		}
		catch (Exception e)
		{
			ExceptionHandler.handleWithLogOnly(e, "Scan of " + event.getBarcode() + " not recorded");
		}
	}

	public void connectionStatusChanged(DeviceConnectionStatusEvent event)
	{
		SwingUtilities.invokeLater(() -> infoPanel.deviceStatusChanged(
				controller.isReading() ? MultiReadDevice.ReadingStatus.ON : MultiReadDevice.ReadingStatus.OFF));
	}

	/**
	 * The presence sensor: high while a stack stands in front of it. With PED the stack is
	 * complete when the sensor goes low; a new stack (sensor high) may open the valves again.
	 */
	public void sensorStateChanged(SensorStateEvent event)
	{
		task.setSensorLow(!event.isHigh());
		task.setSysTimeFromSensor(event.getTime());
		if (event.isHigh())
		{
			task.setValvesAreAlreadyOpened(false);
			setSensorScanInProgress(true);
		}
	}

	// ---- called by the stack-check task ----------------------------------------------------

	public boolean isPEDfunctionality()
	{
		return ped;
	}

	/**
	 * Answers the external stack-check interface: 0 rejected, 1 accepted incomplete, 2 accepted.
	 */
	public void sendMessageToWInterface(int answer)
	{
		wInterface.sendAnswer(answer);
	}

	public void setSendMessageTimeoutForWInterface(boolean send)
	{
		wInterface.setSendTimeoutMessage(send);
	}

	public MultiReadController getController()
	{
		return controller;
	}

	public void disableStackConfirmationButton()
	{
		SwingUtilities.invokeLater(() -> btnConfirm.setEnabled(false));
	}

	public void setSensorScanInProgress(boolean inProgress)
	{
		sensorScanInProgress = inProgress;
		SwingUtilities.invokeLater(() -> btnConfirm.setEnabled(true));
	}

	public boolean isSensorScanInProgress()
	{
		return sensorScanInProgress;
	}

	/**
	 * Empties the list and the counters (on the Swing thread).
	 */
	public void clearScreen()
	{
		table.clear();
		infoPanel.clearPanel();
	}

	/**
	 * After a stack checked under "No" with automatic release, goes back to the selection made
	 * before "No".
	 */
	public void refreshCurrentStackCheckModeAndValueWhenPrevNo()
	{
		Object mode = MultiReadFixedParametersManager.getInstance().getParams().get("stackmode");
		Object prevMode = MultiReadFixedParametersManager.getInstance().getParams().get("prevstackmode");
		Object prevSize = MultiReadFixedParametersManager.getInstance().getParams().get("prevstacksize");
		if (Integer.valueOf(1).equals(mode) && prevMode instanceof Integer && ConfigurationFactory.getConfigurationManager()
				.getStackCheckProperties().isAutoReleaseNoButton())
		{
			MultiReadFixedParametersManager.getInstance().setParamter("prevstackmode", null);
			buttonsPanel.activatePrevButton((Integer) prevMode, prevSize instanceof Integer ? (Integer) prevSize : 0);
		}
	}

	// ---- for the screen's owner and tests --------------------------------------------------

	public PurgeStackCheckMultiReadTask getTask()
	{
		return task;
	}

	public StackCheckConveyorBeltController getConveyor()
	{
		return conveyor;
	}

	public WilgengroepInterface getWInterface()
	{
		return wInterface;
	}

	public List<MultiReadStackCheckStackContents> getValidatedList()
	{
		return validatedList;
	}

	public StackCheckScanButtonsPanel getButtonsPanel()
	{
		return buttonsPanel;
	}

	public String getLastStackText()
	{
		return lblLastStack.getText();
	}
}
