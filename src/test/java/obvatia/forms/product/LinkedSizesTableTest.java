/*
 * Checks the supplier product sizes dialog through Swing: linking a laundry size to a supplier
 * size through the picker, and that clicking Save hides the dialog. No rows are inserted; both
 * tests open supplier product 9001 from the existing test data through openSupplierProduct9001,
 * which starts the application, logs in, opens the supplier products table from the main menu,
 * selects the row with Modify and waits for the dialog. Components and buttons are found by type
 * and text with depth-first searches, and windows are polled from the test thread.
 */
package obvatia.forms.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.Product;
import obvatia.forms.ClientMain;
import obvatia.forms.MainFrame;
import obvatia.proxy.ProxyAppServer;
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
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LinkedSizesTableTest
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
	void laundrySizeIsLinkedToASupplierSize() throws Throwable
	{
		// The headless assumption is made inside the helper, so this test is skipped there too.
		JDataEntryDialog dialog = openSupplierProduct9001();
		JSupplierProductSizes po = (JSupplierProductSizes) dialog.getPresentationObject();
		LinkedSizesTable linked = po.getLinkedSizesTable();
		SwingUtilities.invokeAndWait(() -> {
			// Choosing product 9001 fills the linked table with two rows, the first with "L" in
			// column 0.
			ProductComboBox products = all(po, ProductComboBox.class).get(0);
			for (int i = 0; i < products.getItemCount(); i++)
				if (products.getItemAt(i) != null && ((Product) products.getItemAt(i)).getID() == 9001)
					products.setSelectedIndex(i);
			assertEquals(2, linked.getTableModel().getRowCount());
			assertEquals("L", linked.getTableModel().getValueAt(0, 0));
			// The table is not sorted or filtered here, so row 1 is used directly as the view
			// index.
			linked.getTable().setRowSelectionInterval(1, 1);
		});
		// Modify opens the picker, so it is posted and the picker is polled for.
		SwingUtilities.invokeLater(() -> button(linked, "Modify").doClick());
		AvailableLaundryProductSizes picker = (AvailableLaundryProductSizes) window(w -> w instanceof AvailableLaundryProductSizes);
		SwingUtilities.invokeAndWait(() -> {
			JTable available = all(picker, JTable.class).get(0);
			// Selects the row with "M" in column 0; if several match, the last one stays selected.
			for (int i = 0; i < available.getRowCount(); i++)
				if ("M".equals(available.getValueAt(i, 0)))
					available.setRowSelectionInterval(i, i);
			button(picker, ">").doClick();
			assertTrue(picker.actionOk());
			assertEquals("M", linked.getTableModel().getValueAt(1, 1));
		});
		// supplier size M (9001) has laundry size M of the shirts; supplier size L none
		assertEquals("M", ProxyAppServer.getInstance().getProductMgr().getLinkedLaundrySizes(9001, 9001).get(0).getCode());
		assertTrue(ProxyAppServer.getInstance().getProductMgr().getLinkedLaundrySizes(9002, 9001).isEmpty());
	}

	@Test
	void saveClosesTheSupplierProductSizes() throws Throwable
	{
		JDataEntryDialog dialog = openSupplierProduct9001();
		// The click goes through the Save button rather than actionSave, so the dialog's own
		// button handling runs.
		SwingUtilities.invokeLater(() -> button(dialog, "Save").doClick());
		// returns once the save is done, or while its error box is shown
		SwingUtilities.invokeAndWait(() -> {});
		assertFalse(dialog.isVisible());
	}

	private static JDataEntryDialog openSupplierProduct9001() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		ClientMain.startSession(new Properties());
		SwingUtilities.invokeAndWait(() -> {
			SupplierProductTable table = (SupplierProductTable) openFromMenu("SupplierProducts", SupplierProductTable.class);
			for (int i = 0; i < table.getTableModel().getRowCount(); i++)
				if (((AggSupplierProduct) table.getTableModel().getObjectAt(i)).getID() == 9001)
					table.getTable().setRowSelectionInterval(table.getTable().convertModelRowToViewRow(i), table.getTable().convertModelRowToViewRow(i));
			button(table, "Modify").doClick();
		});
		return (JDataEntryDialog) window(w -> w instanceof JDataEntryDialog && ((JDataEntryDialog) w).getPresentationObject() instanceof JSupplierProductSizes);
	}

	private static Object openFromMenu(String formName, Class<?> type)
	{
		MainFrame main = MainFrame.getInstance();
		for (int m = 0; m < main.getJMenuBar().getMenuCount(); m++)
			for (Component item : main.getJMenuBar().getMenu(m).getMenuComponents())
				if (formName.equals(item.getName()))
					((AbstractButton) item).doClick();
		// Every menu item with that name is clicked; the first component of the type in the
		// content pane is returned, and get(0) throws if there is none.
		return all(main.getContentPane(), type).get(0);
	}

	/**
	 * Depth-first pre-order collection; a matching container is searched inside too.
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

	private static Window window(Predicate<Window> which) throws Exception
	{
		// Polls every 50 ms for up to 5 s, and fails the test on timeout.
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

	private static AbstractButton button(Container c, String text)
	{
		// Returns the first button in depth-first order whose text matches exactly, or null.
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}
}
