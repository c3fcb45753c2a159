/*
 * The constructor loads the route control's lines into LinesModel and computes editable (access
 * level 0 and status not 3). That flag drives both the Save button and whether the quantity column
 * can be edited. Edits go straight into the SoilCount objects in model.lines, and actionSave sends
 * that same list to the server. After a successful save the in-memory route control gets status 2
 * and the frame receives a closing event. actionDestroy throws away an edit still in progress.
 */
package obvatia.forms.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.SoilCount;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.button.JABSButton;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Soil count entry of one route control: per stop customer and product of its product list the
 * number of soiled garments counted. Saving stores the count (the route control is counted from
 * then on) and closes the frame. A completed count is shown read-only.
 */
public class SoilCountEntryForm extends JPanel
{
	private final ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");
	private final RouteControl routeControl;
	private final JFrame frame;
	private final boolean editable;
	private final LinesModel model = new LinesModel();
	private final JTable table = new JTable(model);
	private final JABSButton btnSave;

	public SoilCountEntryForm(RouteControl routeControl, int accessLevel, JFrame frame)
	{
		this.routeControl = routeControl;
		this.frame = frame;
		// Computed once here; later status changes do not update the button or the cells.
		this.editable = accessLevel == 0 && routeControl.getSoilcountstatus() != 3;
		try
		{
			// If this fails, the error is handled and the model keeps its empty list, so the table
			// shows no rows.
			model.lines = ProxyAppServer.getInstance().getBillingMgr().getSoilCountLines(routeControl.getID());
		}
		catch (Exception e)
		{
			ExceptionHandler.handle(e);
		}
		setLayout(new BorderLayout());
		// Without a route the header's route part is empty.
		String route = routeControl.getRoute() == null ? "" : routeControl.getRoute().getRouteNumber() + " " + routeControl.getRoute().getDescription();
		JLabel header = new JLabel(res.getString("lblRoute") + ": " + route + "   " + res.getString("lblDrivingDate") + ": " + routeControl.getDrivingDate());
		add(header, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(520, 240));
		add(scroll, BorderLayout.CENTER);
		btnSave = new JABSButton(res.getString("btnSave"));
		btnSave.setEnabled(editable);
		btnSave.addActionListener(e -> actionSave());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(btnSave);
		add(buttons, BorderLayout.SOUTH);
	}

	public JTable getTable()
	{
		return table;
	}

	/**
	 * Stores the counted lines and closes the frame; false (with the error shown) when the server
	 * refuses them.
	 */
	public boolean actionSave()
	{
		// Stopping the editor commits the value still being typed through setValueAt. Without
		// this, the last quantity entered would be missing from model.lines when it is sent.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		try
		{
			ProxyAppServer.getInstance().getBillingMgr().saveSoilCount(routeControl.getID(), model.lines);
		}
		catch (Exception e)
		{
			ExceptionHandler.handleWithDialog(e, res.getString("msgCannotSave"));
			// The frame stays open, so the user can correct the entry and save again.
			return false;
		}
		// Set only after the server accepted the lines, so a refused save leaves the status
		// unchanged.
		routeControl.setSoilcountstatus(2);
		if (frame != null)
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		return true;
	}

	public void actionDestroy()
	{
		// Cancelling discards the uncommitted input instead of writing it into the line.
		if (table.isEditing())
			table.getCellEditor().cancelCellEditing();
	}

	private class LinesModel extends AbstractTableModel
	{
		/**
		 * Replaced as a whole by the constructor; the rows are the SoilCount objects that get
		 * saved.
		 */
		ArrayList<SoilCount> lines = new ArrayList<SoilCount>();

		public int getRowCount()
		{
			return lines.size();
		}

		public int getColumnCount()
		{
			return 4;
		}

		public String getColumnName(int col)
		{
			return res.getString(new String[] { "lblCustomer", "lblProduct", "lblDescription", "lblQuantity" }[col]);
		}

		public Class<?> getColumnClass(int col)
		{
			// Declaring Integer for the quantity column makes JTable use a numeric editor, so
			// setValueAt receives an Integer; the cast below relies on this.
			return col == 3 ? Integer.class : String.class;
		}

		public boolean isCellEditable(int row, int col)
		{
			// Only the quantity column, and only while the form is editable.
			return editable && col == 3;
		}

		public Object getValueAt(int row, int col)
		{
			SoilCount sc = lines.get(row);
			switch (col)
			{
				case 0:
					return sc.getCustomerName();
				case 1:
					return sc.getProductCode();
				case 2:
					return sc.getProductDescription();
				default:
					return sc.getQuantity();
			}
		}

		public void setValueAt(Object value, int row, int col)
		{
			// An emptied cell (null) is stored as 0.
			lines.get(row).setQuantity(value == null ? 0 : ((Integer) value).intValue());
			fireTableCellUpdated(row, col);
		}
	}
}
