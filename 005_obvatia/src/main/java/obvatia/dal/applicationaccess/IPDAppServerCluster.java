/*
 * Persistence contract for AppServerCluster that answers, by server or cluster ID, when a shutdown
 * is set, whether a cluster is up and which shutdown message applies. It also loads and stores all
 * shutdown messages together as one DummyAppServerCluster.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.DummyAppServerCluster;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

public interface IPDAppServerCluster extends IPersistenceDelegate<AppServerCluster>{

    public Timestamp getClusterShutDownTimeForServer(long serverID) throws ServerArchipelException;
 
    /*
     * tests if a given cluster is up 
     */
    public boolean isClusterUp(long clusterID) throws ServerArchipelException;
    
    public String getShutdownMessage(long serverID) throws ServerArchipelException;
    
    public DummyAppServerCluster loadAllShutDownClusterMessages() throws ServerArchipelException;
    
    public void storeAllShutDownClusterMessages(DummyAppServerCluster serverCluster) throws ServerArchipelException;
}
