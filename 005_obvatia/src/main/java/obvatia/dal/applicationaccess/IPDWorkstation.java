/*
 * Declares persistence for Workstation objects and adds two lookups by code, both returning a
 * PersistentObject; the second takes a loadDetails flag whose effect rests with the
 * implementation.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for workstations (WORKSTATION).
 */
public interface IPDWorkstation extends IPersistenceDelegate<Workstation> {

	PersistentObject getWorkstation(String code) throws ServerArchipelException;

	PersistentObject getWorkstation(String code, boolean loadDetails) throws ServerArchipelException;
}
