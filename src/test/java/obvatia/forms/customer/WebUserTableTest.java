package obvatia.forms.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebUserDialog;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.plant.Plant;
import obvatia.forms.ClientMain;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JDataEntryDialog;
import obvatia.util.SelectionCriteria;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WebUserTableTest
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
	void licensedWebDialogsFollowThePlantsModules() throws Exception
	{
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		WEBUser user = new WEBUser(1);
		user.setPlant(new Plant(1));
		List<Long> ids = new ArrayList<>();
		for (WebMenuDialog d : ProxyAppServer.getInstance().getApplicationAccessMgr().getAllLicensedWebDialogs(user))
			ids.add(d.getID());
		// dialog 4 needs the module WEBORDERS, which plant P1 lacks
		assertEquals(List.of(1L, 2L, 3L), ids);
		user.setPlant(null);
		assertEquals(3, ProxyAppServer.getInstance().getApplicationAccessMgr().getAllLicensedWebDialogs(user).size());
	}

	@Test
	void webUserGetsAMenuDialog() throws Throwable
	{
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		ProxyAppServer.getInstance().login("ADMIN", "admin");
		ClientMain.startSession(new Properties());
		WebUserTable[] table = new WebUserTable[1];
		SwingUtilities.invokeAndWait(() -> {
			table[0] = new WebUserTable();
			table[0].setAccessLevel(0);
			for (int i = 0; i < table[0].getTableModel().getRowCount(); i++)
				if ("WEB1".equals(table[0].getTableModel().getValueAt(i, 0)))
				{
					int view = table[0].getTable().convertModelRowToViewRow(i);
					table[0].getTable().setRowSelectionInterval(view, view);
				}
			button(table[0], "Modify").doClick();
		});
		JDataEntryDialog dialog = (JDataEntryDialog) window(JDataEntryDialog.class);
		JWebUser po = (JWebUser) dialog.getPresentationObject();

		SwingUtilities.invokeLater(() -> button(po.getDialogsTable(), "Add").doClick());
		AvailableWebUserDialogs picker = (AvailableWebUserDialogs) window(AvailableWebUserDialogs.class);
		SwingUtilities.invokeAndWait(() -> {
			JTable available = (JTable) tables(picker)[0];
			assertEquals(3, available.getRowCount());
			for (int i = 0; i < available.getRowCount(); i++)
			{
				if ("Stock count".equals(available.getValueAt(i, 1)))
					assertEquals("Inventory", available.getValueAt(i, 0));
				if ("Web invoices".equals(available.getValueAt(i, 1)))
				{
					// no description in the user's language: the group's factory text
					assertEquals("Administration", available.getValueAt(i, 0));
					available.setRowSelectionInterval(i, i);
				}
			}
			button(picker, ">").doClick();
			assertTrue(picker.actionOk());
			assertTrue(dialog.actionSave());
		});

		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("WEBUSER_ID", SelectionCriteria.EQUAL, 1L, SelectionCriteria.AND);
		ArrayList<WebUserDialog> stored = ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(sc, WebUserDialog.class);
		assertEquals(1, stored.size());
		assertEquals("Web invoices", stored.get(0).getWebMenuDialog().getDialog().getDescription());
	}

	private static Window window(Class<?> type) throws Exception
	{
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

	private static Component[] tables(Container c)
	{
		List<Component> found = new ArrayList<>();
		collect(c, found);
		return found.toArray(new Component[0]);
	}

	private static void collect(Container c, List<Component> found)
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
}
