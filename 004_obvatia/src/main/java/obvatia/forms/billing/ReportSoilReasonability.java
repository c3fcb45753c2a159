/*
 * Builds the whole report in the constructor, before the table exists. It makes one billing call
 * per route control with a one-element ID list, so each returned line can be tagged with its own
 * route name. The results go into two parallel lists, and the table model reads both by row index.
 * The dialog is non-modal.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.SoilCount;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The reasonability of the soil counts of the given route controls: each counted line beside the
 * count of the customer's product on its previous completed route control, with the deviation in
 * percent.
 */
public class ReportSoilReasonability extends JDialog
{
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");
	/**
	 * lines and routeNames run in parallel: the same index is the same row, so they must always be
	 * added in pairs.
	 */
	private final ArrayList<SoilCount> lines = new ArrayList<SoilCount>();
	private final ArrayList<String> routeNames = new ArrayList<String>();
	private final JTable table;

	public ReportSoilReasonability(Frame owner, ArrayList<RouteControl> routes)
	{
		// false makes the dialog non-modal, so the owner frame stays usable.
		super(owner, false);
		setTitle(res.getString("titleSoilReasonability"));
		try
		{
			for (RouteControl rc : routes)
			{
				ArrayList<Long> id = new ArrayList<Long>();
				id.add(rc.getID());
				ArrayList<SoilCount> counted = ProxyAppServer.getInstance().getBillingMgr().getSoilReasonability(id);
				// The route number and a space, then the driving date. Without a route only the
				// date is shown.
				String name = (rc.getRoute() == null ? "" : rc.getRoute().getRouteNumber() + " ") + rc.getDrivingDate();
				for (SoilCount sc : counted)
				{
					lines.add(sc);
					routeNames.add(name);
				}
			}
		}
		catch (Exception e)
		{
			// The try wraps the whole loop, so the first failing call ends the reading. Routes
			// read before it keep their lines and are still shown.
			ExceptionHandler.handle(e);
		}
		table = new JTable(new AbstractTableModel()
		{
			// Header keys in column order; the switch in getValueAt must use the same order.
			private final String[] keys = { "lblRoute", "lblCustomer", "lblProduct", "lblQuantity", "lblPrevious", "lblDeviation" };

			public int getRowCount()
			{
				return lines.size();
			}

			public int getColumnCount()
			{
				return keys.length;
			}

			public String getColumnName(int col)
			{
				return res.getString(keys[col]);
			}

			public Object getValueAt(int row, int col)
			{
				SoilCount sc = lines.get(row);
				switch (col)
				{
					case 0:
						return routeNames.get(row);
					case 1:
						return sc.getCustomerName();
					case 2:
						return sc.getProductCode();
					case 3:
						return sc.getQuantity();
					case 4:
						// A negative previous quantity is returned as null, so the cell stays
						// empty instead of showing the number.
						return sc.getPreviousQuantity() < 0 ? null : sc.getPreviousQuantity();
					default:
						// The default branch is column 5, the deviation.
						return sc.getDeviationPercentage();
				}
			}
		});
		JScrollPane scroll = new JScrollPane(table);
		// pack uses this preferred size. setLocationRelativeTo then centres the dialog over the
		// owner.
		scroll.setPreferredSize(new Dimension(620, 260));
		getContentPane().add(scroll, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(owner);
	}

	public JTable getTable()
	{
		return table;
	}
}
