package obvatia.forms.customer;

import obvatia.bl.customer.WEBUser;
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
 * The web users, each edited in a dialog with the menu dialogs it sees on the web.
 */
public class WebUserTable extends JABSTablePanel
{
	public WebUserTable()
	{
		super(true, 7);
		setTitle(ABSResourceBundle.getBundle("WebUser_Res").getString("titleWebUsers"));
		populate();
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		return ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(sc, WEBUser.class);
	}

	public void deleteRecord(long id) throws Exception
	{
		ProxyAppServer.getInstance().getCustomerMgr().genericDelete(id, WEBUser.class);
	}

	protected DataEntryFormIC createDataEntryDialog() throws Exception
	{
		return new JDataEntryDialog(getAccessLevel(), tableModel)
		{
			protected JABSPresentationObject createPresentationObject()
			{
				return new JWebUser();
			}
		};
	}

	protected IABSTableModel initTableModel()
	{
		return new ABSPOTableModel()
		{
			public int getColumnCount()
			{
				return 1;
			}

			public String getColumnName(int col)
			{
				return ABSResourceBundle.getBundle("WebUser_Res").getString("lblLoginName");
			}

			public Object getValueAt(int row, int col)
			{
				WEBUser user = (WEBUser) getObjectAt(row);
				return user == null ? null : user.getLoginName();
			}
		};
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		tcm.addColumn(new TableColumn(0, 200));
		return tcm;
	}
}
