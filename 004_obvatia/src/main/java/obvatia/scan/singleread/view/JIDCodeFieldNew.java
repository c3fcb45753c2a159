/*
 * Provides an uppercase Swing text field that takes ID codes either typed and confirmed with Enter
 * or read by devices through SingleReadController. Each code passes through a chain of scanning
 * filters, is shown in the field and is handed to a ScanConsumer. For a device scan,
 * multiReadScanPerformed drops repeats, processScannedIDCode detaches the field from the
 * controller, and callTask runs on the event dispatch thread. Afterwards scanTaskCompleted
 * restarts the devices and reattaches the field, unless the scan has been finished or the search
 * dialog is visible. The field also builds a panel with one status view per device.
 */
package obvatia.scan.singleread.view;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.comm.BarCodeReader;
import obvatia.comm.MultiReadScanEvent;
import obvatia.forms.JABSSearchMenuItem;
import obvatia.forms.MainFrame;
import obvatia.scan.ABSScanSettings;
import obvatia.scan.ScanConsumer;
import obvatia.scan.ScanEvent;
import obvatia.scan.multiread.configuration.ClientConfigurationManager;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.devices.MultiReadDevice;
import obvatia.scan.multiread.events.DeviceConnectionStatusEvent;
import obvatia.scan.multiread.listeners.MultiReadScanListener;
import obvatia.scan.multiread.tagfilters.ScanningFilter;
import obvatia.scan.multiread.tagfilters.ScanningNoContainerFilter;
import obvatia.scan.multiread.tagfilters.ScanningOnlyContainerFilter;
import obvatia.scan.multiread.tagfilters.ScanningUniqueIDConfigurationsFilter;
import obvatia.scan.multiread.view.DeviceAddressScanPanel;
import obvatia.scan.singleread.SingleReadController;
import obvatia.swing.UpperCaseDocumentFilter;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DocumentFilter;

public class JIDCodeFieldNew extends JTextField implements ActionListener, MultiReadScanListener {
	/**
	 * The next device event with the same barcode is ignored, so a code held in front of a reader
	 * is handled only once.
	 */
	private String lastBarcodeScanned;
	private ScanningFilter scanningFilter;
	private ScanConsumer scanConsumer;
	private JPanel addressDevicePanel;
	/**
	 * When true, finishing the consumer or rejecting a code calls scanTaskCompleted, which resumes
	 * reading.
	 */
	private boolean startReadingAfterTaskCompleted = true;
	private String lastScanIDCode;
	/**
	 * One-shot switch: false suppresses a single reattach in scanTaskCompleted, which then sets it
	 * back to true.
	 */
	private boolean restartReadingAfterScanCompleted = true;
	private boolean scanFinished = false;
	/**
	 * Panels are cached per device, so their listener registrations are made only once across
	 * panel rebuilds.
	 */
	private final Map<MultiReadDevice, DeviceAddressScanPanel> addressScanPanels = new HashMap<>();

	public JIDCodeFieldNew() {
		this(true);
	}

	public JIDCodeFieldNew(boolean startReading) {
		this.setFont(ABSScanSettings.IDCODE_FONT);
		this.setPreferredSize(ABSScanSettings.IDCODE_DIMENSION);
		ConfigurationFactory.setConfigurationManager(new ClientConfigurationManager());
		this.addActionListener(this);
		// The initial filter wraps nothing; clearFilter resets the chain to this same state.
		this.scanningFilter = new ScanningUniqueIDConfigurationsFilter(null);

		DocumentFilter filter = new UpperCaseDocumentFilter();
		((AbstractDocument) this.getDocument()).setDocumentFilter(filter);

		if (startReading) {
			initializeAndStartReading();
		}
	}

	public void setStartReadingAfterTaskCompleted(boolean startReadingAfterTaskCompleted) {
		this.startReadingAfterTaskCompleted = startReadingAfterTaskCompleted;
	}

	public void setScanFinished(boolean scanFinished){
		this.scanFinished = scanFinished;
	}

	public boolean getStartReadingAfterTaskCompleted() {
		return this.startReadingAfterTaskCompleted;
	}

	/**
	 * Starts the devices and rebuilds the device panel but does not attach this field as listener;
	 * startReading does that.
	 */
	public void initializeAndStartReading() {
		scanFinished = false;
		SingleReadController.getInstance().initializeController();
		SingleReadController.getInstance().startReading();
		createAddressDevicePanel();
	}

	public void setUniqueIdConfigurations(List<UniqueIdConfiguration> uniqueIDConfigurations) {
		setUniqueIdConfigurations(uniqueIDConfigurations, false);
	}

	public void setUniqueIdConfigurations(List<UniqueIdConfiguration> uniqueIDConfigurations, boolean fillLeftPad) {
		// Wraps the current filter instead of replacing it, so each call adds one more layer to
		// the chain until clearFilter drops it.
		ScanningUniqueIDConfigurationsFilter filter = new ScanningUniqueIDConfigurationsFilter(scanningFilter);
		filter.setUniqueIDConfigurations(uniqueIDConfigurations);
		filter.setFillLeftPad(fillLeftPad);
		scanningFilter = filter;
	}

	public void clearFilter() {
		scanningFilter = new ScanningUniqueIDConfigurationsFilter(null);
	}

	public void setScanConsumer(ScanConsumer scanConsumer) {
		this.scanConsumer = scanConsumer;
	}

	public void startReading() {
		resetBarcodesScanned();
		// Becomes the controller's single forwarding target and replaces any other field.
		SingleReadController.getInstance().addScanListener(this);
	}

	public void stopReading() {
		SingleReadController.getInstance().removeScanListener();
	}

	public void shutdown() {
		// Set first so that device events and completions still in flight return early.
		setScanFinished(true);
		SingleReadController.getInstance().shutdown(this);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		String IDCode = this.getText();
		// Enter on an empty field does nothing; typed codes take the same path as device scans,
		// with scanFromDevice false.
		if (!IDCode.isEmpty()) {
			MultiReadScanEvent event = new MultiReadScanEvent(IDCode);
			this.callTaskOnEDT(event, false);
		}
	}

	private void processScannedIDCode(MultiReadScanEvent event) {
		// Detached before processing so that no further device scans reach this field while the
		// task runs; scanTaskCompleted reattaches it.
		this.stopReading();
		ExecutorService callScanConsumerService = null;
		try {
			// The EDT dispatch runs on a separate thread, so this method returns without running
			// the task itself; shutdown lets that thread end after its single task.
			callScanConsumerService = Executors.newSingleThreadExecutor();
			callScanConsumerService.execute(() -> this.callTaskOnEDT(event, true));
		} finally {
			if (callScanConsumerService != null) {
				callScanConsumerService.shutdown();
			}
		}
	}

	protected void callTaskOnEDT(MultiReadScanEvent event, Boolean scanFromDevice) {
		ABSUtil.executeOnEventDispatchThreadSilently(() -> this.callTask(event, scanFromDevice));
	}

	private void callTask(MultiReadScanEvent event, Boolean scanFromDevice) {
                //Apply filters to format the incoming barcode
		MultiReadScanEvent newEvent = this.scanningFilter.getValidEvent(event);
		ScanEvent scanEvent = new ScanEvent(newEvent.getBarcode(), newEvent.isValid(), newEvent.getMessage());

		// Invalid with no message means silently rejected: the text stays unchanged and the
		// consumer is not called.
		if (this.tagFilterIsNotValid(newEvent)) {
			if (startReadingAfterTaskCompleted) {
				this.scanTaskCompleted(scanEvent);
			}
			return;
		}

		this.updateTextFieldWithNewBarcode(newEvent, scanFromDevice);

		this.selectAll();

		if (this.scanConsumer != null) {
			JABSSearchMenuItem searchDlg = MainFrame.getInstance().getABSMenuBar().getSearchDlg();
			// For example, while the search dialog is visible the consumer still runs, but reading
			// is not resumed afterwards.
			if (startReadingAfterTaskCompleted && !scanFinished && (searchDlg == null || !searchDlg.isVisible())) {
				// scanTaskCompleted runs only after the consumer has accepted the event.
				this.scanConsumer.andThen(this::scanTaskCompleted).accept(scanEvent);
			} else {
				this.scanConsumer.accept(scanEvent);
			}
		}
	}

	/**
	 * Overridable hook; this version ignores scanFromDevice.
	 */
	protected void updateTextFieldWithNewBarcode(MultiReadScanEvent newEvent, Boolean scanFromDevice) {
		this.setText(newEvent.getBarcode());
	}
        
	//After task is completed, scan will continue
	public void scanTaskCompleted(ScanEvent event) {
		//SCAN IS FORCIBLY STOPPED BY USER
		if(scanFinished){
			return;
		}
		// The controller skips reinitialization when already initialized, but the devices are told
		// to start again and the panel is rebuilt.
		initializeAndStartReading();
		JABSSearchMenuItem searchDlg = MainFrame.getInstance().getABSMenuBar().getSearchDlg();
		if (restartReadingAfterScanCompleted && !scanFinished && (searchDlg == null || !searchDlg.isVisible())) {
			startReading();
		} else {
            // Consumes the one-shot suppression requested through
            // setRestartReadingAfterScanCompleted(false).
            restartReadingAfterScanCompleted = true;
        }
    }

	private boolean tagFilterIsNotValid(MultiReadScanEvent newEvent) {
		// An invalid event that carries a message still reaches the consumer, so it can report the
		// problem.
		return !newEvent.isValid() && newEvent.getMessage() == null;
	}

	@Override
	public void multiReadScanPerformed(final MultiReadScanEvent event) {
		try {
			// Events arriving after scanFinished is set are dropped without updating
			// lastBarcodeScanned.
			if(event.getBarcode().equals(this.lastBarcodeScanned)){
				return;
			} else if(scanFinished) {
				return;
			}
			this.lastBarcodeScanned = event.getBarcode();
			//Blocking call, so that stopping and starting reading for a scan
			// are done before the thread exits.
			ABSUtil.executeOnEventDispatchThread(() -> processScannedIDCode(event));
		} catch (final InvocationTargetException | InterruptedException e) {
			ExceptionHandler.handle(e);
		}
	}

	public JPanel getCOMDevicesPanel() {
		return this.addressDevicePanel;
	}

	public void resetBarcodesScanned() {
		SingleReadController.getInstance().clearBarcodeScanned();
	}

	private void createAddressDevicePanel() {
		if (this.addressDevicePanel == null) {
			this.addressDevicePanel = new JPanel();
		} else {
			this.addressDevicePanel.removeAll();
		}
		this.addressDevicePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		this.addressDevicePanel.setOpaque(false);
		List<MultiReadDevice> connectedDevices = SingleReadController.getInstance().getDevices();
		// Removing keys through keySet also removes the map entries, so panels of devices that are
		// no longer listed are discarded.
		this.addressScanPanels.keySet().retainAll(connectedDevices);
		connectedDevices.stream().map(device -> createAddressScanPanel(device)).forEach(this.addressDevicePanel::add);
		this.addressDevicePanel.updateUI();
	}

	private DeviceAddressScanPanel createAddressScanPanel(MultiReadDevice device) {
		DeviceAddressScanPanel addressScanPanel = this.addressScanPanels.get(device);
		if (addressScanPanel == null) {
			addressScanPanel = new DeviceAddressScanPanel(device.getDeviceInfo(), false);
			device.addDeviceConnectionListener(addressScanPanel);
			device.addSensorStateListener(addressScanPanel);
			this.addressScanPanels.put(device, addressScanPanel);
		}
		// Refreshes the status on cached panels too, since the connection may have changed since
		// they were built.
		addressScanPanel.connectionStatusChanged(new DeviceConnectionStatusEvent(device.getReaderConnectionStatus()));
		return addressScanPanel;
	}

	public BarCodeReader getSortingSystemDevice() {
		return SingleReadController.getInstance().getSystemDeviceOfType("SRT");
	}

	public BarCodeReader getSerialPrinter() {
		return SingleReadController.getInstance().getSystemDeviceOfType("PRN");
	}

	public void setShouldValidateOnlyContainers() {
		this.scanningFilter = new ScanningOnlyContainerFilter(this.scanningFilter);
	}

	public void setShouldNotValidateContainers() {
		this.scanningFilter = new ScanningNoContainerFilter(this.scanningFilter);
	}

	@Override
	public void setText(String t) {
		String text = t != null ? t.toUpperCase() : null;
		super.setText(text);
		// Clearing the field keeps the previous value, because only non-empty text is stored as
		// the last code.
		if (text != null && !text.isEmpty()) {
			this.lastScanIDCode = text;
		}
	}

	public String getLastScanIDCode() {
		return this.lastScanIDCode;
	}

    public void setRestartReadingAfterScanCompleted(boolean restartReadingAfterScanCompleted) {
        this.restartReadingAfterScanCompleted = restartReadingAfterScanCompleted;
    }
}
