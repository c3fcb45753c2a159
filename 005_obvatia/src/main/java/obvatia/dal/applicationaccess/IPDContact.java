package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ReassignContacts;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.ContactDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * <strong>IPDContact</strong> handles the persistence of a <strong>Contact</strong> information.<br>
 */
public interface IPDContact extends IPersistenceDelegate<Contact> {

  public ArrayList<Integer> getCountersPendingContacts()throws ServerArchipelException;

  /**
  * Get the contacts for a dynamic quick search.<br>
  * @param sc A selector with objects of type <strong>SelectionCriteria</strong> corresponding to the attributes
  * @return A <strong>List</strong> containing the objects
  * @throws ServerArchipelException if an exception occurs
  */
  public ArrayList dynamicGetCollection(SelectionCriteria sc)throws ServerArchipelException;

  /**
   * Update the contact informations for canceling the stop.<br>
   * @param contactID The ID of the <strong>Contact</strong>
   * @throws ServerArchipelException if an error occurs
   */
  public void updateContactForCancelStop(long contactID)throws ServerArchipelException;

  /**
   * Update the contact informations for canceling the stop.<br>
   * @param contacts List of <strong>Contact</strong>
   * @throws ServerArchipelException if an error occurs
   */
  public void updateContactForCancelStop(ArrayList contacts)throws ServerArchipelException;

    /**
     * Seven boolean flags follow four long IDs. Arguments of the same type can be swapped without
     * a compile error.
     */
    public void updateContactsForReassign(ReassignContacts reassignContacts,
                                          long oldPersonID, long newPersonID,
                                          long oldBusinessUnitID, long newBusinessUnitID,
                                          boolean actualizeContact1XYZ,
                                          boolean actualizeContact2XYZ,
                                          boolean actualizeContactSuccess,
                                          boolean actualizeContactActionPlease,
                                          boolean actualizeContactOverlayed,
                                          boolean actualizeContactHidden,
                                          boolean actualizeContactOutOfService) throws ServerArchipelException;

  /**
   * Checks whether the system user given as parameter has connected contacts.<br>
   * @param sysUserID the ID of the system user
   * @return true if the system user has connected contacts
   * @throws ServerArchipelException if an error occurs
   */
  public boolean hasSystemUserConnectedContacts(long sysUserID) throws ServerArchipelException;

  /**
   * The connection parameter here is a boolean flag, not a JDBC connection.
   */
  public ArrayList<Contact> getContactForCallNumberAndSystemUser(long callNumber, long sysUserID,boolean connection) throws ServerArchipelException;

  /**
   * Get the connected contact for one call and one businessUnit.<br>
   * @param callNumber the ID of the call
   * @param businessUnitID the ID of the buisnessUnit
   * @return the connected contact for one call and one buisnessUnit
   * @throws ServerArchipelException if an error occurs
   */
  public Contact getContactForCallNumberAndBusinessUnit(long callNumber, long businessUnitID)throws ServerArchipelException;

  /**
   * Both IDs are long, so swapping them compiles. The old ID comes first.
   */
  public void updateContactForReplacedPerson(long oldID, long newPersonID) throws ServerArchipelException;


  /**
   * A service for RA: Give a list of contactIDs and get some details for them
   * @param contactIDs
   * @return List<ContactDTO>
   * @throws ServerArchipelException
   */
    List<ContactDTO> getContactsForRA(List<Long> contactIDs) throws ServerArchipelException;
    /**
     * Declared without public, but interface methods are implicitly public. The four long IDs are
     * positional and the compiler does not check their order.
     */
    void createWoOOSContact(long processID, long callNumberID, long systemUserID, long personID) throws ServerArchipelException;
}
