package obvatia.bl.applicationaccess;

import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

/**
 * The application-server manager: this server's registration in its cluster, the cluster's
 * shutdown time and the scheduling mechanism in use.
 */
public interface IAppServerMgr
{
	/**
	 * Whether jobs are scheduled on functional clusters (setting NEWSCHEDULINGMECHANISM); only
	 * physical clusters exist under the old mechanism.
	 */
	public boolean isNewSchedulingMechanism();

	/**
	 * Registers this server by name in the cluster with the code and returns its ID.
	 */
	public long registerServer(String serverName, String clusterCode) throws ServerArchipelException;

	/**
	 * This server's ID, -1 before it is registered.
	 */
	public long getServerID();

	/**
	 * When this server's cluster is to shut down, or null.
	 */
	public Timestamp getClusterShutDownTime() throws ServerArchipelException;

	public boolean isClusterUp(long clusterID) throws ServerArchipelException;
}
