/*
 * Lists the customer process list for the plant of the current business unit and loads it once in
 * the constructor. With no business unit or no plant, the list is empty and no server call is
 * made. configureTable draws column 0 as a plain colour swatch and column 9 with
 * MyBooleanRenderer.
 */
package obvatia.forms.scan;

import obvatia.models.scan.CustomerProcessListTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.MyBooleanRenderer;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The customer process list of the current plant, as the outscan sort batch uses it: per customer
 * department the sorting colour, planned delivery, other workstation, user instruction, service
 * team and new batches.
 */
public class CustomerProcessListTable extends JABSTablePanel
{
	public CustomerProcessListTable()
	{
		super(true, 0x100);
		setTitle(ABSResourceBundle.getBundle("OutscanSortBatchForm_Res").getString("titleCustomerProcessList"));
		populate();
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		// Both checks must pass before getPlant().getID() runs; if either is null, the result is
		// an empty list.
		if (ABSSettings.getCurrentBusinessUnit() == null || ABSSettings.getCurrentBusinessUnit().getPlant() == null)
			return new ArrayList();
		return ProxyAppServer.getInstance().getScanMgr().getCustomerProcessList(ABSSettings.getCurrentBusinessUnit().getPlant().getID());
	}

	protected IABSTableModel initTableModel()
	{
		return new CustomerProcessListTableModel();
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		// Twelve columns, each bound to model column i with the width at index i.
		int[] widths = { 50, 70, 160, 50, 140, 70, 90, 110, 60, 90, 110, 80 };
		for (int i = 0; i < widths.length; i++)
			tcm.addColumn(new TableColumn(i, widths[i]));
		return tcm;
	}

	protected void configureTable()
	{
		table.setCellRenderer(0, new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int col)
			{
				// Blanks the text so the Color's own string does not show. Setting the background
				// after the super call also overrides the selection colour, so a selected row
				// keeps its swatch. Any value that is not a Color, including null, gets the
				// table's background.
				super.getTableCellRendererComponent(t, "", selected, focus, row, col);
				setBackground(value instanceof Color ? (Color) value : t.getBackground());
				return this;
			}
		});
		table.setCellRenderer(9, new MyBooleanRenderer());
	}
}
