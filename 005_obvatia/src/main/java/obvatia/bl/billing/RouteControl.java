/*
 * One driving of a Route on a date, carrying an invoice-generation status and a soil-count status.
 * BillingMgr reads and sets soilcountstatus, using 2 for counted and 3 for completed, and names
 * the route control by its route number and driving date.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class RouteControl extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public RouteControl() {
	}

	public RouteControl(long id) {
		super(id);
	}

	private int invoicesGenStatus;

	public int getInvoicesGenStatus() {
		return invoicesGenStatus;
	}

	public void setInvoicesGenStatus(int invoicesGenStatus) {
		this.invoicesGenStatus = invoicesGenStatus;
	}

	private java.sql.Date drivingDate;

	public java.sql.Date getDrivingDate() {
		return drivingDate;
	}

	public void setDrivingDate(java.sql.Date drivingDate) {
		this.drivingDate = drivingDate;
	}

	private java.sql.Date originalDrivingDate;

	public java.sql.Date getOriginalDrivingDate() {
		return originalDrivingDate;
	}

	public void setOriginalDrivingDate(java.sql.Date originalDrivingDate) {
		this.originalDrivingDate = originalDrivingDate;
	}

	/**
	 * May be null; BillingMgr then names the route control by its ID.
	 */
	private Route route;

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	private int soilcountstatus;

	public int getSoilcountstatus() {
		return soilcountstatus;
	}

	public void setSoilcountstatus(int soilcountstatus) {
		this.soilcountstatus = soilcountstatus;
	}
}
