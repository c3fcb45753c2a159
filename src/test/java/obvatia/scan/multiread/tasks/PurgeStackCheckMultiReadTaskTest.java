/*
 * Exercises the stack check multi-read chain from several sides. A UHF feed file is read into
 * stack batches, and batches are validated and processed through MultiReadBatchTask.
 * PurgeStackCheckMultiReadTask decides whether stack contents are rejected, and the scan buttons
 * write stack mode and size into MultiReadFixedParametersManager. Shared setup commits product 501
 * with stack size 3 and six unique items, of which only S4 belongs to customer 602.
 */
package obvatia.scan.multiread.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.bl.scan.MultiReadScanBatch;
import obvatia.bl.scan.MultiReadStackCheckStackContents;
import obvatia.comm.MultiReadScanEvent;
import obvatia.dal.TestDatabase;
import obvatia.forms.ClientMain;
import obvatia.proxy.ProxyAppServer;
import obvatia.scan.multiread.MultiReadFixedParametersManager;
import obvatia.scan.multiread.MultiReadScanBatchManager;
import obvatia.scan.multiread.StackCheckConveyorBeltController;
import obvatia.scan.multiread.configuration.ClientConfigurationManager;
import obvatia.scan.multiread.configuration.ConfigurationFactory;
import obvatia.scan.multiread.events.MultiReadValidationEvent;
import obvatia.scan.multiread.view.ContinuousStackCheckReadingMultiReadPanel;
import obvatia.scan.multiread.view.scanbuttons.StackCheckScanButtonsPanel;
import obvatia.scan.multiread.wilgengroep.WilgengroepInterface;

import java.awt.GraphicsEnvironment;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PurgeStackCheckMultiReadTaskTest
{
	@BeforeAll
	static void start() throws Throwable
	{
		// With the assumption in the BeforeAll method, every test of the class is skipped when no
		// display is available.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		Properties settings = new Properties();
		settings.setProperty("obvatia.client.servername", "scan-test");
		ClientMain.startSession(settings);
		TestDatabase.committed(() -> {
			TestDatabase.sql("merge into PLANTMODULE (PLANTCODE, MODULECODE) key (PLANTCODE, MODULECODE) values ('P1', 'UHFCOMPLETEBUNDLEOUTSCAN')");
			TestDatabase.sql("merge into PRODUCT (PRODUCT_ID, CODE, STACKSIZE) key (PRODUCT_ID) values (501, 'TOWEL', 3)");
			// Merging on PRIMARYID keeps reruns from adding the same items again; new rows take
			// their ID from SEQ_UNIQUEITEM.
			for (String[] item : new String[][] { { "S1", "601" }, { "S2", "601" }, { "S3", "601" }, { "S4", "602" }, { "S5", "601" }, { "S6", "601" } })
				TestDatabase.sql("merge into UNIQUEITEM (UNIQUEITEM_ID, PRIMARYID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID) key (PRIMARYID) values (next value for SEQ_UNIQUEITEM, ?, ?, 501, 701)",
						item[0], Long.valueOf(item[1]));
			return null;
		});
	}

	@Test
	void fedStackOfOneCustomerIsProcessedAndAcceptedAndAForeignItemRejectsTheNext(@TempDir Path dir) throws Exception
	{
		Path feed = dir.resolve("uhf.txt");
		// The feed starts empty; lines appended later act as reads of device uhf1, which is
		// configured below with this file as its feed.
		Files.writeString(feed, "");
		Properties p = new Properties();
		p.setProperty("devices", "uhf1");
		p.setProperty("device.uhf1.type", "UHF");
		p.setProperty("device.uhf1.feed", feed.toString());
		p.setProperty("device.uhf1.interval", "50");
		p.setProperty("stackcheck.noStackTimeOutMilliseconds", "300");
		ContinuousStackCheckReadingMultiReadPanel[] panel = new ContinuousStackCheckReadingMultiReadPanel[1];
		StackCheckConveyorBeltController conveyor = new StackCheckConveyorBeltController();
		SwingUtilities.invokeAndWait(() -> panel[0] = new ContinuousStackCheckReadingMultiReadPanel(new ClientConfigurationManager(p), null,
				conveyor, new WilgengroepInterface()));
		panel[0].start();
		try
		{
			// This is the batch open before any read; it is expected to be replaced once the first
			// stack is done.
			long first = MultiReadScanBatchManager.getInstance().get().getID();
			// Three items of customer 601 fill the stack size of 3 set for product 501.
			Files.writeString(feed, "S1\nS2\nS3\n", StandardCharsets.UTF_8, StandardOpenOption.APPEND);
			waitFor(() -> conveyor.getOpenedOutputs().size() == 1);
			// The first stack is expected to open conveyor output 1 once; the second stack, which
			// holds a foreign item, adds output 2.
			assertEquals(Arrays.asList(1), conveyor.getOpenedOutputs());
			MultiReadScanBatch done = ProxyAppServer.getInstance().getScanMgr().loadMultiReadScanBatch(first);
			assertEquals(MultiReadScanBatch.STATUS_PROCESSED, done.getStatus());
			assertEquals(3, done.getStackSize());
			assertEquals(0, done.getRejected());
			long second = MultiReadScanBatchManager.getInstance().get().getID();
			assertTrue(second != first);

			// S4 belongs to customer 602, so the second batch is expected to count one rejected
			// item.
			Files.writeString(feed, "S5\nS4\nS6\n", StandardCharsets.UTF_8, StandardOpenOption.APPEND);
			waitFor(() -> conveyor.getOpenedOutputs().size() == 2);
			assertEquals(Arrays.asList(1, 2), conveyor.getOpenedOutputs());
			assertEquals(1, ProxyAppServer.getInstance().getScanMgr().loadMultiReadScanBatch(second).getRejected());
		}
		finally
		{
			// Called in finally so the panel is stopped even when an assertion fails or a wait
			// times out.
			panel[0].stop();
		}
	}

	@Test
	void batchTaskRecordsTheScansAndProcessesTheBatch() throws Exception
	{
		MultiReadScanBatchManager.getInstance().setScreenType(2);
		// This record is expected to be the batch the tasks below work on. Its sub batch number
		// becomes 1 after validation, and its stored status is processed at the end.
		MultiReadScanBatch batch = MultiReadScanBatchManager.getInstance().createNewMultiReadScanBatchRecord();
		// NOSUCH matches no unique item, so its line is expected to carry exception ID 1, while
		// the S1 line carries 0.
		Set<MultiReadScanEvent> scans = new LinkedHashSet<>(List.of(new MultiReadScanEvent("S1"), new MultiReadScanEvent("NOSUCH")));
		MultiReadValidationEvent validated = new MultiReadBatchTask(2, TaskOperationType.VALIDATE, scans).validateAndProcess();
		assertFalse(validated.isProcessing());
		List<?> lines = (List<?>) validated.getResult();
		assertEquals(2, lines.size());
		assertEquals(1, batch.getSubBatchNumber());
		for (Object o : lines)
		{
			MultiReadStackCheckStackContents line = (MultiReadStackCheckStackContents) o;
			assertEquals(line.getIDCode().equals("NOSUCH") ? 1L : 0L, line.getMultiReadExceptionID());
		}

		// The process step is given an empty set, and the batch is still expected to reach
		// processed status.
		MultiReadValidationEvent processed = new MultiReadBatchTask(2, TaskOperationType.PROCESS, Set.of()).validateAndProcess();
		assertTrue(processed.isProcessing());
		assertEquals(MultiReadScanBatch.STATUS_PROCESSED, ProxyAppServer.getInstance().getScanMgr().loadMultiReadScanBatch(batch.getID()).getStatus());
	}

	@Test
	void contentIsRejectedForOtherCustomersProductsSizesAndExceptions()
	{
		// A true result from validateContent is what the test treats as rejection. Each pair below
		// differs from line a in exactly one field.
		PurgeStackCheckMultiReadTask task = new PurgeStackCheckMultiReadTask();
		MultiReadStackCheckStackContents a = line(1, 10, 100, 0, false);
		task.setValidatedList(List.of(a, line(1, 10, 100, 0, false)));
		assertFalse(task.validateContent());
		task.setValidatedList(List.of(a, line(2, 10, 100, 0, false)));
		assertTrue(task.validateContent());
		task.setValidatedList(List.of(a, line(1, 11, 100, 0, false)));
		assertTrue(task.validateContent());
		task.setValidatedList(List.of(a, line(1, 10, 101, 0, false)));
		assertTrue(task.validateContent());
		task.setValidatedList(List.of(a, line(1, 10, 100, 1, false)));
		assertTrue(task.validateContent());
		// a pack is not compared with the first line
		task.setValidatedList(List.of(a, line(2, 11, 101, 0, true)));
		assertFalse(task.validateContent());
	}

	@Test
	void fixedSizeButtonsPublishTheirSize() throws Exception
	{
		Properties p = new Properties();
		// Sizes are given as "08" and "12", but the button is looked up as "8", so the label is
		// expected without the leading zero.
		p.setProperty("stackcheck.availableStackSizes", "08,12");
		// The configuration is set through a static call on ConfigurationFactory, and the buttons
		// panel built next is expected to read it.
		ConfigurationFactory.setConfigurationManager(new ClientConfigurationManager(p));
		SwingUtilities.invokeAndWait(() -> {
			StackCheckScanButtonsPanel buttons = new StackCheckScanButtonsPanel();
			// Before any button is pressed, stackmode is expected to be 2. A size button sets mode
			// 3 together with its size, and No resets the size to -1.
			assertEquals(Integer.valueOf(2), MultiReadFixedParametersManager.getInstance().getParams().get("stackmode"));
			buttons.getButton("8").doClick();
			assertEquals(Integer.valueOf(3), MultiReadFixedParametersManager.getInstance().getParams().get("stackmode"));
			assertEquals(Integer.valueOf(8), MultiReadFixedParametersManager.getInstance().getParams().get("stacksize"));
			buttons.actionButtonNoActivate();
			assertEquals(Integer.valueOf(-1), MultiReadFixedParametersManager.getInstance().getParams().get("stacksize"));
		});
	}

	@Test
	void secondNoKeepsTheSelectionBeforeNo() throws Exception
	{
		Properties p = new Properties();
		p.setProperty("stackcheck.availableStackSizes", "08");
		// With autoReleaseNoButton set, pressing No twice is expected to keep the mode and size
		// chosen before the first No as the previous values, not the No state.
		p.setProperty("stackcheck.autoReleaseNoButton", "true");
		ConfigurationFactory.setConfigurationManager(new ClientConfigurationManager(p));
		SwingUtilities.invokeAndWait(() -> {
			StackCheckScanButtonsPanel buttons = new StackCheckScanButtonsPanel();
			buttons.getButton("8").doClick();
			buttons.actionButtonNoActivate();
			buttons.actionButtonNoActivate();
			assertEquals(Integer.valueOf(3), MultiReadFixedParametersManager.getInstance().getParams().get("prevstackmode"));
			assertEquals(Integer.valueOf(8), MultiReadFixedParametersManager.getInstance().getParams().get("prevstacksize"));
		});
	}

	private static MultiReadStackCheckStackContents line(long customer, long product, long size, long exception, boolean pack)
	{
		MultiReadStackCheckStackContents l = new MultiReadStackCheckStackContents();
		l.setCustomerID(customer);
		l.setProductID(product);
		l.setSizeDefinitionID(size);
		l.setMultiReadExceptionID(exception);
		l.setPack(pack);
		l.setNoPieces(1);
		return l;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 50 ms for up to 10 seconds. The final assert checks the condition once more,
		// so a condition met right at the deadline still passes.
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean(), "timed out");
	}
}
