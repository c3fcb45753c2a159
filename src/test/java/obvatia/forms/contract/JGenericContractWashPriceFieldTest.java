/*
 * Drives a wash price field against an in-memory per-customer product list that holds two prices
 * of one type. It first checks that the field shows the current price, then opens the price
 * history dialog and inspects its table. The test needs a display, a started back end and a
 * logged-in session before any form is built. Forms are built and read on the event thread, while
 * the test thread polls for the dialog that opens asynchronously.
 */
package obvatia.forms.contract;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import obvatia.bl.Main;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.GenericWashPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.forms.ClientMain;
import obvatia.proxy.ProxyAppServer;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JGenericContractWashPriceFieldTest
{
	@AfterEach
	void closeWindows() throws Exception
	{
		// Runs on the event thread and waits, so the next test starts with no windows left from
		// this one, including the hidden history dialog.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/**
	 * Date.valueOf needs the yyyy-mm-dd form and throws IllegalArgumentException on any other
	 * text.
	 */
	private static GenericWashPrice price(String start, double value, int priceType)
	{
		GenericWashPrice p = new GenericWashPrice();
		p.setStartDate(Date.valueOf(start));
		p.setPrice(value);
		p.setPriceType(priceType);
		return p;
	}

	/**
	 * Depth-first search that returns the first GenericPriceTable found, or null when there is
	 * none; a matching subtree is searched twice, once to test it and once to return the result.
	 */
	private static GenericPriceTable find(java.awt.Container c)
	{
		for (java.awt.Component comp : c.getComponents())
		{
			if (comp instanceof GenericPriceTable)
				return (GenericPriceTable) comp;
			if (comp instanceof java.awt.Container && find((java.awt.Container) comp) != null)
				return find((java.awt.Container) comp);
		}
		return null;
	}

	@Test
	void washPriceIsShownAndItsHistoryOpensWithTheCOGColumn() throws Throwable
	{
		// Skips rather than fails without a display, since the frame and the dialog must really be
		// shown.
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		Main.start();
		assertTrue(ProxyAppServer.getInstance().login("ADMIN", "admin"));
		ClientMain.startSession(new Properties());
		ProductListPerCustomer plpc = new ProductListPerCustomer();
		// Price type 1 is made applicable, and the same key 1 is used below for the price list and
		// the current price.
		plpc.getApplicablePriceTypes().add(1);
		// washes charged per kind with distinct prices, billed by method 1: one price is shown
		plpc.setChargeWashesOnlyForCOG(1);
		plpc.setBillingMethod(1);
		ArrayList<GenericPrice> prices = new ArrayList<>();
		prices.add(price("2025-01-01", 2.0, 1));
		prices.add(price("2026-01-01", 2.5, 1));
		plpc.setAllPrices(1, prices);
		// The later of the two prices is current, which is why the field is expected to show 2.5.
		plpc.setCurrentPrice(1, prices.get(1));

		// The one-element array lets the event-thread lambda hand the field back to the test
		// thread.
		JGenericContractWashPriceField[] field = new JGenericContractWashPriceField[1];
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = new JFrame();
			field[0] = new JGenericContractWashPriceField(1, 1, null);
			f.getContentPane().add(field[0]);
			f.pack();
			f.setVisible(true);
			// setParentPO throws a checked exception that a Runnable cannot pass on; wrapped, it
			// reaches invokeAndWait as an InvocationTargetException and fails the test.
			try
			{
				field[0].setParentPO(plpc);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
		assertEquals("2.5", field[0].getText());

		// billed by method 2 the COG column of the history is edited
		plpc.setBillingMethod(2);
		// invokeLater returns at once, so the test thread can poll for the dialog even while
		// showing it keeps the event thread busy.
		SwingUtilities.invokeLater(() -> field[0].openPriceHistory());
		JDialog history = null;
		// Waits up to ten seconds, checking every 100 ms; when several dialogs are visible, the
		// last one in the window list is taken.
		long until = System.currentTimeMillis() + 10000;
		while (history == null && System.currentTimeMillis() < until)
		{
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible())
					history = (JDialog) w;
		}
		assertNotNull(history);
		GenericPriceTable table = find(history.getContentPane());
		// Both prices of type 1 appear as rows.
		assertEquals(2, table.getTableModel().getRowCount());
		// the COG-only column (model column 9) is shown second
		assertEquals(9, table.getTable().getColumnModel().getColumn(1).getModelIndex());
		// Effectively final copy, so the lambda can use it.
		JDialog h = history;
		SwingUtilities.invokeAndWait(() -> h.setVisible(false));
	}
}
