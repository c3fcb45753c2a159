/*
 * Tests the residential rent table on the customer screen against the rents already stored for
 * customer 9001. It opens the customer from the menu, checks the listed rents and which of them
 * can be deleted, adds a line through its dialog and checks the rows written, then deletes that
 * line through the confirmation dialog. It also holds openFromMenu, which JCustomerContractsTest
 * reuses. Steps that show a dialog are posted, and the test thread polls for the window.
 */
package obvatia.forms.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.pwb.ResidentialRent;
import obvatia.dal.TestDatabase;
import obvatia.forms.ClientMain;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JCustomerTest
{
	@AfterEach
	void closeWindows() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					w.dispose();
			});
	}

	@Test
	void residentialRentIsListedAddedAndDeleted() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		ClientMain.startSession(new Properties());
		// openFromMenu and the clicks must run on the event thread, so the whole step is wrapped
		// in invokeAndWait.
		SwingUtilities.invokeAndWait(() -> {
			CustomerTable table = openFromMenu("Customers", CustomerTable.class);
			selectRow(table, o -> ((Customer) o).getID() == 9001);
			button(table, "Modify").doClick();
		});
		JDataEntryDialog customerDialog = (JDataEntryDialog) window(w -> w instanceof JDataEntryDialog
				&& ((JDataEntryDialog) w).getPresentationObject() instanceof JCustomer);
		ProductListPerCustomerResidentialRentTable rents = ((JCustomer) customerDialog.getPresentationObject()).getResidentialRentTable();
		SwingUtilities.invokeAndWait(() -> {
			// Relies on two rents already stored for customer 9001; this test inserts none.
			assertEquals(2, rents.getTableModel().getRowCount());
			// a client's rent adjustment on the shirts: they cannot be deleted
			selectRow(rents, o -> ((ResidentialRent) o).getProduct().getID() == 9001);
			// Column 6 of the model holds a GenericPrice, read at the selected model row rather
			// than the view row.
			assertEquals(2.5, ((GenericPrice) rents.getTableModel().getValueAt(rents.getSelectedModelRow(), 6)).getPrice());
			assertFalse(button(rents, "Delete").isEnabled());
			selectRow(rents, o -> ((ResidentialRent) o).getProduct().getID() == 9002);
			assertTrue(button(rents, "Delete").isEnabled());
			button(rents, "Add").doClick();
		});
		JDataEntryDialog lineDialog = (JDataEntryDialog) window(w -> w instanceof JDataEntryDialog
				&& ((JDataEntryDialog) w).getPresentationObject() instanceof JProductListPerCustomerRensidentialRent);
		Container line = lineDialog.getPresentationObject();
		SwingUtilities.invokeAndWait(() -> {
			// The line form's fields are found by component name; for the finishing method the
			// first non-null entry is taken.
			select((JComboBox) named(line, "product"), o -> ((Product) o).getID() == 9002);
			select((JComboBox) named(line, "size"), o -> "L".equals(((SizeDefinition) o).getCode()));
			select((JComboBox) named(line, "finishingMethod"), o -> true);
			((JTextField) named(line, "price")).setText("3.75");
			// Saving the line adds a third row to the rent table.
			assertTrue(lineDialog.actionSave());
			assertEquals(3, rents.getTableModel().getRowCount());
		});
		assertEquals(3L, TestDatabase.count("RESIDENTIALRENT", "CUSTOMER_ID = 9001"));
		// The price is stored per size: the size with code "L" picked above is the one with id
		// 9002 in the test data.
		assertEquals(1L, TestDatabase.count("CUSTOMERRESIDENTIALRENTPRICE", "CUSTOMER_ID = 9001 and SIZEDEFINITION_ID = 9002 and PRICE = 3.75"));

		// Reloads the rows from storage before the new line is looked up by its size id.
		SwingUtilities.invokeAndWait(() -> rents.actionRefreshGrid());
		// Posted because deleting asks for confirmation in a dialog titled "Delete", which the
		// test thread then answers.
		SwingUtilities.invokeLater(() -> {
			selectRow(rents, o -> ((ResidentialRent) o).getSizedefinition().getID() == 9002);
			rents.actionDeleteSelected();
		});
		Window confirm = window(w -> w instanceof javax.swing.JDialog && "Delete".equals(((javax.swing.JDialog) w).getTitle()));
		SwingUtilities.invokeAndWait(() -> button((Container) confirm, "Yes").doClick());
		// After Yes, both the table and the database are back to two rents.
		SwingUtilities.invokeAndWait(() -> assertEquals(2, rents.getTableModel().getRowCount()));
		assertEquals(2L, TestDatabase.count("RESIDENTIALRENT", "CUSTOMER_ID = 9001"));
	}

	/**
	 * Selects each matching row in turn, so when several match, the last one stays selected;
	 * nothing is selected when none match.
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
	 * Selects the first non-null item that matches and stops; the selection is left unchanged when
	 * no item matches.
	 */
	private static void select(JComboBox cb, Predicate<Object> which)
	{
		for (int i = 0; i < cb.getItemCount(); i++)
			if (cb.getItemAt(i) != null && which.test(cb.getItemAt(i)))
			{
				cb.setSelectedIndex(i);
				return;
			}
	}

	/**
	 * Returns the first component, in depth-first order, whose name equals the given one, or null.
	 */
	private static Component named(Container c, String name)
	{
		for (Component comp : all(c, Component.class))
			if (name.equals(comp.getName()))
				return comp;
		return null;
	}

	/**
	 * Collects every match in depth-first order, parent before children, and keeps descending into
	 * components that themselves match.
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
	 * Exact text match over every nested button; the first one in depth-first order wins.
	 */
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
		// Clicks every item named formName across all menus, then returns the first component of
		// the type found in the main window's content pane, or null when none is found. The screen
		// must therefore open inside the main frame, and the method must run on the event thread.
		obvatia.forms.MainFrame main = obvatia.forms.MainFrame.getInstance();
		for (int m = 0; m < main.getJMenuBar().getMenuCount(); m++)
			for (Component item : main.getJMenuBar().getMenu(m).getMenuComponents())
				if (formName.equals(item.getName()))
					((AbstractButton) item).doClick();
		return findIn(main.getContentPane(), type);
	}

	/**
	 * Depth-first search that returns the first component of the type, searching each subtree only
	 * once.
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
