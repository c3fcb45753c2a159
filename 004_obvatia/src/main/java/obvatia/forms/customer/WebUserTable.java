/*
 * Lists every web user from the customer manager, sorted by login name, in a one-column table of
 * login names. Opening a row edits the user in a dialog built on JWEBUser. The resource bundle is
 * loaded lazily through bundle() and feeds the title, the dialog title and the column header.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The web users (login name); a web user opens with the menu dialogs the user sees.
 */
public class WebUserTable extends JABSTablePanel
{
	/**
	 * Transient, so it is not serialized; bundle() reloads it whenever it is null.
	 */
	private transient ABSResourceBundle res;

	public WebUserTable()
	{
		super(true, 2 | 0x100);
		setTitle(bundle().getString("titleWebUsers"));
		populate();
	}

	/**
	 * Loads the bundle on first use and reuses it after that, so every text lookup goes through
	 * here.
	 */
	private ABSResourceBundle bundle()
	{
		if (res == null)
			res = ABSResourceBundle.getBundle("WebUser_Res");
		return res;
	}

	public Collection getCollection(SelectionCriteria sc) throws Exception
	{
		// Sorts by login name and treats a null name as "", so a user without a name is listed
		// first, before "a" and "b".
		ArrayList<WEBUser> list = ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(sc, WEBUser.class);
		list.sort(Comparator.comparing(u -> u.getLoginName() == null ? "" : u.getLoginName()));
		return list;
	}

	protected DataEntryFormIC createDataEntryDialog() throws Exception
	{
		// Each opened row is edited by a JWEBUser presentation object.
		JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel)
		{
			protected JABSPresentationObject createPresentationObject()
			{
				return new JWEBUser();
			}
		};
		dialog.setTitleForm(bundle().getString("titleWebUserMenuOptions"));
		return dialog;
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
				// The table has one column, so every column index gets the same header.
				return bundle().getString("lblWebUser_Text");
			}

			public Object getValueAt(int row, int col)
			{
				WEBUser u = (WEBUser) getObjectAt(row);
				// An empty row slot shows as a blank cell.
				return u == null ? null : u.getLoginName();
			}
		};
	}

	protected TableColumnModel initTableColumnModel()
	{
		TableColumnModel tcm = new DefaultTableColumnModel();
		// A single column bound to model column 0, 250 pixels wide.
		tcm.addColumn(new TableColumn(0, 250));
		return tcm;
	}
}
