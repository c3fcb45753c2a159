/*
 * Declares the persistence contract for Locker records, grouping lookups of lockers and locker
 * banks by customer, delivery point and business unit with the wearer employments tied to them,
 * and operations that release or reset lockers. Many lookups come as overload families in which
 * each longer signature adds an argument, such as a customer id or an includeFreeLockers flag, to
 * a shorter one. Results are mostly raw ArrayList values whose elements callers must cast, while a
 * few signatures use typed lists of Long, Locker or LockerDTO. Every method declares
 * ServerArchipelException.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Locker;
import obvatia.bl.garment.WearerEmployment;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.LockerDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

public interface IPDLocker extends IPersistenceDelegate<Locker> {
    public ArrayList getCollectionForCombo(SelectionCriteria criteria) throws ServerArchipelException;

    /**
     * First of three overloads keyed by locker bank id and main customer code; this one also takes
     * the main customer as an id and passes an includeOccupiedLockers flag.
     */
    public ArrayList getAllLockersForBankAndCustomer(long lockerBankId, String mainCusomerCode, boolean includeOccupiedLockers, long mainCustomer) throws ServerArchipelException;

    public ArrayList getAllBanksForCustomer(long mainCusomerId) throws ServerArchipelException;

    /**
     * The getAllBanksForCustomer overloads differ only by arity: a single customer id, an id with
     * includeOccupied and business unit, or additionally a delivery point and an
     * includeFreeLockers flag.
     */
    public ArrayList getAllBanksForCustomer(long customerId, long customerDeliveryPointId, boolean includeOccupied, long businessUnitId) throws ServerArchipelException;

    public ArrayList getAllBanksForCustomer(long customerId, long customerDeliveryPointId, boolean includeOccupied, long businessUnitId, boolean includeFreeLockers) throws ServerArchipelException;

    public ArrayList getAllBanksForCustomer(long mainCusomerId, boolean includeOccupied, long businessUnitId) throws ServerArchipelException;

    public ArrayList getAllLockersForBankAndCustomer(long lockerBankId, String mainCusomerCode, long customerId, boolean includeOccupiedLockers, long businessUnitId) throws ServerArchipelException;

    public ArrayList getAllLockersForBankAndCustomer(long lockerBankId, String mainCusomerCode, long customerId, boolean includeOccupiedLockers, long businessUnitId, boolean includeFreeLockers) throws ServerArchipelException;

    /**
     * Returns the general PersistentObject type rather than Locker, so callers cast the result
     * before using locker fields.
     */
    public PersistentObject getLocker(String bankcode, String lockerCode, long customerId, long businessUnitId) throws ServerArchipelException;

    public long getBankDeliveryPoint(String lockerBankCode, long customerId) throws ServerArchipelException;

    public boolean hasLockersInUseForMainCustomerDeliveryPoint(long mainCustomerId, long customerDeliveryPointId, long businessUnitId) throws ServerArchipelException;

    /**
     * Pairs with getNoOfConnectedEmployments: both are keyed by employee id, one returning a
     * single WearerEmployment and the other a count.
     */
    public WearerEmployment getConnectedWearerEmp(long employeeId) throws ServerArchipelException;

    public int getNoOfConnectedEmployments(long employeeId) throws ServerArchipelException;

    public ArrayList getAllLockers(long mainCustomer, long businessUnit) throws ServerArchipelException;

    public ArrayList getAllLockersForDeliveryPointAndCustomer(long customerId, long customerDeliveryPointId) throws ServerArchipelException;

    public ArrayList getAllLockersForDeliveryPointAndCustomer(long customerId, long customerDeliveryPointId, int lockerType) throws ServerArchipelException;

    public ArrayList getAllEmploymentID(long wearerId) throws ServerArchipelException;


    /**
     * Acts on one locker by its id; getLockerToReleaseForWearer and
     * releaseLockerOnWearerEmployment below are keyed by employment instead.
     */
    public void releaseLockerForWS(long lockerId) throws ServerArchipelException;
    public void updateLockerSortGroup(long customerDeliveryPointId, String sortGroup, long lockerId) throws ServerArchipelException;
    public ArrayList getAllLockersForCustomer(long mainCustomerId) throws ServerArchipelException;

    /**
     * @param businessUnitId
     * @param customerDeliveryPointId
     * @param LockerTypeLabels
     * @return all external lockers from a bank
     * @throws ServerArchipelException
     */
    public ArrayList getAllExternalLockersForDeliveryPointAndCustomer(long businessUnitId,
                                                                      long customerDeliveryPointId,
                                                                      int LockerTypeLabels) throws ServerArchipelException;

    /**
     * Takes an external locker id; getAllLockersForExternalLocker, with the same key, returns the
     * linked locker ids as Long values.
     */
    public void resetExternalLocker(long externalLockerId) throws ServerArchipelException;

    public ArrayList<Long> getAllLockersForExternalLocker(long externalLockerId) throws ServerArchipelException;

    /**
     * Combines the bank code and locker name strings with customer and delivery point ids and
     * resolves them to one locker id as a long.
     */
    public long getLockerForCustomerDelPointBanckLocker(long customerId, String bankCode, String lockerName, long deliveryPoint) throws ServerArchipelException;

    /**
     * Takes the ids as a single String rather than a list, so the caller builds that string before
     * the call.
     */
    public ArrayList getWearersFromIds(String ids, SelectionCriteria selectionCriteria) throws ServerArchipelException;

    /**
     * @param businessUnitId
     * @param customerDeliveryPointId
     * @param LockerTypeLabels
     * @return all external lockers from a bank
     * @throws ServerArchipelException
     */
    public ArrayList<Locker> getAllExternalLockersForDeliveryPointAndCustomer(long businessUnitId,
                                                                              long customerDeliveryPointId,
                                                                              long customerId,
                                                                              int LockerTypeLabels,
                                                                              long bankId) throws ServerArchipelException;

	/**
	 * Returns a typed List of LockerDTO built from a list of locker ids, unlike the raw lists
	 * elsewhere in this interface.
	 */
	List<LockerDTO> getAllLockersForRA(List<Long> lockerIds) throws ServerArchipelException;

    /**
     * Returns a locker id as a long for one employment id; the release method below takes an
     * employment id plus a system id.
     */
    long getLockerToReleaseForWearer(long employment_id) throws ServerArchipelException;

    void releaseLockerOnWearerEmployment(long emp_id, long system_id) throws ServerArchipelException;
}
