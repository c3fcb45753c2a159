/*
 * Puts one consumption point on a replenishment schedule. The schedule is named only by its ID,
 * while the consumption point is held as a DistributionPoint reference.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;

/**
 * A consumption point counted under a replenishment schedule.
 */
public class StockCountScheduleDist extends PersistentObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds no StockCountSchedule reference, only its ID, which stays 0 until it is set; several
	 * of these rows can share one schedule ID.
	 */
	private long stockCountScheduleID;
	private DistributionPoint distributionPoint;

	public StockCountScheduleDist() {
	}

	public StockCountScheduleDist(long id) {
		super(id);
	}

	public long getStockCountScheduleID() {
		return stockCountScheduleID;
	}

	public void setStockCountScheduleID(long stockCountScheduleID) {
		this.stockCountScheduleID = stockCountScheduleID;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}
}
