package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebMenuDialog;
import obvatia.bl.applicationaccess.WebUserDialog;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSStringTextField;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Edits a web user: its login name and the web menu dialogs it sees, picked from the licensed
 * ones (AvailableWebUserDialogs). The picked and dropped dialogs are written when the user is
 * saved.
 */
public class JWebUser extends JABSPresentationObject
{
	private ABSResourceBundle res;
	private JABSStringTextField txtLoginName;
	private DialogsTable dialogsTable;

	public JWebUser()
	{
		super();
		setCurrentObject(new WEBUser());
	}

	protected void jbInit()
	{
		res = ABSResourceBundle.getBundle("WebUser_Res");
		txtLoginName = new JABSStringTextField();
		txtLoginName.setName("loginName");
		txtLoginName.setNoOfChars(50);
		txtLoginName.setNotNull(true);
		txtLoginName.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		ABSGridBagPanel panel = new ABSGridBagPanel();
		panel.addComponent(new JLabel(res.getString("lblLoginName")), 1, 1);
		panel.addComponent(txtLoginName, 1, 2);
		dialogsTable = new DialogsTable(this);
		dialogsTable.setPreferredSize(new Dimension(500, 220));
		setLayout(new BorderLayout());
		add(panel, BorderLayout.NORTH);
		add(dialogsTable, BorderLayout.CENTER);
	}

	public void setAccessLevel(int accessLevel)
	{
		super.setAccessLevel(accessLevel);
		if (dialogsTable != null)
			dialogsTable.setAccessLevel(accessLevel);
	}

	public DialogsTable getDialogsTable()
	{
		return dialogsTable;
	}

	protected void mapObjectToScreen(PersistentObject po)
	{
		txtLoginName.setText(((WEBUser) po).getLoginName());
		dialogsTable.populate();
	}

	protected void mapScreenToObject(PersistentObject po)
	{
		((WEBUser) po).setLoginName(txtLoginName.getText().trim());
	}

	public PersistentObject load(long id) throws Exception
	{
		return id < 0 ? null : ProxyAppServer.getInstance().getCustomerMgr().genericLoad(id, WEBUser.class);
	}

	public void create() throws Exception
	{
		getCurrentObject().setID(ProxyAppServer.getInstance().getCustomerMgr().genericCreate(getCurrentObject()));
		saveDialogs();
	}

	public void store() throws Exception
	{
		ProxyAppServer.getInstance().getCustomerMgr().genericUpdate(getCurrentObject());
		saveDialogs();
	}

	public void remove() throws Exception
	{
		for (Object o : dialogsTable.getTableModel().getDataArray())
			if (((WebUserDialog) o).getID() > 0)
				ProxyAppServer.getInstance().getCustomerMgr().genericDelete(((WebUserDialog) o).getID(), WebUserDialog.class);
		ProxyAppServer.getInstance().getCustomerMgr().genericDelete(getCurrentObject().getID(), WEBUser.class);
	}

	/**
	 * Writes the picked dialogs (flag I) and removes the dropped ones (flag D), then reads the
	 * user's dialogs back.
	 */
	private void saveDialogs() throws Exception
	{
		WEBUser user = (WEBUser) getCurrentObject();
		for (Object o : dialogsTable.getTableModel().getDataArray())
		{
			WebUserDialog wud = (WebUserDialog) o;
			if (wud.getDbFlag() == 'I')
			{
				wud.setWebUser(user);
				wud.setID(ProxyAppServer.getInstance().getCustomerMgr().genericCreate(wud));
			}
			else if (wud.getDbFlag() == 'D' && wud.getID() > 0)
				ProxyAppServer.getInstance().getCustomerMgr().genericDelete(wud.getID(), WebUserDialog.class);
		}
		dialogsTable.populate();
	}

	/**
	 * The web menu dialogs of the user, read again after each save.
	 */
	public static class DialogsTable extends JABSTablePanel
	{
		public DialogsTable(JABSPresentationObject parent)
		{
			super(false, 101);
			setTitle(ABSResourceBundle.getBundle("WebUser_Res").getString("titleWebUserMenuOptions"));
			setParentPresentationObject(parent);
		}

		public Collection getCollection(SelectionCriteria sc) throws Exception
		{
			PersistentObject user = getParentPresentationObject() == null ? null : getParentPresentationObject().getObject();
			if (user == null || user.getID() <= 0)
				return new ArrayList();
			SelectionCriteria byUser = new SelectionCriteria();
			byUser.addCondition("WEBUSER_ID", SelectionCriteria.EQUAL, user.getID(), SelectionCriteria.AND);
			return ProxyAppServer.getInstance().getCustomerMgr().genericGetAll(byUser, WebUserDialog.class);
		}

		protected DataEntryFormIC createDataEntryDialog() throws Exception
		{
			return new AvailableWebUserDialogs(getAccessLevel(), this);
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
					return ABSResourceBundle.getBundle("WebUser_Res").getString(col == 0 ? "MenuGroup" : "Dialog");
				}

				public Object getValueAt(int row, int col)
				{
					WebUserDialog wud = (WebUserDialog) getObjectAt(row);
					if (wud == null || wud.getWebMenuDialog() == null)
						return null;
					WebMenuDialog d = wud.getWebMenuDialog();
					if (col == 0)
						return d.getWebMenuGroup() == null ? null : d.getWebMenuGroup().getFactoryDescription();
					return d.getDialog() == null ? null : d.getDialog().getDescription();
				}
			};
		}

		protected TableColumnModel initTableColumnModel()
		{
			TableColumnModel tcm = new DefaultTableColumnModel();
			tcm.addColumn(new TableColumn(0, 200));
			tcm.addColumn(new TableColumn(1, 250));
			return tcm;
		}
	}
}
