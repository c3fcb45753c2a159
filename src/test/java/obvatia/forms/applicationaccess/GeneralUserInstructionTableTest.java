/*
 * Checks that a general user instruction created in its list's entry dialog stores the screen
 * picked for it, lists that screen again with the user who added it, and loses it when it is
 * deleted there. The test starts the server and session itself and runs each UI step on the event
 * thread. Steps that open a modal window use invokeLater, so the test thread can poll for that
 * window with window. Helpers find buttons, named fields and tables by walking the component tree,
 * and closeWindows disposes every window after the test.
 */
package obvatia.forms.applicationaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.GeneralUserInstruction;
import obvatia.forms.ClientMain;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JDataEntryDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GeneralUserInstructionTableTest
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
	void instructionIsShownOnTheScreensPickedForIt() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		ClientMain.startSession(new Properties());
		GeneralUserInstructionTable[] table = new GeneralUserInstructionTable[1];
		SwingUtilities.invokeAndWait(() -> {
			table[0] = new GeneralUserInstructionTable();
			table[0].setAccessLevel(0);
			button(table[0], "Add").doClick();
		});
		JDataEntryDialog dialog = (JDataEntryDialog) window(JDataEntryDialog.class);
		JGeneralUserInstruction po = (JGeneralUserInstruction) dialog.getPresentationObject();
		// The code field is found by its component name within the presentation object.
		SwingUtilities.invokeAndWait(() -> ((JTextField) named(po, "code")).setText("SORT"));

		// pick the stack-check screen in the modal screen picker
		SwingUtilities.invokeLater(() -> button(po.getScreensTable(), "Add").doClick());
		// Polls for up to five seconds for the modal picker that the queued Add click opens.
		AvailablePredefinedScreens picker = (AvailablePredefinedScreens) window(AvailablePredefinedScreens.class);
		SwingUtilities.invokeAndWait(() -> {
			// The first JTable in depth-first order is the list of available screens.
			JTable available = (JTable) tables(picker)[0];
			for (int i = 0; i < available.getRowCount(); i++)
				if ("Stack check".equals(available.getValueAt(i, 0)))
					available.setRowSelectionInterval(i, i);
			// The > button moves the selected row to the chosen side, and actionOk accepts the
			// choice.
			button(picker, ">").doClick();
			assertTrue(picker.actionOk());
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(1, po.getScreensTable().getTableModel().getRowCount());
			// Saving the dialog stores the instruction together with the picked screen.
			assertTrue(dialog.actionSave());
		});

		GeneralUserInstruction stored = find("SORT");
		assertEquals(1, stored.getAllScreens().size());
		assertEquals("Stack check", stored.getAllScreens().get(0).getDialog().getDescription());

		// reopened, it lists the screen with who added it; deleting removes it from the database
		SwingUtilities.invokeAndWait(() -> {
			// Selects the SORT row through its view index, because the list may show rows sorted.
			for (int i = 0; i < table[0].getTableModel().getRowCount(); i++)
				if ("SORT".equals(table[0].getTableModel().getValueAt(i, 0)))
				{
					int view = table[0].getTable().convertModelRowToViewRow(i);
					table[0].getTable().setRowSelectionInterval(view, view);
				}
			button(table[0], "Modify").doClick();
			assertEquals("Stack check", po.getScreensTable().getTableModel().getValueAt(0, 0));
			assertEquals("Administrator", po.getScreensTable().getTableModel().getValueAt(0, 1));
		});
		// Queued with invokeLater because the delete asks for confirmation in a modal dialog that
		// would block invokeAndWait.
		SwingUtilities.invokeLater(() -> {
			po.getScreensTable().getTable().setRowSelectionInterval(0, 0);
			po.getScreensTable().actionDeleteSelected();
		});
		// Waits for the visible dialog titled Delete.
		Window confirm = window(javax.swing.JDialog.class, "Delete");
		SwingUtilities.invokeAndWait(() -> button(confirm, "Yes").doClick());
		// waits until the delete behind the confirmation has run
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(0, find("SORT").getAllScreens().size());
	}

	/**
	 * Loads every instruction with null criteria and returns the first whose code matches, or null
	 * when none matches.
	 */
	private static GeneralUserInstruction find(String code) throws Exception
	{
		for (GeneralUserInstruction ui : ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(null, GeneralUserInstruction.class))
			if (code.equals(ui.getCode()))
				return ui;
		return null;
	}

	private static Window window(Class<?> type) throws Exception
	{
		return window(type, null);
	}

	/**
	 * Polls every 50 ms for up to 5000 ms for a visible window of the type. A null title accepts
	 * any title, and a given title casts the window to Dialog. When the time runs out,
	 * assertNotNull on null fails the test with the message.
	 */
	private static Window window(Class<?> type, String title) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isVisible() && (title == null || title.equals(((java.awt.Dialog) w).getTitle())))
					return w;
			Thread.sleep(50);
		}
		assertNotNull(null, type.getSimpleName() + " not shown");
		return null;
	}

	/**
	 * Collects every JTable below the container in depth-first order.
	 */
	private static Component[] tables(Container c)
	{
		java.util.List<Component> found = new java.util.ArrayList<>();
		collect(c, found);
		return found.toArray(new Component[0]);
	}

	/**
	 * Does not search inside a JTable, so a table's own children are never collected.
	 */
	private static void collect(Container c, java.util.List<Component> found)
	{
		for (Component comp : c.getComponents())
		{
			if (comp instanceof JTable)
				found.add(comp);
			else if (comp instanceof Container)
				collect((Container) comp, found);
		}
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
