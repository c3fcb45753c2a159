/*
 * Exercises the customer screen end to end through its real windows. It seeds a contract with its
 * customer link and two purchase orders, opens customer 9001 from the menu and checks the
 * contracts table. It then links one purchase order and checks the stored dates, sets budget
 * protection through its dialog, saves the customer and reads the protection back. Finally it
 * reopens the screen to check the summary and that Esc discards a change. Actions that open
 * dialogs are posted with invokeLater while the test thread polls for the window; checks and
 * clicks run on the event thread through invokeAndWait.
 */
package obvatia.forms.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBudgetProtection;
import obvatia.dal.TestDatabase;
import obvatia.forms.ClientMain;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JDataEntryDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JCustomerContractsTest
{
	@AfterEach
	void closeWindows() throws Exception
	{
		// Windows are touched only when a display exists; headless, the test is skipped and
		// nothing was opened.
		if (!GraphicsEnvironment.isHeadless())
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					w.dispose();
			});
	}

	/**
	 * The customer screen lists the customer's contracts, links a PO of a contract to the
	 * customer with the default dates, and saves the budget protection set in its dialog (F10).
	 */
	@Test
	void contractsPurchaseOrderLinkAndBudgetProtection() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		ClientMain.startSession(new Properties());
		TestDatabase.committed(() -> {
		// MERGE with KEY lets the seeding run again, updating the same ids instead of failing on
		// duplicate keys.
		TestDatabase.sql("MERGE INTO CONTRACT (CONTRACT_ID, CODE, DESCRIPTION, OWNER, CUSTOMER_ID, ENDDATE, DURATION) KEY (CONTRACT_ID) "
				+ "VALUES (9101, 'C-9101', 'Rental', 'SALES', 9001, DATE '2027-12-31', 24)");
		TestDatabase.sql("MERGE INTO CONTRACTCUSTOMER (CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_ID, STARTDATE, ENDDATE) KEY (CONTRACTCUSTOMER_ID) "
				+ "VALUES (9101, 9101, 9001, DATE '2026-01-01', DATE '2027-12-31')");
		TestDatabase.sql("MERGE INTO CONTRACTPURCHASEORDER (CONTRACTPURCHASEORDER_ID, CONTRACT_ID, PURCHASEORDERNUMBER, STARTDATE, EXPIRATIONDATE) "
				+ "KEY (CONTRACTPURCHASEORDER_ID) VALUES (9101, 9101, 'PO-9101', DATE '2026-03-01', DATE '2027-06-30')");
		// A second purchase order of the same contract, whose period ends before the contract
		// customer link starts.
		TestDatabase.sql("MERGE INTO CONTRACTPURCHASEORDER (CONTRACTPURCHASEORDER_ID, CONTRACT_ID, PURCHASEORDERNUMBER, STARTDATE, EXPIRATIONDATE) "
				+ "KEY (CONTRACTPURCHASEORDER_ID) VALUES (9102, 9101, 'PO-9102', DATE '2025-01-01', DATE '2025-12-31')");
		// Deletes any stored protection so the field starts at "Not applicable"; the lambda
		// returns the result of this last statement.
		return TestDatabase.sql("DELETE FROM CUSTOMERBUDGETPROTECTION WHERE CUSTOMER_ID = 9001");
		});
		SwingUtilities.invokeAndWait(() -> {
			openCustomer9001();
		});
		// Waits up to five seconds for the dialog whose presentation object is a JCustomer.
		JDataEntryDialog customerDialog = (JDataEntryDialog) window(w -> w instanceof JDataEntryDialog
				&& ((JDataEntryDialog) w).getPresentationObject() instanceof JCustomer);
		JCustomer jc = (JCustomer) customerDialog.getPresentationObject();
		ContractsPerCustomerTable contracts = jc.getContractsTable();
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(1, contracts.getTableModel().getRowCount());
			assertEquals("C-9101", ((ContractsPerCustomer) contracts.getTableModel().getObjectAt(0)).getCode());
			contracts.getTable().setRowSelectionInterval(0, 0);
		});

		// Posted rather than awaited, so the test thread is free to find the link dialog while it
		// is open.
		SwingUtilities.invokeLater(() -> jc.actionLinkPurchaseOrder());
		JDataEntryDialog link = (JDataEntryDialog) window(w -> w instanceof JDataEntryDialog
				&& ((JDataEntryDialog) w).getPresentationObject() instanceof JPurchaseOrderToCustomer);
		// picking the PO fills in the default dates: the later start and the earlier end
		SwingUtilities.invokeAndWait(() -> {
			// Takes the first combo box in the link form, skips null entries and selects the
			// purchase order with id 9101.
			javax.swing.JComboBox cb = (javax.swing.JComboBox) find(link.getPresentationObject(), javax.swing.JComboBox.class);
			for (int i = 0; i < cb.getItemCount(); i++)
				if (cb.getItemAt(i) != null && ((obvatia.bl.contract.ContractPurchaseOrder) cb.getItemAt(i)).getID() == 9101)
					cb.setSelectedIndex(i);
		});
		SwingUtilities.invokeLater(() -> link.actionSave());
		// The save hides the dialog asynchronously, so the row count waits until it is gone.
		waitUntil(() -> !link.isVisible());
		// The purchase order starts later and ends earlier than the contract customer link, so
		// both stored dates are the purchase order's own.
		assertEquals(1L, TestDatabase.count("CONTRACTPOCUSTOMER", "CONTRACTCUSTOMER_ID = 9101 and CONTRACTPURCHASEORDER_ID = 9101 "
				+ "and STARTDATE = DATE '2026-03-01' and ENDDATE = DATE '2027-06-30'"));

		CustomerBudgetProtectionField bp = jc.getBudgetProtectionField();
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("Not applicable", bp.getText());
			bp.openDialog();
			// doClick toggles the box, so this relies on it starting unticked for a customer whose
			// protection was just deleted.
			bp.cbBudgetProtection.doClick();
			bp.cbGarmentLossProtection.setSelected(true);
		});
		// F10 saves; the warning that the customer's values overrule the contract's is confirmed
		SwingUtilities.invokeLater(() -> key(bp.btnOk, KeyEvent.VK_F10, "save"));
		// The warning is recognised as any visible dialog with an OK button other than the
		// customer screen.
		Window warning = window(w -> w instanceof JDialog && w.isVisible() && button((Container) w, "OK") != null && w != customerDialog);
		SwingUtilities.invokeAndWait(() -> button((Container) warning, "OK").doClick());
		// The summary text changes only once the dialog's values have been applied to the field.
		waitUntil(() -> !"Not applicable".equals(bp.getText()));
		String summary = bp.getText();
		assertTrue(!"Not applicable".equals(summary) && !summary.isEmpty(), summary);
		// actionSave must report success; the protection is stored with the customer and then read
		// back through the customer manager.
		SwingUtilities.invokeAndWait(() -> assertTrue(customerDialog.actionSave()));
		CustomerBudgetProtection stored = ProxyAppServer.getInstance().getCustomerMgr().loadCustomerWithStatus(9001).getCustomerBudgetProtection();
		// Garment loss was ticked and repair was never touched.
		assertTrue(stored.isGarmentLoss() && !stored.isGarmentRepair());

		// shown again on the screen; Esc closes the dialog without a change
		SwingUtilities.invokeAndWait(() -> {
			openCustomer9001();
		});
		// Reopening makes a second customer dialog, so the first one is excluded by identity.
		JDataEntryDialog again = (JDataEntryDialog) window(w -> w instanceof JDataEntryDialog && w != customerDialog
				&& ((JDataEntryDialog) w).getPresentationObject() instanceof JCustomer);
		CustomerBudgetProtectionField bp2 = ((JCustomer) again.getPresentationObject()).getBudgetProtectionField();
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(summary, bp2.getText());
			bp2.openDialog();
			assertTrue(bp2.cbGarmentLossProtection.isSelected());
			bp2.cbGarmentRepairProtection.setSelected(true);
			// Esc runs the cancel action, so the repair tick just set is dropped and the summary
			// stays as saved.
			key(bp2.btnCancel, KeyEvent.VK_ESCAPE, "cancel");
			assertEquals(summary, bp2.getText());
		});
	}

	/**
	 * Must run on the event thread, as both callers do. It converts the model row to the view row,
	 * since the table may be sorted, and clicks Modify whether or not 9001 was found.
	 */
	private static void openCustomer9001()
	{
		CustomerTable table = JCustomerTest.openFromMenu("Customers", CustomerTable.class);
		for (int i = 0; i < table.getTableModel().getRowCount(); i++)
			if (((Customer) table.getTableModel().getObjectAt(i)).getID() == 9001)
				table.getTable().setRowSelectionInterval(table.getTable().convertModelRowToViewRow(i), table.getTable().convertModelRowToViewRow(i));
		button(table, "Modify").doClick();
	}

	/**
	 * Asserts that the key is bound on release in the focused-window input map to the named
	 * action, then runs that action directly with a synthetic event, so no real focus or key press
	 * is needed.
	 */
	private static void key(JComponent c, int code, String name)
	{
		assertEquals(name, c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(code, 0, true)));
		c.getActionMap().get(name).actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, name));
	}

	/**
	 * Polls every 50 ms for up to five seconds, then checks once more, so a condition that turns
	 * true at the last moment still passes.
	 */
	private static void waitUntil(java.util.function.BooleanSupplier done) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean(), "not done in time");
	}

	/**
	 * Returns the first visible window that matches; on timeout, assertNotNull on null always
	 * throws, so the final return is not reached.
	 */
	private static Window window(Predicate<Window> which) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (w.isVisible() && which.test(w))
					return w;
			Thread.sleep(50);
		}
		assertNotNull(null, "window not shown");
		return null;
	}

	/**
	 * Depth-first search that returns the first component of the given type; a matching subtree is
	 * searched twice.
	 */
	private static Component find(Container c, Class<?> type)
	{
		for (Component comp : c.getComponents())
		{
			if (type.isInstance(comp))
				return comp;
			if (comp instanceof Container && find((Container) comp, type) != null)
				return find((Container) comp, type);
		}
		return null;
	}

	/**
	 * Depth-first search by exact button text that searches each subtree only once; it returns
	 * null when nothing matches.
	 */
	private static AbstractButton button(Container c, String text)
	{
		for (Component comp : c.getComponents())
		{
			if (comp instanceof AbstractButton && text.equals(((AbstractButton) comp).getText()))
				return (AbstractButton) comp;
			if (comp instanceof Container)
			{
				AbstractButton b = button((Container) comp, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
