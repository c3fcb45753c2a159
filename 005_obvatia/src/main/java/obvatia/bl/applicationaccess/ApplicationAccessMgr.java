/*
 * Answers the client on login, user names, cluster shutdown messages, predefined screens and
 * web-user menu dialogs. Most methods fetch a data-layer bean through Main.getBean on each call
 * and return its result; the two cluster-message methods use the pdAppServerCluster field instead.
 * The two writing methods are marked doCommit, and the rest run under the class-level transaction
 * setting.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDAppServerCluster;
import obvatia.dal.applicationaccess.PDAppServerCluster;
import obvatia.dal.applicationaccess.PDSysUserProfile;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Facade of the application-access area for the client.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class ApplicationAccessMgr extends GenericManager implements IApplicationAccessMgr
{
	private IPDAppServerCluster pdAppServerCluster;

	public SysUserProfile login(String loginName, String password) throws ServerArchipelException
	{
		PDSysUserProfile pd = Main.getBean(PDSysUserProfile.class);
		// A negative ID means no user matched the name and password, and the caller gets null
		// instead of an exception.
		long id = pd.findUser(loginName, password);
		if (id < 0)
			return null;
		SysUserProfile user = new SysUserProfile(id);
		// Fills the new profile from the database by the ID just found.
		pd.load(user);
		return user;
	}

	public String getSysUserName(long sysUserID) throws ServerArchipelException
	{
		// A zero or negative ID gives "" without a query.
		if (sysUserID <= 0)
			return "";
		SysUserProfile user = new SysUserProfile(sysUserID);
		try
		{
			Main.getBean(PDSysUserProfile.class).loadInfo(user);
		}
		catch (NoDataFoundException e)
		{
			return "";
		}
		// Falls back to the login name when the user has no name, e.g. name null and login "jdoe"
		// gives "jdoe".
		return user.getName() != null ? user.getName() : user.getLoginName();
	}

	public String getAppServerShutdownMessage(long languageID) throws ServerArchipelException
	{
		// The server ID is static in AppServerMgr, so any bean returns the one set at
		// registration; -1 means unregistered and gives "".
		long serverID = Main.getBean(AppServerMgr.class).getServerID();
		if (serverID < 0)
			return "";
		return Main.getBean(PDAppServerCluster.class).getShutdownMessage(serverID, languageID);
	}

	public DummyAppServerCluster loadAllShutDownClusterMessages() throws ServerArchipelException
	{
		return pdAppServerCluster.loadAllShutDownClusterMessages();
	}

	@AbsTransactional(doCommit = true)
	public void storeAllShutDownClusterMessages(DummyAppServerCluster messages) throws ServerArchipelException
	{
		pdAppServerCluster.storeAllShutDownClusterMessages(messages);
	}

	public java.util.ArrayList<Dialog> getAllPredefinedScreens() throws ServerArchipelException
	{
		java.util.ArrayList<Dialog> list = genericGetAll(null, Dialog.class);
		// Treats a null description as "", so such screens sort first and the comparator never
		// meets null.
		list.sort(java.util.Comparator.comparing(d -> d.getDescription() == null ? "" : d.getDescription()));
		return list;
	}

	public java.util.ArrayList<WebMenuDialog> getAllLicensedWebDialogs(obvatia.bl.customer.WEBUser webUser) throws ServerArchipelException
	{
		// No user or no plant gives an empty list, not null.
		if (webUser == null || webUser.getPlant() == null)
			return new java.util.ArrayList<WebMenuDialog>();
		return Main.getBean(obvatia.dal.applicationaccess.PDWebMenuDialog.class).getLicensedDialogs(webUser.getPlant().getID());
	}

	public java.util.ArrayList<WebUserDialog> getWebUserDialogs(long webUserID) throws ServerArchipelException
	{
		// Loads the whole web user by ID and hands that object to the data layer.
		obvatia.bl.customer.WEBUser webUser = genericLoad(webUserID, obvatia.bl.customer.WEBUser.class);
		return Main.getBean(obvatia.dal.applicationaccess.PDWebMenuDialog.class).getWebUserDialogs(webUser);
	}

	@AbsTransactional(doCommit = true)
	public void updateWebUserDialogs(long webUserID, java.util.ArrayList<WebUserDialog> dialogs) throws ServerArchipelException
	{
		Main.getBean(obvatia.dal.applicationaccess.PDWebMenuDialog.class).updateWebUserDialogs(webUserID, dialogs);
	}
}
