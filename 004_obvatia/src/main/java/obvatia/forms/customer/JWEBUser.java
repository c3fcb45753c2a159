/*
 * Shows a web user's login name above the table of menu dialogs that user sees. Each display
 * clears the list of pending removals and fetches the user's dialogs from the application access
 * manager, or starts from an empty list for an unsaved user. WebUserDialogsTable adds each stored
 * row it deletes to getRemovedDialogs; store sends those rows together with every row still in the
 * table in one update, clears the list and displays the user again.
 */
package obvatia.forms.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.WebUserDialog;
import obvatia.bl.customer.WEBUser;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A web user (login name) with the menu dialogs the user sees; saving writes the dialogs added
 * and removed.
 */
public class JWEBUser extends JABSPresentationObject
{
	private JABSRedisplayField txtLoginName;
	private WebUserDialogsTable dialogsTable;
	/**
	 * Created on first use; shared with WebUserDialogsTable, which adds to it.
	 */
	private ArrayList<WebUserDialog> removedDialogs;

	public JWEBUser()
	{
		super();
		setCurrentObject(new WEBUser());
	}

	protected void jbInit()
	{
		ABSResourceBundle res = ABSResourceBundle.getBundle("WebUser_Res");
		txtLoginName = new JABSRedisplayField();
		txtLoginName.setPreferredSize(new Dimension(200, 21));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel(res.getString("lblWebUser_Text")));
		top.add(txtLoginName);
		dialogsTable = new WebUserDialogsTable(this);
		dialogsTable.setPreferredSize(new Dimension(450, 220));
		setLayout(new BorderLayout());
		add(top, BorderLayout.NORTH);
		add(dialogsTable, BorderLayout.CENTER);
	}

	public void setAccessLevel(int accessLevel)
	{
		super.setAccessLevel(accessLevel);
		// The table is null until jbInit has run.
		if (dialogsTable != null)
			dialogsTable.setAccessLevel(accessLevel);
	}

	public WebUserDialogsTable getDialogsTable()
	{
		return dialogsTable;
	}

	/**
	 * The stored dialogs removed from the table since the last save.
	 */
	ArrayList<WebUserDialog> getRemovedDialogs()
	{
		if (removedDialogs == null)
			removedDialogs = new ArrayList<>();
		return removedDialogs;
	}

	protected void mapObjectToScreen(PersistentObject po)
	{
		WEBUser user = (WEBUser) po;
		txtLoginName.setText(user.getLoginName());
		// Cleared on each display so removals noted for an earlier display are never sent.
		getRemovedDialogs().clear();
		try
		{
			// An ID above 0 means a stored user; an unsaved one gets an empty list without a
			// server call. A failure is reported and the table keeps its old rows.
			dialogsTable.setDialogs(user.getID() > 0 ? ProxyAppServer.getInstance().getApplicationAccessMgr().getWebUserDialogs(user.getID())
					: new ArrayList<>());
		}
		catch (Exception e)
		{
			obvatia.util.ExceptionHandler.handle(e);
		}
	}

	protected void mapScreenToObject(PersistentObject po)
	{
	}

	/**
	 * Writes the menu dialogs added and removed.
	 */
	public void store() throws Exception
	{
		// Removed rows, flagged 'D' by the table, come first, followed by every row the table
		// still holds; both go to the server in one call.
		ArrayList<WebUserDialog> changes = new ArrayList<>(getRemovedDialogs());
		for (Object o : dialogsTable.getTableModel().getDataArray())
			changes.add((WebUserDialog) o);
		ProxyAppServer.getInstance().getApplicationAccessMgr().updateWebUserDialogs(getCurrentObject().getID(), changes);
		getRemovedDialogs().clear();
		// Reading the user again after the update makes the table show the rows as they now stand
		// on the server.
		mapObjectToScreen(getCurrentObject());
	}
}
