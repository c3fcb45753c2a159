/*
 * Drives the web user screens through Swing to check that a web user is offered only the menu
 * dialogs its plant is licensed for, and that adding and deleting them is stored. The test seeds a
 * user, two menu groups and three menu dialogs, opens the user from the users table, moves dialogs
 * across in the picker and saves, then deletes one and saves again, reading the count from the
 * access manager after each save. Screen work runs on the event thread, while the test thread
 * polls for new windows with window().
 */
package obvatia.forms.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.dal.TestDatabase;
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
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WebUserDialogsTest
{
	/**
	 * Disposing every window after each test keeps a leftover window from being matched by
	 * window() in the next test.
	 */
	@AfterEach
	void closeWindows() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	@Test
	void webUserGetsOnlyLicensedMenuDialogs() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// The application, the login and the client session are brought up before any screen is
		// built.
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		ClientMain.startSession(new Properties());
		TestDatabase.committed(() -> {
			TestDatabase.sql("insert into WEBUSER (WEBUSER_ID, LOGINNAME, PLANT_ID) values (9701, 'jane.web', 1)");
			TestDatabase.sql("insert into WEBMENUGROUP (WEBMENUGROUP_ID, FACTORYDESCRIPTION) values (9702, 'Orders'), (9703, 'Reports')");
			// Of the three menu dialogs only the second carries a module code, so the expected two
			// offered rows are the two without one.
			TestDatabase.sql("insert into WEBMENUDIALOG (WEBMENUDIALOG_ID, WEBMENUGROUP_ID, DIALOG_ID, MODULECODE) values "
					+ "(9704, 9702, 1, null), (9705, 9703, 2, 'WEBREPORTS'), (9706, 9703, 3, null)");
			TestDatabase.sql("insert into WEBMENUDIALOG_DESC (WEBMENUDIALOG_ID, LANGUAGE_ID, DESCRIPTION) values "
					+ "(9704, 1, 'New order'), (9705, 1, 'Turnover'), (9706, 1, 'Deliveries')");
			return null;
		});
		// A one-element array lets the lambda on the event thread hand the built table back to the
		// test thread.
		WebUserTable[] users = new WebUserTable[1];
		SwingUtilities.invokeAndWait(() -> {
			users[0] = new WebUserTable();
			users[0].setAccessLevel(0);
			for (int i = 0; i < users[0].getTableModel().getRowCount(); i++)
				if ("jane.web".equals(users[0].getTableModel().getValueAt(i, 0)))
				{
					// The model row index is converted because setRowSelectionInterval takes view
					// indices, which differ once the table is sorted.
					int view = users[0].getTable().convertModelRowToViewRow(i);
					users[0].getTable().setRowSelectionInterval(view, view);
				}
			button(users[0], "Modify").doClick();
		});
		JDataEntryDialog dialog = (JDataEntryDialog) window(JDataEntryDialog.class);
		JWEBUser po = (JWEBUser) dialog.getPresentationObject();

		// Posted with invokeLater so the test thread stays free to poll for the picker while the
		// click is handled.
		SwingUtilities.invokeLater(() -> button(po.getDialogsTable(), "Add").doClick());
		AvailableWebUserDialogs picker = (AvailableWebUserDialogs) window(AvailableWebUserDialogs.class);
		SwingUtilities.invokeAndWait(() -> {
			JTable available = table(picker);
			// the dialog of the module the plant lacks is not offered
			assertEquals(2, available.getRowCount());
			// Both offered rows are selected, moved across with ">" and confirmed; the save below
			// should then store exactly two dialogs.
			available.setRowSelectionInterval(0, 1);
			button(picker, ">").doClick();
			assertTrue(picker.actionOk());
		});
		SwingUtilities.invokeAndWait(() -> assertTrue(dialog.actionSave()));
		assertEquals(2, ProxyAppServer.getInstance().getApplicationAccessMgr().getWebUserDialogs(9701).size());

		// The delete asks for confirmation, so it is posted and the test thread waits for the box.
		SwingUtilities.invokeLater(() -> {
			po.getDialogsTable().getTable().setRowSelectionInterval(0, 0);
			po.getDialogsTable().actionDeleteSelected();
		});
		// window() accepts a plain JDialog only if it holds a "Yes" button, which skips other
		// visible dialogs.
		Window confirm = window(javax.swing.JDialog.class);
		SwingUtilities.invokeAndWait(() -> button((Container) confirm, "Yes").doClick());
		SwingUtilities.invokeAndWait(() -> assertTrue(dialog.actionSave()));
		assertEquals(1, ProxyAppServer.getInstance().getApplicationAccessMgr().getWebUserDialogs(9701).size());
	}

	/**
	 * Polls every 50 ms for up to 5 s; on timeout assertNotNull(null, ...) fails the test with the
	 * type name, so the return after it is not reached.
	 */
	private static Window window(Class<?> type) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isVisible() && (type != javax.swing.JDialog.class || button((Container) w, "Yes") != null))
					return w;
			Thread.sleep(50);
		}
		assertNotNull(null, type.getSimpleName() + " not shown");
		return null;
	}

	/**
	 * Depth-first search that returns the first JTable found, or null.
	 */
	private static JTable table(Container c)
	{
		for (Component comp : c.getComponents())
		{
			if (comp instanceof JTable)
				return (JTable) comp;
			if (comp instanceof Container)
			{
				JTable t = table((Container) comp);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/**
	 * Depth-first search for the first button whose text equals the given text exactly, or null.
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
