package obvatia.bl.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.dal.delivery.IPDAllocationStatus;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import java.sql.Date;

import org.springframework.stereotype.Service;

/**
 * Records what the Linen Assistant allocates of a delivery: the quantity of a product put at a
 * consumption point (reallocation, type 3), asked for in an emergency (type 6) or returned (type
 * 7), per requested delivery date; and the allocation status of a consumption point for a date.
 */
@Service
public class AllocationProcessor {

	public static final int TYPE_REALLOCATE = 3;
	public static final int TYPE_EMERGENCY = 6;
	public static final int TYPE_RETURN = 7;

	private IPDAllocationStatus pdAllocationStatus;

	public void processReallocatePDA(LACountTransactionDTO ct, long webUser) throws ServerArchipelException {
		allocate(ct, webUser, TYPE_REALLOCATE);
	}

	public void processEmergencyPDA(LACountTransactionDTO ct, long webUser) throws ServerArchipelException {
		allocate(ct, webUser, TYPE_EMERGENCY);
	}

	public void processReturnPDA(LACountTransactionDTO ct, long webUser) throws ServerArchipelException {
		allocate(ct, webUser, TYPE_RETURN);
	}

	private void allocate(LACountTransactionDTO ct, long webUser, int type) throws ServerArchipelException {
		pdAllocationStatus.createOrUpdateAllocation(ct.getProductListPerDistributionPointID(), ct.getConsumptionPointID(), ct.getReplenishmentSchedule(),
				ABSUtil.fromLongToDate(ct.getRequestedDelDate()), type, (int) (ct.getEnteredQuantity() + ct.getScannedQuantity()), webUser);
	}

	/**
	 * The allocation status of the consumption point (and schedule) for the date; made with the given
	 * status and origin when there is none yet.
	 */
	public AllocationStatus findAndCreateAllocationStatus(long webUser, Date deliveryDate, long stockCountScheduleID, long distributionPointID, int status,
			int origin) throws ServerArchipelException {
		AllocationStatus as = pdAllocationStatus.getAllocationStatus(deliveryDate, stockCountScheduleID, distributionPointID);
		if (as == null) {
			as = new AllocationStatus();
			as.setDeliveryDate(deliveryDate);
			as.setStockCountScheduleID(stockCountScheduleID);
			as.setDistributionPoint(new DistributionPoint(distributionPointID));
			as.setStatus(status);
			as.setOrigin(origin);
			as.setWebUserID(webUser);
			pdAllocationStatus.create(as);
		}
		return as;
	}

	public void updateAllocationStatus(long allocationStatusID, int status, long webUser) throws ServerArchipelException {
		pdAllocationStatus.updateStatus(allocationStatusID, status, webUser);
	}
}
