package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

/**
 * The application-access manager: users and login, application-server clusters and their
 * shutdown messages, plus the generic operations on the objects of this area.
 */
public interface IApplicationAccessMgr
{
	public <T extends PersistentObject> ArrayList<T> genericGetAll(SelectionCriteria sc, Class<T> cls) throws ServerArchipelException;

	public <T extends PersistentObject> T genericLoad(long id, Class<T> cls) throws ServerArchipelException;

	public long genericCreate(PersistentObject po) throws ServerArchipelException;

	public void genericUpdate(PersistentObject po) throws ServerArchipelException;

	public void genericDelete(long id, Class<? extends PersistentObject> cls) throws ServerArchipelException;

	/**
	 * The user with the login name and password (loaded with language and business unit), or
	 * null when they do not match.
	 */
	public SysUserProfile login(String loginName, String password) throws ServerArchipelException;

	/**
	 * The name of the system user, or "" for an unknown one.
	 */
	public String getSysUserName(long sysUserID) throws ServerArchipelException;

	/**
	 * The shutdown message of this server's cluster in the language, else in any language; ""
	 * when there is none.
	 */
	public String getAppServerShutdownMessage(long languageID) throws ServerArchipelException;

	public DummyAppServerCluster loadAllShutDownClusterMessages() throws ServerArchipelException;

	public void storeAllShutDownClusterMessages(DummyAppServerCluster messages) throws ServerArchipelException;

	/**
	 * The application's screens that user instructions can be shown on.
	 */
	public ArrayList<Dialog> getAllPredefinedScreens() throws ServerArchipelException;

	/**
	 * The web menu dialogs licensed to the web user's plant.
	 */
	public ArrayList<WebMenuDialog> getAllLicensedWebDialogs(obvatia.bl.customer.WEBUser webUser) throws ServerArchipelException;

	/**
	 * The menu dialogs the web user sees.
	 */
	public ArrayList<WebUserDialog> getWebUserDialogs(long webUserID) throws ServerArchipelException;

	/**
	 * Writes the web user's menu dialogs by their flags ('I' added, 'D' removed).
	 */
	public void updateWebUserDialogs(long webUserID, ArrayList<WebUserDialog> dialogs) throws ServerArchipelException;
}
