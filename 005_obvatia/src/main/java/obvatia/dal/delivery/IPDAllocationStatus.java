package obvatia.dal.delivery;

import obvatia.bl.delivery.AllocationStatus;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;

/**
 * Persistence contract for allocations of delivered stock to consumption points (ALLOCATION) and their status per delivery date (ALLOCATIONSTATUS).
 */
public interface IPDAllocationStatus extends IPersistenceDelegate<AllocationStatus> {

	AllocationStatus getAllocationStatus(Date deliveryDate, long stockCountScheduleID, long distributionPointID) throws ServerArchipelException;

	void createOrUpdateAllocation(long productListPerDistribPointID, long distributionPointID, long stockCountScheduleID, Date deliveryDate, int transactionType, int quantity, long webUserID) throws ServerArchipelException;

	void updateStatus(long allocationStatusID, int status, long webUserID) throws ServerArchipelException;
}
