/*
 * Declares the persistence contract for AutomaticFlag records on top of the generic
 * IPersistenceDelegate typed to AutomaticFlag. Lookups are keyed by numeric flag, plant or
 * checkpoint ids, int type codes or a SelectionCriteria, and every method reports failure as
 * ServerArchipelException. Several lookups return the base PersistentObject or a raw ArrayList, so
 * callers must cast the result themselves.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

public interface IPDAutomaticFlag extends IPersistenceDelegate<AutomaticFlag> {
    boolean existsItemsLinkedToFlag(long flag_id) throws ServerArchipelException;

    public long getFlagID_LinkedToAutomaticFlag(long flag_id) throws ServerArchipelException;

    public void unlinkFlag_idFromAutomaticFlags(long flag_id) throws ServerArchipelException;

    PersistentObject getAutomaticFlagForFlagID(long id) throws ServerArchipelException;

    /**
     * The raw ArrayList gives no compile-time element type, so each element must be cast by the
     * caller.
     */
    ArrayList getGeneralOrPlantSpecificAutomaticFlags(SelectionCriteria criteria) throws ServerArchipelException;

    boolean hasAutoFlagForCheckpointScan(int checkPointType, long checkPointId) throws ServerArchipelException;

    PersistentObject getFlagForAutomaticFlag(String auto_flag_type, long plant_id) throws ServerArchipelException;

    public long getFlagIDForEventType(int eventType) throws ServerArchipelException;

    public boolean existsAutoFlagForRepairPointerWEB() throws ServerArchipelException;

    public boolean hasAutoFlagForRepairPointerWEB(long timeOutFlagId) throws ServerArchipelException;

    /**
     * Takes the same timeOutFlagId as hasAutoFlagForRepairPointerWEB, together with a String value
     * to store.
     */
    public void storeAutoFlagForRepairPointerWEB(long timeOutFlagId, String repairPointWeb) throws ServerArchipelException;

}
