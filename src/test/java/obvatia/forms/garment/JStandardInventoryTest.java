/*
 * Drives the wearer function and standard inventory screens through Swing against the test
 * database. One test checks that a standard inventory row is refused while the rent customer's
 * product has no rent price and saved once it has one; one raises the quantity put in use, answers
 * two questions and generates the offered work orders; one adds a wearer function for a customer
 * picked in a combo. Each test calls start() first, and screens are opened through the main menu
 * by openFromMenu. The helpers select table rows and combo items by predicate, find components by
 * type, text or accessible name, and poll for windows from the test thread while the event thread
 * shows them.
 */
package obvatia.forms.garment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.bl.garment.StandardInventory;
import obvatia.bl.garment.WearerFunction;
import obvatia.bl.product.Product;
import obvatia.dal.TestDatabase;
import obvatia.forms.ClientMain;
import obvatia.forms.product.ProductComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.swing.JABSSpinField;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.util.SelectionCriteria;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JStandardInventoryTest
{
	@AfterEach
	void closeWindows() throws Exception
	{
		// The guard matches the assumption each test makes: without a display no window was
		// opened.
		if (!GraphicsEnvironment.isHeadless())
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					w.dispose();
			});
	}

	@Test
	void standardInventoryWithoutRentPriceIsRefusedThenSaved() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		start();
		// customer 9002 rents per product (specification 6); its jacket has no rent price yet
		TestDatabase.committed(() -> {
			TestDatabase.sql("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, GARMENTRENTSPECIFICATION) values (9002, 9002, 'Rent customer', 6)");
			TestDatabase.sql("insert into PRODUCT (PRODUCT_ID, CODE, DESCRIPTION, TYPEOFMERCHANDISE) values (9003, 'JACKET', 'Jacket', 3)");
			TestDatabase.sql("insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID) values (9004, 9002, 9003)");
			TestDatabase.sql("insert into WEARERFUNCTION (WEARERFUNCTION_ID, CUSTOMER_ID, CODE) values (9002, 9002, 'RNT')");
			// The setting is switched on for plant 1 only for this test and is removed in the
			// finally block below.
			TestDatabase.sql("insert into SYSTEMSETTING (CODE, PLANT_ID, SETTINGVALUE) values ('WEARERINVENTPRICE', 1, 'Y')");
			return null;
		});
		try
		{
			JDataEntryDialog dialog = openStandardInventory(9002, "Add");
			JStandardInventory po = (JStandardInventory) dialog.getPresentationObject();
			SwingUtilities.invokeAndWait(() -> select(find(po, ProductComboBox.class), o -> "JACKET".equals(((Product) o).getCode())));
			// no rent price: the message is shown and nothing is saved
			boolean[] saved = { true };
			// actionSave shows a modal message, so it is posted with invokeLater and the test
			// thread looks for the "Message" window to close it.
			SwingUtilities.invokeLater(() -> saved[0] = dialog.actionSave());
			Window message = window(w -> w instanceof Dialog && "Message".equals(((Dialog) w).getTitle()));
			SwingUtilities.invokeAndWait(() -> button(message, "OK").doClick());
			// This empty task returns only after every earlier event has run, so the posted save
			// has finished and set saved[0] before the check.
			SwingUtilities.invokeAndWait(() -> {
			});
			assertFalse(saved[0]);
			assertEquals(null, standardInventory(9002, 9003));

			// With a rent price for customer 9002 and product 9003 committed, the same dialog can
			// now save.
			TestDatabase.committed(() -> TestDatabase.sql("insert into CUSTOMERRESIDENTIALRENTPRICE (CUSTOMERRESIDENTALRENTPRICE_ID, CUSTOMER_ID, PRODUCT_ID, "
					+ "SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STARTDATE, PRICE) values (9001, 9002, 9003, 0, 0, DATE '2026-01-01', 4.5)"));
			SwingUtilities.invokeAndWait(() -> {
				ProductComboBox products = find(po, ProductComboBox.class);
				// Clearing the product and choosing it again checks that the highlight is set and
				// removed.
				products.setSelectedItem(null);
				// the not-null highlight follows the product chosen or cleared
				assertEquals(JABSComboBox.NOT_NULL_COLOR, products.getBackground());
				select(products, o -> "JACKET".equals(((Product) o).getCode()));
				assertNotEquals(JABSComboBox.NOT_NULL_COLOR, products.getBackground());
				spin(po, "Put in use").setIntValue(2);
				assertTrue(dialog.actionSave());
			});
			// Read back from the server: put in use is the 2 entered above.
			assertEquals(2, standardInventory(9002, 9003).getPutInUse());
		}
		finally
		{
			// Runs even when an assertion fails, so the setting never reaches later tests.
			TestDatabase.committed(() -> TestDatabase.sql("delete from SYSTEMSETTING where CODE = 'WEARERINVENTPRICE'"));
		}
	}

	@Test
	void raisedStandardInventoryUpdatesTheWearersAndOffersWorkOrders() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		start();
		// Modify selects the row of product 9001 in the standard inventory of function 9001.
		JDataEntryDialog dialog = openStandardInventory(9001, "Modify");
		JStandardInventory po = (JStandardInventory) dialog.getPresentationObject();
		SwingUtilities.invokeAndWait(() -> spin(po, "Put in use").setIntValue(5));
		// The save asks two questions, so it is posted and the loop below answers both with Yes.
		SwingUtilities.invokeLater(dialog::actionSave);
		for (int i = 0; i < 2; i++)
		{
			Window question = window(w -> w instanceof Dialog && "Question".equals(((Dialog) w).getTitle()) && w.isVisible());
			SwingUtilities.invokeAndWait(() -> button(question, "Yes").doClick());
			// Waiting until the answered question is hidden keeps the next pass from matching the
			// same dialog again.
			waitGone(question);
		}
		GenerateWorkOrderForm offer = (GenerateWorkOrderForm) window(w -> w instanceof GenerateWorkOrderForm);
		SwingUtilities.invokeAndWait(() -> {
			// wearers 1 and 2 had the old 3 shirts; wearer 3 had 2 of his own
			assertEquals(2, offer.getTable().getRowCount());
			// Raising put in use from the 3 named above to 5 leaves 2 per wearer, matching the two
			// work orders of quantity 2 checked below.
			offer.actionOk();
			assertEquals(2, offer.getGenerated());
		});
		assertEquals(5, ProxyAppServer.getInstance().getGarmentMgr().genericLoad(9001, StandardInventory.class).getPutInUse());
		assertEquals(2L, TestDatabase.count("WORKORDER", "PRODUCT_ID = 9001 and QUANTITY = 2"));
	}

	@Test
	void wearerFunctionIsAddedForACustomerChosenInTheCombo() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		start();
		SwingUtilities.invokeAndWait(() -> {
			WearerFunctionTable table = openFromMenu("WearerFunctions", WearerFunctionTable.class);
			button(table, "Add").doClick();
		});
		JDataEntryDialog dialog = (JDataEntryDialog) window(w -> w instanceof JDataEntryDialog && ((JDataEntryDialog) w).getPresentationObject() instanceof JWearerFunction);
		JWearerFunction po = (JWearerFunction) dialog.getPresentationObject();
		SwingUtilities.invokeAndWait(() -> {
			select(find(po, obvatia.forms.customer.CustomerComboBox.class), o -> ((obvatia.bl.customer.Customer) o).getID() == 9001);
			// The code field is found by its component name; get() throws if no field has that
			// name.
			all(po, javax.swing.JTextField.class).stream().filter(f -> "code".equals(f.getName())).findFirst().get().setText("CLN");
			assertTrue(dialog.actionSave());
		});
		assertEquals(1L, TestDatabase.count("WEARERFUNCTION", "CUSTOMER_ID = 9001 and CODE = 'CLN'"));
	}

	private static void start() throws Exception
	{
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		ClientMain.startSession(new Properties());
	}

	/**
	 * Opens the wearer function and, in its standard inventory, adds or modifies the shirt row.
	 */
	private static JDataEntryDialog openStandardInventory(long function, String action) throws Exception
	{
		// Opens the function table, selects the function by ID and opens it with Modify; then the
		// standard inventory action runs in the function dialog.
		SwingUtilities.invokeAndWait(() -> {
			WearerFunctionTable table = openFromMenu("WearerFunctions", WearerFunctionTable.class);
			selectRow(table, o -> ((WearerFunction) o).getID() == function);
			button(table, "Modify").doClick();
		});
		// Matching on the presentation object tells the function dialog apart from any other
		// JDataEntryDialog that is visible.
		JDataEntryDialog wf = (JDataEntryDialog) window(w -> w instanceof JDataEntryDialog && ((JDataEntryDialog) w).getPresentationObject() instanceof JWearerFunction);
		JWearerFunction wfo = (JWearerFunction) wf.getPresentationObject();
		SwingUtilities.invokeAndWait(() -> {
			if (action.equals("Modify"))
				selectRow(wfo.getStandardInventoryTable(), o -> ((StandardInventory) o).getProduct().getID() == 9001);
			button(wfo.getStandardInventoryTable(), action).doClick();
		});
		return (JDataEntryDialog) window(w -> w instanceof JDataEntryDialog && ((JDataEntryDialog) w).getPresentationObject() instanceof JStandardInventory);
	}

	/**
	 * Loads every standard inventory row of the function from the server and returns the one for
	 * the product, or null if there is none.
	 */
	private static StandardInventory standardInventory(long function, long product) throws Exception
	{
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("WEARERFUNCTION_ID", SelectionCriteria.EQUAL, function, SelectionCriteria.AND);
		for (StandardInventory si : ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, StandardInventory.class))
			if (si.getProduct().getID() == product)
				return si;
		return null;
	}

	/**
	 * Each matching row replaces the selection, so with several matches the last one stays
	 * selected.
	 */
	private static void selectRow(JABSTablePanel t, Predicate<Object> which)
	{
		for (int i = 0; i < t.getTableModel().getRowCount(); i++)
			if (which.test(t.getTableModel().getObjectAt(i)))
			{
				int view = t.getTable().convertModelRowToViewRow(i);
				t.getTable().setRowSelectionInterval(view, view);
			}
	}

	/**
	 * Null items are skipped so the predicates may cast without a check; the last match wins.
	 */
	private static void select(JComboBox cb, Predicate<Object> which)
	{
		for (int i = 0; i < cb.getItemCount(); i++)
			if (cb.getItemAt(i) != null && which.test(cb.getItemAt(i)))
				cb.setSelectedIndex(i);
	}

	/**
	 * Returns the spin field whose accessible name equals the name, or null.
	 */
	private static JABSSpinField spin(Container c, String name)
	{
		for (JABSSpinField f : all(c, JABSSpinField.class))
			if (name.equals(f.getAccessibleContext().getAccessibleName()))
				return f;
		return null;
	}

	/**
	 * First match in depth-first order; an IndexOutOfBoundsException is thrown if there is none.
	 */
	private static <T> T find(Container c, Class<T> type)
	{
		return all(c, type).get(0);
	}

	/**
	 * Collects matches in depth-first pre-order; a matching component that is itself a container
	 * is searched inside too.
	 */
	private static <T> List<T> all(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		for (Component comp : c.getComponents())
		{
			if (type.isInstance(comp))
				found.add(type.cast(comp));
			if (comp instanceof Container)
				found.addAll(all((Container) comp, type));
		}
		return found;
	}

	/**
	 * Polls every 50 ms for up to 5 s for a visible window the predicate accepts, and fails the
	 * test on timeout.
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
	 * Returns after 5 s even if the window is still visible, without failing.
	 */
	private static void waitGone(Window w) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && w.isVisible())
			Thread.sleep(50);
	}

	private static AbstractButton button(Container c, String text)
	{
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/**
	 * Opens the screen through its item of the main window's menu and returns it.
	 */
	static <T> T openFromMenu(String formName, Class<T> type)
	{
		// Every menu item with that component name is clicked, in each menu; then the first
		// component of the type in the main content pane is returned.
		obvatia.forms.MainFrame main = obvatia.forms.MainFrame.getInstance();
		for (int m = 0; m < main.getJMenuBar().getMenuCount(); m++)
			for (Component item : main.getJMenuBar().getMenu(m).getMenuComponents())
				if (formName.equals(item.getName()))
					((AbstractButton) item).doClick();
		return findIn(main.getContentPane(), type);
	}

	/**
	 * Depth-first; returns the first component of the type, or null if there is none.
	 */
	private static <T> T findIn(Container c, Class<T> type)
	{
		for (Component comp : c.getComponents())
		{
			if (type.isInstance(comp))
				return type.cast(comp);
			if (comp instanceof Container)
			{
				T found = findIn((Container) comp, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
