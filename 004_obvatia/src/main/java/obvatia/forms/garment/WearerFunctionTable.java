/*
 * Lists wearer functions fetched from the garment manager and edits them in a data entry dialog.
 * The constructor sets the title and loads the rows at once. getCollection supplies the rows for
 * the criteria it is given, initTableModel turns each WearerFunction into three columns, and
 * initTableColumnModel sets the widths of those columns. Opening or adding a row goes through
 * createDataEntryDialog, which shows a JWearerFunction bound to the same table model.
 */
package obvatia.forms.garment;

import obvatia.bl.garment.WearerFunction;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The wearer functions of the customers, each opened with its standard inventory; a function is
 * added for a customer chosen from the customer combo.
 */
public class WearerFunctionTable extends JABSTablePanel
{
	public WearerFunctionTable()
	{
		super(true, 1 | 2 | 0x100);
		setTitle(ABSResourceBundle.getBundle("WearerFunction_Res").getString("titleWearerFunctions"));
		// Rows are loaded while the panel is being constructed, so the table is filled as soon as
		// it exists, and getCollection must already work at that point.
		populate();
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		return ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(sc, WearerFunction.class);
	}

	protected DataEntryFormIC createDataEntryDialog() throws Exception
	{
		return new JDataEntryDialog(getAccessLevel(), tableModel)
		{
			protected JABSPresentationObject createPresentationObject()
			{
				return new JWearerFunction();
			}
		};
	}

	protected IABSTableModel initTableModel()
	{
		return new ABSPOTableModel()
		{
			public int getColumnCount()
			{
				return 3;
			}

			public String getColumnName(int col)
			{
				// The column index picks a resource key from a three-entry array, so it must stay
				// within 0 to 2 to match getColumnCount.
				return ABSResourceBundle.getBundle("WearerFunction_Res").getString(new String[] { "lblCustomer_Text", "lblFunction_Text", "lblDescription" }[col]);
			}

			public Object getValueAt(int row, int col)
			{
				WearerFunction wf = (WearerFunction) getObjectAt(row);
				if (wf == null)
					return null;
				switch (col)
				{
					case 0:
						// A customer with number 1040 and name North shows as "1040 North"; a
						// function without a customer shows an empty cell.
						return wf.getCustomer() == null ? null : wf.getCustomer().getNumber() + " " + wf.getCustomer().getName();
					case 1:
						return wf.getCode();
					// Every column index other than 0 and 1 lands here, so column 2 shows the
					// description.
					default:
						return wf.getDescription();
				}
			}
		};
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		tcm.addColumn(new TableColumn(0, 200));
		tcm.addColumn(new TableColumn(1, 80));
		tcm.addColumn(new TableColumn(2, 200));
		return tcm;
	}
}
