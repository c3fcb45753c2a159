/*
 * Lists route controls from the billing manager; the subclass's onlyOpen chooses between open
 * controls only and all of them. Every selection change calls refreshToolbar, which enables the
 * three soil-count buttons from the status of the selected rows and the access level. The buttons
 * delegate to one SoilCountCommonView, created on first use. Status 3 reads as completed, 2 as
 * counted, and anything else as not counted. enableButtonsOnToolBar stores a flag that
 * refreshToolbar ANDs into every button.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.button.JABSButton;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The route controls with their soil-count status and the soil-count actions (entry,
 * reasonability report, mark completed) of SoilCountCommonView; base of the route check-in and
 * route status control screens.
 */
public abstract class RouteControlTable extends JABSTablePanel
{
	private JABSButton btnSoilCountEntry;
	private JABSButton btnReasonability;
	private JABSButton btnMarkCompleted;
	private SoilCountCommonView soilView;
	/**
	 * Gate set by enableButtonsOnToolBar; while false, all three soil-count buttons stay disabled
	 * whatever the selection.
	 */
	private boolean toolbarEnabled = true;

	protected RouteControlTable(String titleKey)
	{
		super(true, 0x100);
		setTitle(bundle().getString(titleKey));
		// From here on, every selection change re-evaluates the buttons.
		table.getSelectionModel().addListSelectionListener(e -> refreshToolbar());
		populate();
	}

	static ABSResourceBundle bundle()
	{
		return ABSResourceBundle.getBundle("RouteStatusControl_Res");
	}

	/**
	 * With true only the route controls whose soil count is not completed are listed.
	 */
	protected abstract boolean onlyOpen();

	/**
	 * The soil-count actions of this table (made on first use).
	 */
	public SoilCountCommonView getSoilCountView()
	{
		// Created once and then shared by all three buttons.
		if (soilView == null)
			soilView = new SoilCountCommonView(this);
		return soilView;
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		// Only onlyOpen decides what is read; the selection criteria are not used.
		return ProxyAppServer.getInstance().getBillingMgr().getRouteControlsForSoilCount(onlyOpen());
	}

	protected ArrayList getButtonsToolBarSpecial()
	{
		ArrayList list = new ArrayList();
		btnSoilCountEntry = new JABSButton(bundle().getString("btnSoilCountEntry"));
		btnSoilCountEntry.addActionListener(e -> getSoilCountView().actionSoilCountEntry(btnSoilCountEntry));
		btnReasonability = new JABSButton(bundle().getString("btnReasonability"));
		btnReasonability.addActionListener(e -> getSoilCountView().actionReasonabilityReport());
		btnMarkCompleted = new JABSButton(bundle().getString("btnMarkCompleted"));
		btnMarkCompleted.addActionListener(e -> getSoilCountView().actionMarkCompleted());
		list.add(btnSoilCountEntry);
		list.add(btnReasonability);
		list.add(btnMarkCompleted);
		return list;
	}

	/**
	 * Enables the soil-count buttons for the selection: entry for one route not completed (with
	 * full access), the report for any selection, completion for a counted route (with full
	 * access).
	 */
	public void refreshToolbar()
	{
		super.refreshToolbar();
		// The buttons are created in getButtonsToolBarSpecial, and refreshToolbar can run before
		// that. All three are assigned together, so checking one of them covers the rest.
		if (btnSoilCountEntry == null)
			return;
		List<RouteControl> selected = getSelectedRoutes();
		// Access level 0 counts as full access; every other level is read-only for these actions.
		boolean full = getAccessLevel() == 0;
		boolean counted = false;
		for (RouteControl rc : selected)
			counted |= rc.getSoilcountstatus() == 2;
		// The size check comes before selected.get(0), so the && short-circuit keeps get(0) from
		// running on an empty selection or a multiple one.
		btnSoilCountEntry.setEnabled(toolbarEnabled && selected.size() == 1 && full && selected.get(0).getSoilcountstatus() != 3);
		btnReasonability.setEnabled(toolbarEnabled && !selected.isEmpty());
		btnMarkCompleted.setEnabled(toolbarEnabled && counted && full);
	}

	public void enableButtonsOnToolBar(boolean value)
	{
		toolbarEnabled = value;
		// Switches the load buttons too. refreshToolbar then applies the new flag to the
		// soil-count buttons.
		enableLoadButtons(value);
		refreshToolbar();
	}

	/**
	 * The selected route controls, in the order of the rows.
	 */
	public List<RouteControl> getSelectedRoutes()
	{
		List<RouteControl> routes = new ArrayList<RouteControl>();
		// The table can still be null when this is called early, for example from refreshToolbar
		// during construction; the result is then an empty list.
		if (table == null)
			return routes;
		for (int view : table.getSelectedRows())
			routes.add((RouteControl) tableModel.getObjectAt(table.convertViewRowToModelRow(view)));
		return routes;
	}

	public ArrayList<Long> getSelectedRoutesID()
	{
		ArrayList<Long> ids = new ArrayList<Long>();
		for (RouteControl rc : getSelectedRoutes())
			ids.add(rc.getID());
		return ids;
	}

	static String statusText(int status)
	{
		// For example, 3 gives statusCompleted, 2 gives statusCounted, and 0 or any other value
		// gives statusNotCounted.
		return bundle().getString(status == 3 ? "statusCompleted" : status == 2 ? "statusCounted" : "statusNotCounted");
	}

	protected IABSTableModel initTableModel()
	{
		return new ABSPOTableModel()
		{
			public int getColumnCount()
			{
				return 4;
			}

			public String getColumnName(int col)
			{
				// Keys are indexed by column and must match the order of getValueAt and of the
				// column model.
				return bundle().getString(new String[] { "lblRoute", "lblDescription", "lblDrivingDate", "lblSoilCountStatus" }[col]);
			}

			public Object getValueAt(int row, int col)
			{
				RouteControl rc = (RouteControl) getObjectAt(row);
				if (rc == null)
					return null;
				switch (col)
				{
					case 0:
						return rc.getRoute() == null ? null : rc.getRoute().getRouteNumber();
					case 1:
						return rc.getRoute() == null ? null : rc.getRoute().getDescription();
					case 2:
						return rc.getDrivingDate();
					default:
						return statusText(rc.getSoilcountstatus());
				}
			}
		};
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		// Each TableColumn takes a model index and a width: 60, 200, 100 and 100 for route,
		// description, driving date and status.
		tcm.addColumn(new TableColumn(0, 60));
		tcm.addColumn(new TableColumn(1, 200));
		tcm.addColumn(new TableColumn(2, 100));
		tcm.addColumn(new TableColumn(3, 100));
		return tcm;
	}
}
