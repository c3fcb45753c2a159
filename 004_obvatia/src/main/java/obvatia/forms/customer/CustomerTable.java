/*
 * Lists all customers in a two-column table of number and name, loading rows through the customer
 * manager when constructed. Any row is edited in a data-entry dialog that shows a JCustomer form.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Customer;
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
 * The customers, each opened in the customer screen.
 */
public class CustomerTable extends JABSTablePanel
{
	public CustomerTable()
	{
		super(true, 2 | 0x100);
		setTitle(ABSResourceBundle.getBundle("ProductListPerCustomer_Res").getString("titleCustomers"));
		// Filled at once, so the table holds data as soon as it is constructed.
		populate();
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		return ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(sc, Customer.class);
	}

	protected DataEntryFormIC createDataEntryDialog() throws Exception
	{
		// Each row opens in a data-entry dialog with the table's access level and model, showing a
		// JCustomer form.
		return new JDataEntryDialog(getAccessLevel(), tableModel)
		{
			protected JABSPresentationObject createPresentationObject()
			{
				return new JCustomer();
			}
		};
	}

	protected IABSTableModel initTableModel()
	{
		return new ABSPOTableModel()
		{
			public int getColumnCount()
			{
				return 2;
			}

			public String getColumnName(int col)
			{
				return ABSResourceBundle.getBundle("ProductListPerCustomer_Res").getString(col == 0 ? "lblNumber" : "lblName");
			}

			public Object getValueAt(int row, int col)
			{
				Customer c = (Customer) getObjectAt(row);
				// Column 0 is the number and any other column the name; a missing row gives null.
				return c == null ? null : col == 0 ? (Object) c.getNumber() : c.getName();
			}
		};
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		// Model columns 0 and 1 match the two model columns, 80 and 250 wide.
		tcm.addColumn(new TableColumn(0, 80));
		tcm.addColumn(new TableColumn(1, 250));
		return tcm;
	}
}
