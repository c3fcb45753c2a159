/*
 * Tests the contract screen and its helper forms against a started server with seeded rows:
 * contract 9601 of customer 9602, one contract-customer period, compliancy rule 2 on the
 * automatic-sales attribute and a customer value Y for it. start seeds these in one committed
 * TestDatabase call, using merge so that reruns update the same keys. Each test opens the contract
 * through open, saves through the screen's actions and checks the result with TestDatabase.count
 * or by opening the contract again. Modal dialogs are started with invokeLater and found by
 * polling Window.getWindows, so they never block the test thread.
 */
package obvatia.forms.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.bl.contract.Contract;
import obvatia.dal.TestDatabase;
import obvatia.forms.ClientMain;
import obvatia.forms.contract.CompliancyDelegate.COMPLIANCY;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.AbsTreeDialogListBuilder;
import obvatia.swing.JABSCheckBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.Date;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JContractTest
{
	/**
	 * Fixed IDs, so that the merges and deletes reach the same rows on every run.
	 */
	static final long CONTRACT = 9601, CUSTOMER = 9602;

	/**
	 * Aborts all tests without a display. Otherwise it logs in, starts the session and commits the
	 * seed rows before any test runs.
	 */
	@BeforeAll
	static void start() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		assertTrue(ProxyAppServer.getInstance().login("ADMIN", "admin"));
		ClientMain.startSession(new Properties());
		TestDatabase.committed(() -> {
			TestDatabase.sql("merge into PLANTMODULE (PLANTCODE, MODULECODE) key (PLANTCODE, MODULECODE) values ('P1', 'BKLBASIS')");
			TestDatabase.sql("merge into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) key (CUSTOMER_ID) values (?, 4811, 'Nursing home')", CUSTOMER);
			TestDatabase.sql("merge into CONTRACT (CONTRACT_ID, CODE, DESCRIPTION, OWNER, CUSTOMER_ID, ENDDATE, DURATION) key (CONTRACT_ID) "
					+ " values (?, 'C-96', 'Workwear', 'SALES', ?, DATE '2027-06-30', 12)", CONTRACT, CUSTOMER);
			TestDatabase.sql("merge into CONTRACTCUSTOMER (CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_ID, STARTDATE, ENDDATE) key (CONTRACTCUSTOMER_ID) "
					+ " values (9603, ?, ?, DATE '2026-07-01', DATE '2027-06-30')", CONTRACT, CUSTOMER);
			TestDatabase.sql("merge into CONTRACTATTRIBUTE (CONTRACTATTRIBUTE_ID, INTERNALNAME) key (CONTRACTATTRIBUTE_ID) values (9604, 'cbAllowAutomaticSales')");
			TestDatabase.sql("merge into CONTRACTCOMPLIANCY (CONTRACTCOMPLIANCY_ID, CONTRACT_ID, CONTRACTATTRIBUTE_ID, COMPLIANCYRULE) key (CONTRACTCOMPLIANCY_ID) values (9605, ?, 9604, 2)", CONTRACT);
			// Deleted first so that the plain insert below leaves exactly one value row for the
			// contract on every run.
			TestDatabase.sql("delete from CONTRACTCUSTOMERVALUE where CONTRACT_ID = ?", CONTRACT);
			TestDatabase.sql("insert into CONTRACTCUSTOMERVALUE (CONTRACT_ID, CUSTOMER_ID, INTERNALNAME, FIELDVALUE) values (?, ?, 'cbAllowAutomaticSales', 'Y')", CONTRACT, CUSTOMER);
			return null;
		});
	}

	@AfterEach
	void closeWindows() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/**
	 * Builds and loads the screen on the event thread. Checked exceptions from loadContract are
	 * wrapped in IllegalStateException because the Runnable cannot throw them, and invokeAndWait
	 * then reports them wrapped once more.
	 */
	private static JContract open() throws Exception
	{
		JContract[] jc = new JContract[1];
		SwingUtilities.invokeAndWait(() -> {
			jc[0] = new JContract();
			try
			{
				jc[0].loadContract(CONTRACT);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
		return jc[0];
	}

	/**
	 * Returns the first component of the class in depth-first order when text is null. With a text
	 * it casts the match to JABSCheckBox, so a text is only used for checkboxes.
	 */
	private static <T extends Component> T find(Container c, Class<T> cls, String text)
	{
		for (Component comp : c.getComponents())
		{
			if (cls.isInstance(comp) && (text == null || text.equals(((JABSCheckBox) comp).getText())))
				return cls.cast(comp);
			if (comp instanceof Container)
			{
				T t = find((Container) comp, cls, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	@Test
	void garmentPagesSaveAndShowTheirComponentAgainWithItsCompliancy() throws Throwable
	{
		JContract jc = open();
		assertEquals("C-96", ((Contract) jc.getCurrentObject()).getCode());
		assertNotNull(jc.findNodeOfDialog(AbsTreeDialogListBuilder.CONTRACT_COMPONENTS_GARMENTS));
		JContractComponentsGrmSettings settings = (JContractComponentsGrmSettings) jc.getPage(AbsTreeDialogListBuilder.CONTRACT_COMPONENTS_GARMENTS_SETTINGS);
		JABSCheckBox cb = find(settings, JABSCheckBox.class, "Allow automatic sales");
		JContractComponentsGrmCharges charges = (JContractComponentsGrmCharges) jc.getPage(AbsTreeDialogListBuilder.CONTRACT_COMPONENTS_GARMENTS_CHARGES);
		JABSCheckBox prep = find(charges, JABSCheckBox.class, "General prep charge");
		// Results of the two saves, kept so that they can be asserted on the test thread.
		boolean[] saved = new boolean[2];
		SwingUtilities.invokeAndWait(() -> {
			// the customer has 'Y', the new component not yet: not compliant under rule 2
			assertEquals(COMPLIANCY.NOT_COMPLIANT, settings.getGeneralCompliancy());
			jc.selectPage(AbsTreeDialogListBuilder.CONTRACT_COMPONENTS_GARMENTS_SETTINGS);
			cb.setSelected(true);
			// Ticking the box gives the component Y, the same as the customer's value, so rule 2
			// now yields compliant.
			assertEquals(COMPLIANCY.COMPLIANT, settings.getGeneralCompliancy());
			saved[0] = jc.actionSave();
			// Each page is selected before its own actionSave, so the charges page is saved as a
			// second step.
			jc.selectPage(AbsTreeDialogListBuilder.CONTRACT_COMPONENTS_GARMENTS_CHARGES);
			prep.doClick();
			saved[1] = jc.actionSave();
		});
		assertTrue(saved[0]);
		assertTrue(saved[1]);

		// A new screen loaded from the database, so the checks below see stored values rather than
		// the first screen's state.
		JContract again = open();
		JContractComponentsGrmSettings settings2 = (JContractComponentsGrmSettings) again.getPage(AbsTreeDialogListBuilder.CONTRACT_COMPONENTS_GARMENTS_SETTINGS);
		assertTrue(find(settings2, JABSCheckBox.class, "Allow automatic sales").isSelected());
		assertEquals(COMPLIANCY.COMPLIANT, settings2.getGeneralCompliancy());
		JContractComponentsGrmCharges charges2 = (JContractComponentsGrmCharges) again.getPage(AbsTreeDialogListBuilder.CONTRACT_COMPONENTS_GARMENTS_CHARGES);
		assertTrue(find(charges2, JABSCheckBox.class, "General prep charge").isSelected());
	}

	@Test
	void extendingByTwelveMonthsShowsTheNewEndDate() throws Throwable
	{
		JContract jc = open();
		ExtendContractForm[] form = new ExtendContractForm[1];
		boolean[] ok = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			// actionOk returning true only starts the extension; its result arrives later, as the
			// loop below shows.
			form[0] = new ExtendContractForm(jc, (Contract) jc.getCurrentObject());
			ok[0] = form[0].actionOk();
		});
		assertTrue(ok[0]);
		// Polls every 100 ms for up to 20 s until the screen reaches mode 3.
		long until = System.currentTimeMillis() + 20000;
		// the form reloads the contract and sets view mode when the server process has ended
		while (System.currentTimeMillis() < until && jc.getMode() != 3)
			Thread.sleep(100);
		assertEquals(Date.valueOf("2028-06-30"), ((Contract) jc.getCurrentObject()).getEndDate());
		// The seeded duration of 12 months plus the 12 added gives 24, and the end date above is
		// the seeded one moved a year on.
		assertEquals(24, ((Contract) jc.getCurrentObject()).getDuration());
		assertEquals(3, jc.getMode());
	}

	/**
	 * Polls every 100 ms for up to 10 s for a visible window of the class and returns null when
	 * none appears.
	 */
	private static <T extends Window> T window(Class<T> cls) throws InterruptedException
	{
		long until = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < until)
		{
			for (Window w : Window.getWindows())
				if (cls.isInstance(w) && w.isVisible())
					return cls.cast(w);
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Depth-first search for the first button whose text matches exactly, or null.
	 */
	private static javax.swing.AbstractButton button(Container c, String text)
	{
		for (Component comp : c.getComponents())
		{
			if (comp instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) comp).getText()))
				return (javax.swing.AbstractButton) comp;
			if (comp instanceof Container && button((Container) comp, text) != null)
				return button((Container) comp, text);
		}
		return null;
	}

	/** Runs the delete of the table's first row and answers yes to the question. */
	private static void deleteFirstRow(obvatia.swing.JABSTablePanel table) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> table.getTable().setRowSelectionInterval(0, 0));
		// Queued with invokeLater because the delete asks its question in a modal dialog.
		SwingUtilities.invokeLater(table::actionDeleteSelected);
		javax.swing.AbstractButton yes = null;
		long until = System.currentTimeMillis() + 10000;
		// Polls every 100 ms for up to 10 s. The Yes button is taken from the first visible
		// JDialog that has one.
		while (yes == null && System.currentTimeMillis() < until)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof javax.swing.JDialog && w.isVisible() && yes == null)
					yes = button(((javax.swing.JDialog) w).getContentPane(), "Yes");
		}
		javax.swing.AbstractButton answer = yes;
		SwingUtilities.invokeAndWait(answer::doClick);
		// Leaves 300 ms for the work that follows the answer before callers count rows.
		Thread.sleep(300);
	}

	@Test
	void anAmendmentAndAPurchaseOrderOfTheCustomerAreAddedAndDeleted() throws Throwable
	{
		// Seeds purchase order 9606 of the contract, which the purchase-order part below needs.
		TestDatabase.committed(() -> TestDatabase.sql("merge into CONTRACTPURCHASEORDER (CONTRACTPURCHASEORDER_ID, CONTRACT_ID, PURCHASEORDERNUMBER, "
				+ " STARTDATE, EXPIRATIONDATE, POVALUE) key (CONTRACTPURCHASEORDER_ID) values (9606, ?, 'PO-96', DATE '2026-07-01', DATE '2027-06-30', 500)", CONTRACT));
		JContract jc = open();
		ContractAmendmentsTable amendments = jc.getAmendmentsTable();
		SwingUtilities.invokeAndWait(() -> button(amendments, "Add").doClick());
		obvatia.swing.JDataEntryDialog dialog = window(obvatia.swing.JDataEntryDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			// Writes the text into the first field whose class is exactly JABSTextField;
			// subclasses are skipped. The search covers only the first component of the
			// presentation object.
			for (Component comp : ((Container) dialog.getPresentationObject().getComponent(0)).getComponents())
				if (comp.getClass() == obvatia.swing.JABSTextField.class)
				{
					((obvatia.swing.JABSTextField) comp).setText("Price review");
					break;
				}
			assertTrue(dialog.actionSave());
		});
		assertEquals(1, amendments.getTableModel().getRowCount());
		assertEquals(1, TestDatabase.count("CONTRACTAMENDMENT", "CONTRACT_ID = ? and DESCRIPTION = 'Price review'", CONTRACT));
		deleteFirstRow(amendments);
		assertEquals(0, TestDatabase.count("CONTRACTAMENDMENT", "CONTRACT_ID = ?", CONTRACT));

		// Run with invokeAndWait, so the purchase-order dialog it opens is found afterwards by
		// polling.
		SwingUtilities.invokeAndWait(jc::actionPurchaseOrders);
		// The form is the first component of the first visible JDialog's content pane.
		JContractPurchaseOrdersCustomer pos = (JContractPurchaseOrdersCustomer) ((javax.swing.JDialog) window(javax.swing.JDialog.class)).getContentPane().getComponent(0);
		ContractPOCustomerTable table = pos.getPOTable();
		SwingUtilities.invokeAndWait(() -> button(table, "Add").doClick());
		obvatia.swing.JDataEntryDialog poDialog = window(obvatia.swing.JDataEntryDialog.class);
		// Saved without edits. The count below expects one link row for purchase order 9606.
		SwingUtilities.invokeAndWait(() -> assertTrue(poDialog.actionSave()));
		assertEquals(1, TestDatabase.count("CONTRACTPOCUSTOMER", "CONTRACTPURCHASEORDER_ID = 9606"));
		assertEquals(1, table.getTableModel().getRowCount());
		deleteFirstRow(table);
		assertEquals(0, TestDatabase.count("CONTRACTPOCUSTOMER", "CONTRACTPURCHASEORDER_ID = 9606"));

	}

	@Test
	void thePurchaseOrderFormOfTheContractShowsTheContractsCodeAndDescription() throws Throwable
	{
		JContract jc = open();
		SwingUtilities.invokeAndWait(jc::actionPurchaseOrders);
		JContractPurchaseOrdersCustomer pos = (JContractPurchaseOrdersCustomer) ((javax.swing.JDialog) window(javax.swing.JDialog.class)).getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> button(pos.getPOTable(), "Add").doClick());
		obvatia.swing.JDataEntryDialog dialog = window(obvatia.swing.JDataEntryDialog.class);
		// Expects the contract's code and description joined by a spaced vertical bar.
		assertEquals("C-96 | Workwear", ((JContractPOCustomer) dialog.getPresentationObject()).txtContract.getText());
	}

	@Test
	void aFuturePriceListIsDeletedAndAnActiveOneEnded() throws Throwable
	{
		// Two lists for the contract: 9607 becomes active far in the future, and 9608 is already
		// active.
		TestDatabase.committed(() -> {
			TestDatabase.sql("delete from PRICELISTPERCUSTOMER where CONTRACT_ID = ?", CONTRACT);
			TestDatabase.sql("insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, CONTRACT_ID, DATEACTIVE) values (9607, ?, ?, DATE '2099-01-01')", CUSTOMER, CONTRACT);
			return TestDatabase.sql("insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, CONTRACT_ID, DATEACTIVE) values (9608, ?, ?, DATE '2026-01-01')", CUSTOMER, CONTRACT);
		});
		JContract jc = open();
		PriceListsPerContractTable[] table = new PriceListsPerContractTable[1];
		SwingUtilities.invokeAndWait(() -> table[0] = jc.actionPriceLists());
		// Both lists are shown, the newest first.
		assertEquals(2, table[0].getTableModel().getRowCount());
		// the newest (future) list is first: its button deletes
		SwingUtilities.invokeAndWait(() -> table[0].getTable().setRowSelectionInterval(0, 0));
		assertNotNull(button(table[0], "Delete"));
		// Queued with invokeLater because, for the future list, the action asks a modal yes/no
		// question.
		SwingUtilities.invokeLater(() -> {
			try
			{
				table[0].openPriceListsPerContractDialog();
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
		javax.swing.JDialog question = null;
		long until = System.currentTimeMillis() + 10000;
		// Polls every 100 ms for up to 10 s for a visible dialog that has a Yes button.
		while (question == null && System.currentTimeMillis() < until)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof javax.swing.JDialog && w.isVisible() && button(((javax.swing.JDialog) w).getContentPane(), "Yes") != null)
					question = (javax.swing.JDialog) w;
		}
		javax.swing.AbstractButton yes = button(question.getContentPane(), "Yes");
		SwingUtilities.invokeAndWait(yes::doClick);
		Thread.sleep(300);
		// The future list is deleted outright and only the active one remains.
		assertEquals(0, TestDatabase.count("PRICELISTPERCUSTOMER", "PRICELISTPERCUSTOMER_ID = 9607"));
		assertEquals(1, table[0].getTableModel().getRowCount());

		// the active list is ended through the end form, not before its start
		SwingUtilities.invokeAndWait(() -> table[0].getTable().setRowSelectionInterval(0, 0));
		assertNotNull(button(table[0], "End"));
		SwingUtilities.invokeLater(() -> {
			try
			{
				table[0].openPriceListsPerContractDialog();
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
		ContractPriceListEndForm form = window(ContractPriceListEndForm.class);
		boolean[] ok = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			// The end form is disposed here, after actionOk has run.
			ok[0] = form.actionOk();
			form.dispose();
		});
		assertTrue(ok[0]);
		// The active list's DATEINACTIVE becomes today's date.
		assertEquals(1, TestDatabase.count("PRICELISTPERCUSTOMER", "PRICELISTPERCUSTOMER_ID = 9608 and DATEINACTIVE = CURRENT_DATE"));
	}

	@Test
	void anInvoiceLineTypeOfACustomersPurchaseOrderIsAddedAndRemoved() throws Throwable
	{
		// Seeds purchase order 9611 linked to contract-customer 9603, with no invoice line types,
		// and invoice line type 9613 described as Rental.
		TestDatabase.committed(() -> {
			TestDatabase.sql("merge into CONTRACTPURCHASEORDER (CONTRACTPURCHASEORDER_ID, CONTRACT_ID, PURCHASEORDERNUMBER, STARTDATE, EXPIRATIONDATE, POVALUE) "
					+ " key (CONTRACTPURCHASEORDER_ID) values (9611, ?, 'PO-97', DATE '2026-07-01', DATE '2027-06-30', 800)", CONTRACT);
			TestDatabase.sql("merge into CONTRACTPOCUSTOMER (CONTRACTPOCUSTOMER_ID, CONTRACTPURCHASEORDER_ID, CONTRACTCUSTOMER_ID, STARTDATE) key (CONTRACTPOCUSTOMER_ID) "
					+ " values (9612, 9611, 9603, DATE '2026-07-01')");
			TestDatabase.sql("delete from CONTRACTPOINVLINETYPE where CONTRACTPURCHASEORDER_ID = 9611");
			return TestDatabase.sql("merge into INVOICELINETYPE (INVOICELINETYPE_ID, LINETYPE, DESCRIPTION) key (INVOICELINETYPE_ID) values (9613, 96, 'Rental')");
		});
		// The finally block removes link row 9612 even when the test fails, so other tests see no
		// extra link.
		try
		{
			JContract jc = open();
			SwingUtilities.invokeAndWait(jc::actionPurchaseOrders);
			JContractPurchaseOrdersCustomer pos = (JContractPurchaseOrdersCustomer) ((javax.swing.JDialog) window(javax.swing.JDialog.class)).getContentPane().getComponent(0);
			JContractPurchaseOrder[] form = new JContractPurchaseOrder[1];
			SwingUtilities.invokeAndWait(() -> {
				// Selects the first purchase order and opens its form, whose invoice line type
				// table starts empty.
				pos.getPOTable().getTable().setRowSelectionInterval(0, 0);
				form[0] = pos.actionInvoiceLineTypes();
			});
			ContractPOInvoiceLineTypesTable table = form[0].getInvoiceLineTypesTable();
			assertEquals(0, table.getTableModel().getRowCount());
			// Queued with invokeLater because the available-options window is modal.
			SwingUtilities.invokeLater(() -> table.getAddButton().doClick());
			obvatia.swing.JABSAvailableOptions options = window(obvatia.swing.JABSAvailableOptions.class);
			SwingUtilities.invokeAndWait(() -> {
				// The first JABSTable in the options window holds the available line types. Every
				// column is searched for Rental, and the last matching row is selected.
				obvatia.swing.JABSTable available = find(options.getContentPane(), obvatia.swing.JABSTable.class, null);
				int row = -1;
				for (int i = 0; i < available.getModel().getRowCount(); i++)
					for (int c = 0; c < available.getModel().getColumnCount(); c++)
						if ("Rental".equals(available.getModel().getValueAt(i, c)))
							row = i;
				available.setRowSelectionInterval(row, row);
				button(options.getContentPane(), ">").doClick();
				assertTrue(options.actionOk());
				// The chosen type becomes a table line, and saveAllLines writes the lines to the
				// database.
				table.saveAllLines();
			});
			assertEquals(1, TestDatabase.count("CONTRACTPOINVLINETYPE", "CONTRACTPURCHASEORDER_ID = 9611 and INVOICELINETYPE_ID = 9613"));
			assertEquals(1, table.getTableModel().getRowCount());
			deleteFirstRow(table);
			assertEquals(0, TestDatabase.count("CONTRACTPOINVLINETYPE", "CONTRACTPURCHASEORDER_ID = 9611"));
		}
		finally
		{
			TestDatabase.committed(() -> TestDatabase.sql("delete from CONTRACTPOCUSTOMER where CONTRACTPOCUSTOMER_ID = 9612"));
		}
	}

	/** Opens Add of the plants table, moves the row with the text from one side to the other and saves. */
	private static void movePlant(ContractPlantsTable table, int side, String arrow) throws Exception
	{
		SwingUtilities.invokeLater(() -> button(table, "Add").doClick());
		AvailableContractPlants options = window(AvailableContractPlants.class);
		SwingUtilities.invokeAndWait(() -> {
			// side picks a table by its index in depth-first order. The test passes 0 with > to
			// add the plant and 1 with < to remove it.
			java.util.List<obvatia.swing.JABSTable> tables = new java.util.ArrayList<>();
			collect(options.getContentPane(), tables);
			obvatia.swing.JABSTable t = tables.get(side);
			for (int i = 0; i < t.getModel().getRowCount(); i++)
				if ("P96".equals(t.getModel().getValueAt(i, 0)))
					t.setRowSelectionInterval(i, i);
			button(options.getContentPane(), arrow).doClick();
			assertTrue(options.actionOk());
			try
			{
				// Writes the table's rows after the options window is accepted, and wraps checked
				// exceptions for the Runnable.
				table.saveAll();
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Collects JABSTables in depth-first order without searching inside them.
	 */
	private static void collect(Container c, java.util.List<obvatia.swing.JABSTable> tables)
	{
		for (Component comp : c.getComponents())
			if (comp instanceof obvatia.swing.JABSTable)
				tables.add((obvatia.swing.JABSTable) comp);
			else if (comp instanceof Container)
				collect((Container) comp, tables);
	}

	@Test
	void aPlantOfTheContractIsChosenAndRemoved() throws Throwable
	{
		TestDatabase.committed(() -> {
			// Starts with no plants for the contract and a plant P96 with ID 9620.
			TestDatabase.sql("delete from CONTRACTPLANT where CONTRACT_ID = ?", CONTRACT);
			return TestDatabase.sql("merge into PLANT (PLANT_ID, CODE, DESCRIPTION) key (PLANT_ID) values (9620, 'P96', 'Laundry south')");
		});
		JContract jc = open();
		ContractPlantsTable[] table = new ContractPlantsTable[1];
		SwingUtilities.invokeAndWait(() -> table[0] = jc.actionPlants());
		assertEquals(0, table[0].getTableModel().getRowCount());
		movePlant(table[0], 0, ">");
		// Choosing the plant stores one active row for the contract.
		assertEquals(1, TestDatabase.count("CONTRACTPLANT", "CONTRACT_ID = ? and PLANT_ID = 9620 and ACTIVE = 'Y'", CONTRACT));
		assertEquals("Laundry south", table[0].getTableModel().getValueAt(0, 1));
		// Moving the plant back and saving removes the row entirely.
		movePlant(table[0], 1, "<");
		assertEquals(0, TestDatabase.count("CONTRACTPLANT", "CONTRACT_ID = ?", CONTRACT));
	}

	@Test
	void compliancyFollowsTheRuleAndTheMostSevereStateWins()
	{
		// With the given flag, rule 0 yields SUGGESTED, rules 1 and 2 yield OVERRULABLE_DIFF and
		// NOT_COMPLIANT, and rule 7 yields NOT_IN_CONTRACT.
		assertEquals(COMPLIANCY.SUGGESTED, CompliancyDelegate.calculateCompliancy(0, true));
		assertEquals(COMPLIANCY.OVERRULABLE_DIFF, CompliancyDelegate.calculateCompliancy(1, false));
		assertEquals(COMPLIANCY.NOT_COMPLIANT, CompliancyDelegate.calculateCompliancy(2, false));
		assertEquals(COMPLIANCY.NOT_IN_CONTRACT, CompliancyDelegate.calculateCompliancy(7, true));
		CompliancyDelegate d = new CompliancyDelegate();
		// NOT_COMPLIANT outranks SUGGESTED and COMPLIANT, and OVERRULABLE_DIFF outranks
		// SUGGESTED_DIFF. An empty list gives null.
		assertEquals(COMPLIANCY.NOT_COMPLIANT, d.getGeneralCompliancy(Arrays.asList(COMPLIANCY.SUGGESTED, COMPLIANCY.NOT_COMPLIANT, COMPLIANCY.COMPLIANT)));
		assertEquals(COMPLIANCY.OVERRULABLE_DIFF, d.getGeneralCompliancy(Arrays.asList(COMPLIANCY.SUGGESTED_DIFF, COMPLIANCY.OVERRULABLE_DIFF)));
		assertNull(d.getGeneralCompliancy(Arrays.asList()));
	}

	@Test
	void budgetProtectionOfAProductIsSavedAndShownAgainWithTheMaintenancePriceFromTheRent() throws Throwable
	{
		// Enables the budget protection module and gives contract product 9610 no protection of
		// its own, with a 5 % maintenance percentage on the contract component.
		TestDatabase.committed(() -> {
			TestDatabase.sql("merge into PLANTMODULE (PLANTCODE, MODULECODE) key (PLANTCODE, MODULECODE) values ('P1', 'BUDGETPROTECTION')");
			TestDatabase.sql("merge into CONTRACTPRODUCT (CONTRACTPRODUCT_ID, CONTRACT_ID) key (CONTRACTPRODUCT_ID) values (9610, ?)", CONTRACT);
			TestDatabase.sql("delete from CONTRACTPRODUCTBGPROTECTION where CONTRACTPRODUCT_ID = 9610");
			TestDatabase.sql("delete from CONTRACTCOMPONENTBGPROTECTION where CONTRACT_ID = ?", CONTRACT);
			TestDatabase.sql("insert into CONTRACTCOMPONENTBGPROTECTION (CONTRACT_ID, MATERIALMAINTENANCEPERCENTAGE) values (?, 5)", CONTRACT);
			return null;
		});
		// The product and its price list entry exist only in memory. Rent of price type 2 at 40 is
		// set as current price 2.
		obvatia.bl.product.Product product = new obvatia.bl.product.Product();
		product.setTypeOfMerchandise(1);
		product.setMaterialMaintenanceProtection(1);
		obvatia.bl.customer.ProductListPerCustomer plpc = new obvatia.bl.customer.ProductListPerCustomer();
		plpc.setProduct(product);
		plpc.setRentType(1);
		obvatia.bl.customer.GenericPrice rent = new obvatia.bl.customer.GenericPrice();
		rent.setPriceType(2);
		rent.setPrice(40D);
		plpc.setCurrentPrice(2, rent);
		JContract jc = open();
		boolean[] saved = new boolean[1];
		// Called on the test thread. The same plpc is passed again when reopening, so the rent
		// behind the price is unchanged.
		jc.openProduct(new obvatia.bl.contract.ContractProduct(9610), plpc);
		SwingUtilities.invokeAndWait(() -> {
			jc.selectPage(AbsTreeDialogListBuilder.CONTRACT_PRODUCT_BUDGET_PROTECTION);
			BudgetProtectionContractControls c = ((JContractProductBudgetProtection) jc.getPage(AbsTreeDialogListBuilder.CONTRACT_PRODUCT_BUDGET_PROTECTION)).getControls();
			c.cbMaterialMaintenanceProtection.doClick();
			c.cbGarmentLossProtection.setSelected(true);
			// the contract's 5 % of the rent of 40.00
			assertEquals(2D, c.mmpPriceField.getValue(), 1e-9);
			saved[0] = jc.actionSave();
		});
		assertTrue(saved[0]);

		JContract again = open();
		again.openProduct(new obvatia.bl.contract.ContractProduct(9610), plpc);
		BudgetProtectionContractControls c = ((JContractProductBudgetProtection) again.getPage(AbsTreeDialogListBuilder.CONTRACT_PRODUCT_BUDGET_PROTECTION)).getControls();
		assertTrue(c.cbMaterialMaintenanceProtection.isSelected());
		assertTrue(c.cbGarmentLossProtection.isSelected());
		// The specific checkbox stays cleared, so the percentage shown below is the contract
		// component's 5.
		assertFalse(c.cbSpecific.isSelected());
		assertEquals(5D, c.txtMaintenancePercentage.getValue(), 1e-9);
		assertEquals(2D, c.mmpPriceField.getValue(), 1e-9);
	}

	@Test
	void aProductOfTheContractOpensFromTheProductsPageAndItsMiscellaneousPageSavesItsGainFields() throws Throwable
	{
		// Seeds product SMOCK 9611 as contract product 9614, plus reason 9612 and competitor 9613.
		// The product's miscellaneous and delivery rows are deleted so that the saves below create
		// them.
		TestDatabase.committed(() -> {
			TestDatabase.sql("merge into PRODUCT (PRODUCT_ID, CODE, DESCRIPTION) key (PRODUCT_ID) values (9611, 'SMOCK', 'Smock')");
			TestDatabase.sql("merge into CONTRACTPRODUCT (CONTRACTPRODUCT_ID, CONTRACT_ID, PRODUCT_ID) key (CONTRACTPRODUCT_ID) values (9614, ?, 9611)", CONTRACT);
			TestDatabase.sql("delete from CONTRACTPRODUCTMISC where CONTRACTPRODUCT_ID = 9614");
			TestDatabase.sql("delete from CONTRACTPRODUCTORDERDELIVERY where CONTRACTPRODUCT_ID = 9614");
			TestDatabase.sql("merge into GAINLOSTREASON (GAINLOSTREASON_ID) key (GAINLOSTREASON_ID) values (9612)");
			TestDatabase.sql("merge into COMPETITOR (COMPETITOR_ID) key (COMPETITOR_ID) values (9613)");
			return null;
		});
		JContract jc = open();
		JContractProductMiscellaneous misc = openSmock(jc);
		boolean[] saved = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("SMOCK", ((obvatia.bl.contract.ContractProduct) jc.getPage(AbsTreeDialogListBuilder.CONTRACT_PRODUCT_GENERAL).getCurrentObject()).getProduct().getCode());
			jc.selectPage(AbsTreeDialogListBuilder.CONTRACT_PRODUCT_MISCELLANEOUS);
			// Index 1 of each combo box is expected to hold 9612 and 9613, which the reopened
			// screen checks by equality.
			find(misc, obvatia.forms.customer.GainLostReasonComboBox.class, null).setSelectedIndex(1);
			find(misc, obvatia.forms.customer.CompetitorComboBox.class, null).setSelectedIndex(1);
			saved[0] = jc.actionSave();
			// the general page stores the product's period, the ordering page its key row
			jc.selectPage(AbsTreeDialogListBuilder.CONTRACT_PRODUCT_GENERAL);
			assertTrue(jc.actionSave());
			jc.selectPage(AbsTreeDialogListBuilder.CONTRACT_PRODUCT_ORDERING);
			assertTrue(jc.actionSave());
		});
		assertTrue(saved[0]);
		// The ordering page's save created exactly one delivery row for the product.
		assertEquals(1, TestDatabase.count("CONTRACTPRODUCTORDERDELIVERY", "CONTRACTPRODUCT_ID = 9614"));

		JContractProductMiscellaneous again = openSmock(open());
		assertEquals(new obvatia.bl.customer.GainLostReason(9612), find(again, obvatia.forms.customer.GainLostReasonComboBox.class, null).getSelectedItem());
		assertEquals(new obvatia.bl.contract.Competitor(9613), find(again, obvatia.forms.customer.CompetitorComboBox.class, null).getSelectedItem());
	}

	@Test
	void theImageCarePriceHistoryIsBuiltForAFieldInAnInternalFrame() throws Throwable
	{
		JContractImageCarePriceField[] field = new JContractImageCarePriceField[1];
		// The field is placed in an internal frame inside a frame that is never shown. initDialogs
		// then builds the field's window dialog.
		SwingUtilities.invokeAndWait(() -> {
			javax.swing.JFrame f = new javax.swing.JFrame();
			javax.swing.JInternalFrame screen = new javax.swing.JInternalFrame();
			field[0] = new JContractImageCarePriceField(9);
			screen.getContentPane().add(field[0]);
			f.getContentPane().add(screen);
			field[0].initDialogs();
		});
		assertNotNull(field[0].getWindowDialog());
	}

	/**
	 * Selects the list entry whose ID is 9614, opens it as a product of the contract and returns
	 * that product's miscellaneous page.
	 */
	private static JContractProductMiscellaneous openSmock(JContract jc) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			JContractComponentsProducts products = (JContractComponentsProducts) jc.getPage(AbsTreeDialogListBuilder.CONTRACT_COMPONENTS_PRODUCTS);
			for (int i = 0; i < products.lstProducts.getModel().getSize(); i++)
				if (products.lstProducts.getModel().getElementAt(i).getID() == 9614)
					products.lstProducts.setSelectedIndex(i);
			products.actionOpenProduct();
		});
		return (JContractProductMiscellaneous) jc.getPage(AbsTreeDialogListBuilder.CONTRACT_PRODUCT_MISCELLANEOUS);
	}
}
