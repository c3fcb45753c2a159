/*
 * The allocation status of one distribution point for a delivery date and a stock count schedule.
 * AllocationProcessor looks it up by these three values and creates it when none exists.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class AllocationStatus extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AllocationStatus() {
	}

	public AllocationStatus(long id) {
		super(id);
	}

	private java.sql.Date deliveryDate;

	public java.sql.Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(java.sql.Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	private long stockCountScheduleID;

	public long getStockCountScheduleID() {
		return stockCountScheduleID;
	}

	public void setStockCountScheduleID(long stockCountScheduleID) {
		this.stockCountScheduleID = stockCountScheduleID;
	}

	/**
	 * AllocationProcessor sets this to a DistributionPoint made from the ID alone, so its other
	 * fields may be unset.
	 */
	private obvatia.bl.customer.DistributionPoint distributionPoint;

	public obvatia.bl.customer.DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(obvatia.bl.customer.DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	/**
	 * AllocationProcessor.updateAllocationStatus changes the stored status by ID without going
	 * through this object, so a loaded copy can be stale.
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private int origin;

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	/**
	 * The web user who created the status in AllocationProcessor.
	 */
	private long webUserID;

	public long getWebUserID() {
		return webUserID;
	}

	public void setWebUserID(long webUserID) {
		this.webUserID = webUserID;
	}
}
