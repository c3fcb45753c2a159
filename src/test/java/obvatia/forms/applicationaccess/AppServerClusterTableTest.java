/*
 * Drives the application-server cluster list and its entry dialog through Swing against a started
 * server session, and checks the stored rows through the application access manager. The login and
 * session from start are shared by every test. closeWindows disposes all windows after each test,
 * so the next lookup finds only new dialogs. Dialogs, buttons and fields are found by type,
 * visible text and component name. onEdt runs each UI step with invokeAndWait and rethrows on the
 * test thread whatever the step threw.
 */
package obvatia.forms.applicationaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.IApplicationAccessMgr;
import obvatia.forms.ClientMain;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JDataEntryDialog;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AppServerClusterTableTest
{
	@AfterEach
	void closeWindows() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/**
	 * Aborts the whole class without a display. Otherwise it logs in as the admin user once and
	 * starts the client session with a server name setting.
	 */
	@BeforeAll
	static void start() throws Exception
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		assertTrue(ProxyAppServer.getInstance().login("ADMIN", "admin"));
		Properties settings = new Properties();
		settings.setProperty("obvatia.client.servername", "test-server");
		ClientMain.startSession(settings);
	}

	@Test
	void clusterIsAddedModifiedAndDeletedThroughTheListAndItsDialog() throws Exception
	{
		IApplicationAccessMgr mgr = ProxyAppServer.getInstance().getApplicationAccessMgr();
		// Holds one element so that the lambda run on the event thread can hand the created table
		// back to the test thread.
		AppServerClusterTable[] table = new AppServerClusterTable[1];
		onEdt(() -> table[0] = new AppServerClusterTable(null)
		{
			// Returns true so that actionDeleteSelected below deletes without asking a user.
			protected boolean confirmDelete()
			{
				return true;
			}
		});
		// as opened from the menu by a user with full access
		onEdt(() -> table[0].setAccessLevel(0));
		// Row count before the add. The new row is expected at model index rows, which the modify
		// step uses to select it.
		int rows = table[0].getTableModel().getRowCount();

		// add: a new functional cluster through the dialog
		onEdt(() -> button(table[0], "Add").doClick());
		// The Add click above has already run to its end inside invokeAndWait, so the entry dialog
		// is visible by now.
		JDataEntryDialog dialog = openDialog();
		onEdt(() -> {
			field(dialog, "code").setText("NIGHT");
			field(dialog, "description").setText("Night jobs");
			assertTrue(dialog.actionSave());
		});
		assertEquals(rows + 1, table[0].getTableModel().getRowCount());
		AppServerCluster stored = find(mgr, "NIGHT");
		assertEquals("Night jobs", stored.getDescription());
		// Only code and description were typed, so the functional type comes from how the list
		// creates a cluster.
		assertEquals(AppServerCluster.TYPE_FUNCTIONAL, stored.getType());

		// modify: the row is loaded into the dialog, changed and stored
		onEdt(() -> {
			// The table may show rows sorted, so the model index is converted before selecting.
			// Selecting by model index could pick another cluster.
			int view = table[0].getTable().convertModelRowToViewRow(rows);
			table[0].getTable().setRowSelectionInterval(view, view);
			button(table[0], "Modify").doClick();
		});
		JDataEntryDialog dialog2 = openDialog();
		onEdt(() -> {
			assertEquals("NIGHT", field(dialog2, "code").getText());
			field(dialog2, "description").setText("Night batch jobs");
			assertTrue(dialog2.actionSave());
		});
		assertEquals("Night batch jobs", find(mgr, "NIGHT").getDescription());

		// a new list reads it again from the database, and delete removes it there
		AppServerClusterTable[] again = new AppServerClusterTable[1];
		// A second table built anew reads the clusters from the database, so finding NIGHT there
		// shows that the row was stored and is not only held by the first table.
		onEdt(() -> again[0] = new AppServerClusterTable(null)
		{
			protected boolean confirmDelete()
			{
				return true;
			}
		});
		onEdt(() -> again[0].setAccessLevel(0));
		// Searches column 0 for the code. The last match wins, and -1 remains when there is none,
		// which the assertion below rejects.
		int row = -1;
		for (int i = 0; i < again[0].getTableModel().getRowCount(); i++)
			if ("NIGHT".equals(again[0].getTableModel().getValueAt(i, 0)))
				row = i;
		assertTrue(row >= 0);
		// Effectively final copy of row so that the lambda can use it.
		int r = row;
		onEdt(() -> {
			int view = again[0].getTable().convertModelRowToViewRow(r);
			again[0].getTable().setRowSelectionInterval(view, view);
			again[0].actionDeleteSelected();
		});
		assertEquals(rows, again[0].getTableModel().getRowCount());
		assertEquals(null, find(mgr, "NIGHT"));
	}

	@Test
	void shutdownTimeThatDoesNotParseIsRefusedWithItsMessage() throws Exception
	{
		AppServerClusterTable[] table = new AppServerClusterTable[1];
		onEdt(() -> table[0] = new AppServerClusterTable(null));
		onEdt(() -> table[0].setAccessLevel(0));
		onEdt(() -> button(table[0], "Add").doClick());
		JDataEntryDialog dialog = openDialog();
		onEdt(() -> {
			field(dialog, "code").setText("BADTIME");
			field(dialog, "shutdownTime").setText("31/02/2026 25:99");
		});
		// Queued with invokeLater because the Save click shows a modal message box. invokeAndWait
		// would wait for that box to close and never reach the next step.
		SwingUtilities.invokeLater(() -> button(dialog, "Save").doClick());
		// the message box is modal: this runs while it is shown
		JOptionPane[] message = new JOptionPane[1];
		// Queued behind the Save event, so it runs from inside the message box's modal loop. It
		// keeps the JOptionPane found as the dialog's first content component and disposes the box
		// so that the Save click can return.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				{
					message[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					w.dispose();
				}
		});
		assertNotNull(message[0]);
		assertEquals(ABSResourceBundle.getBundle("AppServerCluster_Res").getString("msgInvalidShutdownTime"), message[0].getMessage());
		// The refused save must leave no row with this code.
		assertEquals(null, find(ProxyAppServer.getInstance().getApplicationAccessMgr(), "BADTIME"));
	}

	@Test
	void dueShutdownOfTheServersClusterShowsTheWarning() throws Exception
	{
		IApplicationAccessMgr mgr = ProxyAppServer.getInstance().getApplicationAccessMgr();
		AppServerCluster physical = find(mgr, "DEFAULT");
		// With DEFAULT having no shutdown time, check reports false before anything is changed.
		ClientMain.ClusterShutdownWatcher watcher = new ClientMain.ClusterShutdownWatcher(60);
		assertFalse(watcher.check());

		// Sets a shutdown 10 × 60 000 ms = 600 000 ms from now, which check must report as due for
		// a watcher built with 60.
		physical.setShutdownTime(new Timestamp(System.currentTimeMillis() + 10 * 60_000L));
		mgr.genericUpdate(physical);
		try
		{
			assertTrue(watcher.check());
			onEdt(() -> assertTrue(ClusterShutDownWarningDlg.getInstance(null).isVisible()));
		}
		finally
		{
			// Re-reads the row and clears the shutdown time even when an assertion failed, so
			// later tests and runs start with no due shutdown.
			physical = find(mgr, "DEFAULT");
			physical.setShutdownTime(null);
			mgr.genericUpdate(physical);
		}
		assertFalse(watcher.check());
		onEdt(() -> assertFalse(ClusterShutDownWarningDlg.getInstance(null).isVisible()));
	}

	/**
	 * Queries by CODE equal to the given code and returns the first match, or null when there is
	 * none, so tests can assert that a row is gone.
	 */
	private static AppServerCluster find(IApplicationAccessMgr mgr, String code) throws Exception
	{
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("CODE", SelectionCriteria.EQUAL, code, SelectionCriteria.AND);
		ArrayList<AppServerCluster> list = mgr.genericGetAll(sc, AppServerCluster.class);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Keeps the last visible JDataEntryDialog in Window.getWindows order and fails if there is
	 * none. It does not wait, so the dialog must already have been opened by an earlier
	 * invokeAndWait step.
	 */
	private static JDataEntryDialog openDialog() throws Exception
	{
		JDataEntryDialog[] found = new JDataEntryDialog[1];
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDataEntryDialog && w.isVisible())
					found[0] = (JDataEntryDialog) w;
		});
		assertNotNull(found[0]);
		return found[0];
	}

	/**
	 * Depth-first search for the first button whose text matches exactly; returns null when none
	 * matches.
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

	/**
	 * Looks the field up by component name inside the dialog's presentation object. The cast fails
	 * if the named component is not a JTextField.
	 */
	private static JTextField field(JDataEntryDialog dialog, String name)
	{
		return (JTextField) named(dialog.getPresentationObject(), name);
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

	/**
	 * Like Runnable, but a step may throw checked exceptions.
	 */
	private interface UiStep
	{
		void run() throws Exception;
	}

	/**
	 * Catches Exception and Error apart, because otherwise invokeAndWait would wrap them in
	 * InvocationTargetException. Rethrowing them here keeps JUnit assertion failures, which are
	 * Errors, unchanged on the test thread. It must not be called from the event thread, where
	 * invokeAndWait itself throws.
	 */
	private static void onEdt(UiStep step) throws Exception
	{
		Exception[] failure = new Exception[1];
		Error[] error = new Error[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				step.run();
			}
			catch (Exception e)
			{
				failure[0] = e;
			}
			catch (Error e)
			{
				error[0] = e;
			}
		});
		if (error[0] != null)
			throw error[0];
		if (failure[0] != null)
			throw failure[0];
	}
}
