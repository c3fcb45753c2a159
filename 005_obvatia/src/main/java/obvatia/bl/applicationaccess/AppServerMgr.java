/*
 * Registers this application server in a cluster and answers the client about that cluster and the
 * scheduling setting. registerServer keeps the ID returned by the data layer in a static field
 * that every instance and thread shares. getServerID and getClusterShutDownTime therefore see that
 * ID once registration has run; before that they give -1 and null.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.GenericManager;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDAppServerCluster;
import obvatia.dal.applicationaccess.PDAppServerCluster;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Facade of this application server for the client.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class AppServerMgr extends GenericManager implements IAppServerMgr
{
	private IPDAppServerCluster pdAppServerCluster;

	/**
	 * volatile, so a write on the registering thread is seen by readers on other threads.
	 */
	private static volatile long serverID = -1;

	public boolean isNewSchedulingMechanism()
	{
		Session s = getSession();
		// With no session or no business unit, a null plant is passed to the setting lookup.
		Plant plant = s != null && s.getCurrentBusinessUnit() != null ? s.getCurrentBusinessUnit().getPlant() : null;
		return AppServer.getInstance().getBooleanSettingValue(plant, "NEWSCHEDULINGMECHANISM");
	}

	@AbsTransactional(doCommit = true)
	public long registerServer(String serverName, String clusterCode) throws ServerArchipelException
	{
		serverID = ((PDAppServerCluster) pdAppServerCluster).registerServer(serverName, clusterCode);
		return serverID;
	}

	public long getServerID()
	{
		return serverID;
	}

	public Timestamp getClusterShutDownTime() throws ServerArchipelException
	{
		// Skips the database query while the server is still unregistered.
		return serverID < 0 ? null : pdAppServerCluster.getClusterShutDownTimeForServer(serverID);
	}

	public boolean isClusterUp(long clusterID) throws ServerArchipelException
	{
		return pdAppServerCluster.isClusterUp(clusterID);
	}
}
