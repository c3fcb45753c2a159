/*
 * Declares the persistence contract for DeliveryHistory records on top of
 * IPersistenceDelegate<DeliveryHistory>. It groups unique lookups over a composite key, several
 * overloads that list deliveries to allocate, updates to reallocated, bulk and per-customer
 * deliveries, quantity and average calculations, and three process methods. Most methods declare
 * only ServerArchipelException, but the process methods also or only declare the checked
 * java.sql.SQLException, so their callers must handle that as well.
 */
package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.delivery.DeliveryHistory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.util.ArrayList;

public interface IPDDeliveryHistory extends IPersistenceDelegate<DeliveryHistory> {

	/**
	 * The key is made of ten values, including a java.sql.Date dropping date and a short
	 * preference. The result is the base PersistentObject type, so callers must cast it to use a
	 * more specific type.
	 */
	public PersistentObject getUnique(long customerID, long productID, long finishingMethodID, long departmentID, 
			long businessUnitID, long distrPointID, java.sql.Date droppingDate, long customerResidentID,
			long clientID, short preference) throws ServerArchipelException;

	/**
	 * Uses the same ten-value key as the overload above and adds a leading lockTable flag; only
	 * that first boolean argument tells the two apart.
	 */
	public PersistentObject getUnique(boolean lockTable, long customerID, long productID, long finishingMethodID, 
			long departmentID, long businessUnitID, long distrPointID, java.sql.Date droppingDate, long customerResidentID,
			long clientID, short preference) throws ServerArchipelException;

	/**
	 * The four getDeliveriesToAllocate overloads differ in arity and parameter order: three, five,
	 * six and seven arguments, with the last one ending in a boolean lock. Since most parameters
	 * are long, swapping two ids still compiles, so arguments must follow each signature's order
	 * exactly.
	 */
	public ArrayList getDeliveriesToAllocate(long customerID,
			java.sql.Date date, long contractID) throws ServerArchipelException;

	public ArrayList getDeliveriesToAllocate(long customerID,
			long secondID, long thirdID, long fourthID, java.sql.Date date)
			throws ServerArchipelException;

	public ArrayList getDeliveriesToAllocate(long customerID,
			long contractID, long deliveryTypeID,
			long customerResidentID, long clientID, java.sql.Date date)
			throws ServerArchipelException;

	public ArrayList getDeliveriesToAllocate(long customerID,
			long distrPointID, java.sql.Date date,
			long deliveryTypeID, long customerResidentID, long clientID, boolean lock)
			throws ServerArchipelException;

	public void updateRellocatedDelivery(DeliveryHistory deliveryHistory)
			throws ServerArchipelException;

	/**
	 * The boolean toDelete is the only difference from the single-argument overload above.
	 */
	public void updateRellocatedDelivery(DeliveryHistory deliveryHistory, boolean toDelete)
			throws ServerArchipelException;

	public void updateRellocatedDeliveryForWeb(DeliveryHistory deliveryHistory, long userID)
			throws ServerArchipelException;

	/**
	 * Returns a long, while the other update methods in this interface return void.
	 */
	public long updateBulkDeliveries(long customerID, java.sql.Date fromDate, long droppingNormAmount, long departmentID,
			long businessUnitID, long customerResidentID) throws ServerArchipelException;

	public void updateRellocatedDeliveryDepartment(DeliveryHistory deliveryHistory,
			boolean deleteExistingRecord) throws ServerArchipelException;

	public DeliveryHistory findDH(long customerID, long stockAmount, long stockDate,
			long departmentID, long businessUnitID, long contractID, java.sql.Date referenceDate)
			throws ServerArchipelException;

	/**
	 * Unlike most list methods here, the result is typed as ArrayList<Long>.
	 */
	public ArrayList<Long> updateDeliveryHistoryForRouteStop(long routeStopOldId,
			java.sql.Date lastInputDate) throws ServerArchipelException;

	public int findQtyDelivered(long customerID, long defaultDeliveryOption, long defaultDeliveryTypeID,
			long defaultDeliveryBusinessUnitID, long contractID, long npnForNet,
			java.sql.Date fromDate, java.sql.Date referenceDate) throws ServerArchipelException;

	public DeliveryHistory findLastDelivery(long customerID, long defaultDeliveryOption,
			long defaultDeliveryTypeID, long defaultDeliveryBusinessUnitID, long contractID, long npnForNet)
			throws ServerArchipelException;

	/**
	 * An int averageAmount goes in and an int comes back, next to the customer, stock, department
	 * and business unit keys.
	 */
	public int getAverageAmount(long customerID, long stockAmount,
			long departmentID, long businessUnitID, int averageAmount) throws ServerArchipelException;

	public void updateForClientDeliveryNotesClientResident(long customerID,
			long defaultdeliveryOption, long defaultDeliveryTypeID,
			java.sql.Date fromDate, java.sql.Date toDate)
			throws ServerArchipelException;

	public void updateForClientDeliveryNotesClientPrivatePerson(
			long customerID, long defaultDeliveryOption,
			long defaultDeliveryTypeID, java.sql.Date fromDate,
			java.sql.Date toDate) throws ServerArchipelException;

	public boolean existsDHForFinMethod(long finishingMethodID) throws ServerArchipelException;

	/**
	 * Declares only SQLException and not ServerArchipelException, so callers handle the JDBC
	 * exception directly.
	 */
	public void processDeliveredQuantitiesPlannedData(long npnForNet, long deliveryTypeID,
			long customerResidentID)
			throws SQLException;

	public void processRecalculateNormStockLevels(PlantProcess plantProcess)
			throws SQLException, ServerArchipelException;

	public void processRecalculateStandardDeliveries(PlantProcess plantProcess)
			throws SQLException, ServerArchipelException;


}
