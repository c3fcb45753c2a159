/*
 * Declares the replenishment schedule lookups of one customer, on top of the generic
 * StockCountSchedule persistence contract.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.StockCountSchedule;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.la.LAReplenishmentScheduleDTO;
import obvatia.dto.la.LAReplenishmentScheduleDeptDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for replenishment (stock count) schedules (STOCKCOUNTSCHEDULE).
 */
public interface IPDStockCountSchedule extends IPersistenceDelegate<StockCountSchedule> {

	ArrayList<LAReplenishmentScheduleDTO> getReplenishmentScheduleForCustomerLA(long customerID, boolean withCountDeadline) throws ServerArchipelException;

	/**
	 * The department-level counterpart of the schedule lookup above, keyed by the same customer
	 * ID.
	 */
	ArrayList<LAReplenishmentScheduleDeptDTO> getReplenishmentScheduleDeptForCustomerLA(long customerID) throws ServerArchipelException;
}
