/*
 * Declares the persistence contract for Container objects on top of
 * IPersistenceDelegate<Container>. It adds lookups by String id code, primary and secondary id
 * code handling keyed by a long container id, lookups by SelectionCriteria, and a typed
 * ContainerDTO export list. Every method declares ServerArchipelException.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Container;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.ContainerDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

public interface IPDContainer extends IPersistenceDelegate<Container> {

	/**
	 * Returns the base PersistentObject type rather than Container, so callers must cast the
	 * result to use Container members.
	 */
	public PersistentObject getContainer(String idCode) throws ServerArchipelException;

	public void changeIDCode(long containerId, String fromIdCode, boolean changePrimary) throws ServerArchipelException;

	public void addSecondaryID(long containerId, String secondaryIDCode) throws ServerArchipelException;

	public String getPrimaryID(long containerID) throws ServerArchipelException;

	public String getSecondaryID(long containerID) throws ServerArchipelException;

	public long getContainerID(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Both the list argument and the result are raw ArrayList, so the compiler does not check
	 * element types on either side.
	 */
	public ArrayList getContainersDifferenceForDeliveryNote(long deliveryNoteID, ArrayList deliveryNoteContainers) throws ServerArchipelException;

	public boolean hasMoreBU() throws ServerArchipelException;

	public boolean checkOwnedCustomerForPackingAssistant(long workerId, long customerId) throws ServerArchipelException;

	public ArrayList dynamicGetCollection(SelectionCriteria criteria) throws ServerArchipelException;

	public ArrayList<ContainerDTO> getContainersForRAExport(long id) throws ServerArchipelException;

	/**
	 * The indicator is a plain int, so the signature does not limit which values can be passed.
	 */
	void updatePackingStatus(long warehouseUnitID,
			int bagTagWaitingIndicator) throws ServerArchipelException;

}
