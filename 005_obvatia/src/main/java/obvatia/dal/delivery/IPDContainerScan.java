/*
 * Declares the persistence contract for ContainerScan records beyond
 * IPersistenceDelegate<ContainerScan>: two lookups by String id code, one of them also taking a
 * Timestamp, and an update keyed by two long ids.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.ContainerScan;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

public interface IPDContainerScan extends IPersistenceDelegate<ContainerScan> {

    public ContainerScan getCurrentAndPreviousStay(String idCode) throws ServerArchipelException;
    public ContainerScan getNextContainerScan(Timestamp timestamp, 
    		String idCode) throws ServerArchipelException;
    public void updateNextContainerScan(long id, long nextId) throws ServerArchipelException;

}
