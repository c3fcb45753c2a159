package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.StockCountScheduleDist;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence contract for the consumption points of a replenishment schedule (STOCKCOUNTSCHEDULEDIST).
 */
public interface IPDStockCountScheduleDist extends IPersistenceDelegate<StockCountScheduleDist> {

	ArrayList<DistributionPoint> getConsumptionPointsForSpecificStockCountSchedule(long stockCountScheduleID) throws ServerArchipelException;
}
