/*
 * Checks the supplier ordering terms dialog through Swing: a second set of terms with a start date
 * already taken is refused, a minimum order quantity that is not a multiple of the package
 * quantity is replaced by the package quantity, and the supplier model's header rows are shown
 * when the dialog is opened from a model. Each test seeds a supplier and a model, then opens the
 * model from SupplierModelTable with Modify. addTerms fills in and saves the dialog in one event
 * task, while the test thread clicks away any option pane message; stored reads the terms back
 * through the product manager.
 */
package obvatia.forms.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.dal.TestDatabase;
import obvatia.forms.ClientMain;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSSpinField;
import obvatia.swing.JDataEntryDialog;
import obvatia.util.SelectionCriteria;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.Date;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JSupplierOrderingTermsTest
{
	@AfterEach
	void closeWindows() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	void termsWithATakenStartDateOrAQuantityNotAMultipleAreRefused() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		ClientMain.startSession(new Properties());
		TestDatabase.committed(() -> {
			TestDatabase.sql("insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME) values (9601, 77, 'Weaver Ltd')");
			TestDatabase.sql("insert into SUPPLIERMODEL (SUPPLIERMODEL_ID, SUPPLIER_ID, CODE, DESCRIPTION) values (9602, 9601, 'WV-1', 'Smock')");
			return null;
		});
		SupplierOrderingTermsTable terms = openSupplierModel("WV-1").getOrderingTermsTable();

		// 8 is a multiple of 4, so the minimum is stored as entered, at terms level 1.
		assertTrue(addTerms(terms, "2026-01-01", 4, 8));
		assertEquals(8, stored("2026-01-01").getMinOrderQuantity());
		assertEquals(1, stored("2026-01-01").getOrderTermsLevel());

		// a second set with the same start date is refused
		assertFalse(addTerms(terms, "2026-01-01", 1, 1));

		// a minimum of 10 with packages of 4 is refused: the package quantity is stored instead
		assertTrue(addTerms(terms, "2026-03-01", 4, 10));
		assertEquals(4, stored("2026-03-01").getMinOrderQuantity());
		// Two rows: the first and the third set, with the refused one left out.
		assertEquals(2, terms.getTableModel().getRowCount());
	}

	@Test
	void theOwnersHeaderRowsShowTheFirstTimeTheTermsAreOpened() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		ClientMain.startSession(new Properties());
		TestDatabase.committed(() -> {
			TestDatabase.sql("insert into SUPPLIER (SUPPLIER_ID, SUPPLIERNUMBER, NAME) values (9611, 78, 'Loom Ltd')");
			TestDatabase.sql("insert into SUPPLIERMODEL (SUPPLIERMODEL_ID, SUPPLIER_ID, CODE, DESCRIPTION) values (9612, 9611, 'LM-1', 'Apron')");
			return null;
		});
		JSupplierModel model = openSupplierModel("LM-1");
		SwingUtilities.invokeAndWait(() -> button(model.getOrderingTermsTable(), "Add").doClick());
		AggSupplierOrderingTermsDialog dialog = (AggSupplierOrderingTermsDialog) window(AggSupplierOrderingTermsDialog.class, null);

		// the model row of the owner shows, the product and size rows of a model's terms do not
		assertTrue(named(dialog, "lblSupplierModel").isVisible());
		assertTrue(named(dialog, "txtSupplierModel").isVisible());
		// The field shows the model's code and description, joined by " - ".
		assertEquals("LM-1 - Apron", ((JABSRedisplayField) named(dialog, "txtSupplierModel")).getText());
		assertFalse(named(dialog, "txtSupplierProduct").isVisible());
		assertFalse(named(dialog, "txtSupplierProductSize").isVisible());
	}

	/** Selects the supplier model with the code in the models table and opens it with Modify. */
	private static JSupplierModel openSupplierModel(String code) throws Throwable
	{
		// The models table is built directly rather than from the menu; the code is matched in
		// model column 1 and converted to a view row before selecting.
		SwingUtilities.invokeAndWait(() -> {
			SupplierModelTable models = new SupplierModelTable();
			models.setAccessLevel(0);
			for (int i = 0; i < models.getTableModel().getRowCount(); i++)
				if (code.equals(models.getTableModel().getValueAt(i, 1)))
				{
					int view = models.getTable().convertModelRowToViewRow(i);
					models.getTable().setRowSelectionInterval(view, view);
				}
			button(models, "Modify").doClick();
		});
		// The first visible JDataEntryDialog is taken as the supplier model dialog.
		return (JSupplierModel) ((JDataEntryDialog) window(JDataEntryDialog.class, null)).getPresentationObject();
	}

	private static AggSupplierOrderingTerms stored(String start) throws Exception
	{
		SelectionCriteria sc = new SelectionCriteria();
		// The condition is fixed to model 9602, the model seeded by the first test.
		sc.addCondition("SUPPLIERMODEL", SelectionCriteria.EQUAL, Long.valueOf(9602), SelectionCriteria.AND);
		for (AggSupplierOrderingTerms t : ProxyAppServer.getInstance().getProductMgr().genericGetAll(sc, AggSupplierOrderingTerms.class))
			if (Date.valueOf(start).equals(t.getStartDate()))
				return t;
		return null;
	}

	/**
	 * Adds terms through the dialog, confirming any message; true when they were saved.
	 */
	private static boolean addTerms(SupplierOrderingTermsTable table, String start, int packageQty, int minQty) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> button(table, "Add").doClick());
		AggSupplierOrderingTermsDialog dialog = (AggSupplierOrderingTermsDialog) window(AggSupplierOrderingTermsDialog.class, null);
		boolean[] saved = new boolean[1];
		boolean[] done = new boolean[1];
		// Filling in the fields and saving run in one event task; a refused save is followed by
		// actionCancel, so the next Add opens a fresh dialog.
		SwingUtilities.invokeLater(() -> {
			((JABSDateField) named(dialog, "dfStartDate")).setDate(Date.valueOf(start));
			((JABSSpinField) named(dialog, "spPackageQty")).setIntValue(packageQty);
			((JABSSpinField) named(dialog, "spMinimumOrderQuantity")).setIntValue(minQty);
			saved[0] = dialog.actionSave();
			// Set only after actionSave has returned, which ends the polling loop below.
			done[0] = true;
			if (!saved[0])
				dialog.actionCancel();
		});
		// While the save waits on a modal message, the test thread finds any visible JDialog
		// holding a component named OptionPane.button and posts a click on it, checking every 100
		// ms for up to 5 s.
		long end = System.currentTimeMillis() + 5000;
		while (!done[0] && System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && named((Container) w, "OptionPane.button") != null)
					SwingUtilities.invokeLater(() -> ((AbstractButton) named((Container) w, "OptionPane.button")).doClick());
			Thread.sleep(100);
		}
		// Fails if the save task did not finish within the time allowed.
		assertTrue(done[0]);
		return saved[0];
	}

	private static Window window(Class<?> type, String title) throws Exception
	{
		// Polls every 50 ms for up to 5 s for a visible window of the type, and fails the test on
		// timeout.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isVisible())
					return w;
			Thread.sleep(50);
		}
		assertNotNull(null, type.getSimpleName() + " not shown");
		return null;
	}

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

	/**
	 * Depth-first search by component name; returns the first match, or null.
	 */
	private static Component named(Container c, String name)
	{
		for (Component comp : c.getComponents())
		{
			if (name.equals(comp.getName()))
				return comp;
			if (comp instanceof Container)
			{
				Component found = named((Container) comp, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
