/*
 * Opens the route check-in list from the main window's menu and enters a soil count for route
 * control 9002 in its entry form. It then checks the row's status before and after marking it
 * completed. UI work runs on the event thread. After Mark completed the test polls the status,
 * because the row leaves the list only later, not within the click. Rows are found by the route
 * control's ID in the model, and statusOf reads column 3 from either thread.
 */
package obvatia.forms.billing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.bl.billing.RouteControl;
import obvatia.forms.ClientMain;
import obvatia.proxy.ProxyAppServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RouteCheckInTableTest
{
	@AfterEach
	void closeWindows() throws Exception
	{
		// Skipped without a display, as the test itself is.
		if (!GraphicsEnvironment.isHeadless())
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows())
					w.dispose();
			});
	}

	@Test
	void soilCountIsEnteredAndMarkedCompleted() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		ClientMain.startSession(new Properties());
		RouteCheckInTable[] table = new RouteCheckInTable[1];
		SwingUtilities.invokeAndWait(() -> {
			table[0] = openFromMenu("RouteCheckIn", RouteCheckInTable.class);
			// no route selected: the entry opens nothing
			table[0].getSoilCountView().actionSoilCountEntry((obvatia.swing.button.JABSButton) button(table[0], "Soil count entry"));
			// Selects route control 9002 so that the button below opens its entry form.
			select(table[0], 9002);
			button(table[0], "Soil count entry").doClick();
		});
		// Polls up to five seconds for the frame titled Soil count entry.
		JFrame frame = (JFrame) window(JFrame.class, "Soil count entry");
		// The entry form is the first component of the frame's content pane.
		SoilCountEntryForm form = (SoilCountEntryForm) frame.getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> {
			// Puts 7 into row 0, column 3. The last assertion reads the same 7 back as the
			// quantity of the first stored soil count line.
			form.getTable().setValueAt(7, 0, 3);
			assertTrue(form.actionSave());
			assertEquals("Counted", statusOf(table[0], 9002));
			select(table[0], 9002);
			button(table[0], "Mark completed").doClick();
		});
		// Polls every 100 ms for up to 10 s while route 9002 is still listed. statusOf gives null
		// once no row has that ID.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && statusOf(table[0], 9002) != null)
			Thread.sleep(100);
		// completed: no longer on the check-in list
		assertEquals(null, statusOf(table[0], 9002));
		assertEquals(7, ProxyAppServer.getInstance().getBillingMgr().getSoilCountLines(9002).get(0).getQuantity());
	}

	/**
	 * Selects the last row whose route control has the ID, converting its model index to a view
	 * index. It must run on the event thread.
	 */
	private static void select(RouteCheckInTable t, long id)
	{
		for (int i = 0; i < t.getTableModel().getRowCount(); i++)
			if (((RouteControl) t.getTableModel().getObjectAt(i)).getID() == id)
			{
				int view = t.getTable().convertModelRowToViewRow(i);
				t.getTable().setRowSelectionInterval(view, view);
			}
	}

	/**
	 * Runs the read directly on the event thread, where invokeAndWait would throw. Elsewhere it
	 * uses invokeAndWait and wraps its checked exceptions in IllegalStateException. Returns null
	 * when no row has the ID.
	 */
	private static String statusOf(RouteCheckInTable t, long id)
	{
		String[] status = new String[1];
		Runnable read = () -> {
			for (int i = 0; i < t.getTableModel().getRowCount(); i++)
				if (((RouteControl) t.getTableModel().getObjectAt(i)).getID() == id)
					status[0] = (String) t.getTableModel().getValueAt(i, 3);
		};
		if (SwingUtilities.isEventDispatchThread())
			read.run();
		else
			try
			{
				SwingUtilities.invokeAndWait(read);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		return status[0];
	}

	/**
	 * Unlike the other window helpers, it needs a non-null title and casts the window to Frame.
	 * When five seconds pass, assertNotNull on null fails the test with the title.
	 */
	private static Window window(Class<?> type, String title) throws Exception
	{
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end)
		{
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isVisible() && title.equals(((java.awt.Frame) w).getTitle()))
					return w;
			Thread.sleep(50);
		}
		assertNotNull(null, title + " not shown");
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
	 * Opens the screen through its item of the main window's menu and returns it.
	 */
	static <T> T openFromMenu(String formName, Class<T> type)
	{
		// Clicks each item directly under a top-level menu whose component name equals formName;
		// items of nested submenus are not searched. The screen is then the first component of the
		// type found depth-first in the main frame's content pane, or null.
		obvatia.forms.MainFrame main = obvatia.forms.MainFrame.getInstance();
		for (int m = 0; m < main.getJMenuBar().getMenuCount(); m++)
			for (Component item : main.getJMenuBar().getMenu(m).getMenuComponents())
				if (formName.equals(item.getName()))
					((AbstractButton) item).doClick();
		return findIn(main.getContentPane(), type);
	}

	/**
	 * Depth-first search that returns the first component of the type, or null.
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
