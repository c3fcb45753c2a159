/*
 * Lists the delivery scans of the current business unit that the scan manager reports as not
 * processed, passing the panel's selection criteria through. Two header check boxes, both unticked
 * at start, set the model's include-future and include-no-date flags. They then redraw the table
 * from the rows already loaded, with no new server call. The model is created with 0 and reached
 * by the check boxes through getModel.
 */
package obvatia.forms.scan;

import obvatia.models.scan.GarmentDeliveryScanTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The garment delivery note scan: the delivery scans of the current business unit that wait for
 * their delivery note, per route, stop, department, distribution point and delivery point. The
 * quantity to deliver counts the late and due scans, and the future and undated ones as ticked.
 */
public class GarmentDeliveryNoteScanTable extends JABSTablePanel
{
	/**
	 * These have no initializers, so the values assigned in createHeaderPanel are not reset if
	 * that method runs during the superclass constructor.
	 */
	JCheckBox chkIncludeFuture;
	JCheckBox chkIncludeNoDate;

	public GarmentDeliveryNoteScanTable()
	{
		super(true, 0x100);
		setTitle(ABSResourceBundle.getBundle("GarmentDeliveryNote_Res").getString("title"));
		populate();
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		// No business unit means an empty list and no server call. The unit's ID is cast to int
		// for the call.
		if (ABSSettings.getCurrentBusinessUnit() == null)
			return new ArrayList();
		return ProxyAppServer.getInstance().getScanMgr().getAllNotProcessedDeliveryScans((int) ABSSettings.getCurrentBusinessUnit().getID(), sc);
	}

	protected void createHeaderPanel()
	{
		ABSResourceBundle res = ABSResourceBundle.getBundle("GarmentDeliveryNote_Res");
		chkIncludeFuture = new JCheckBox(res.getString("chkIncludeFuture"));
		chkIncludeNoDate = new JCheckBox(res.getString("chkIncludeNoDate"));
		chkIncludeFuture.addActionListener(e -> {
			getModel().setIncludeFuture(chkIncludeFuture.isSelected());
			// Only fires a redraw; the new flag acts on the rows the model already holds.
			getModel().fireTableDataChanged();
		});
		chkIncludeNoDate.addActionListener(e -> {
			getModel().setIncludeNoDate(chkIncludeNoDate.isSelected());
			getModel().fireTableDataChanged();
		});
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(chkIncludeFuture);
		panel.add(chkIncludeNoDate);
		headerPanel = panel;
	}

	protected IABSTableModel initTableModel()
	{
		return new GarmentDeliveryScanTableModel(0);
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		// Twenty-five columns, each bound to model column i with the width at index i, for example
		// column 8 at 140 pixels.
		int[] widths = { 50, 120, 40, 50, 120, 60, 120, 80, 140, 90, 50, 50, 50, 50, 70, 100, 140, 60, 80, 140, 70, 70, 70, 160, 70 };
		for (int i = 0; i < widths.length; i++)
			tcm.addColumn(new TableColumn(i, widths[i]));
		return tcm;
	}

	private GarmentDeliveryScanTableModel getModel()
	{
		// The cast holds only while initTableModel returns a GarmentDeliveryScanTableModel.
		return (GarmentDeliveryScanTableModel) tableModel;
	}
}
