/*
 * A web order with a date, a distribution point, the web user tied to it, a status and a
 * confirmation timestamp.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class InternetOrder extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public InternetOrder() {
	}

	public InternetOrder(long id) {
		super(id);
	}

	/**
	 * A Timestamp keeps the time of day, unlike the java.sql.Date field below. It stays null until
	 * set, because nothing here fills it.
	 */
	private java.sql.Timestamp confirmationTimestamp;

	public java.sql.Timestamp getConfirmationTimestamp() {
		return confirmationTimestamp;
	}

	public void setConfirmationTimestamp(java.sql.Timestamp confirmationTimestamp) {
		this.confirmationTimestamp = confirmationTimestamp;
	}

	private java.sql.Date date;

	public java.sql.Date getDate() {
		return date;
	}

	public void setDate(java.sql.Date date) {
		this.date = date;
	}

	private obvatia.bl.customer.DistributionPoint distributionPoint;

	public obvatia.bl.customer.DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(obvatia.bl.customer.DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	/**
	 * The status codes are plain ints whose meanings are not defined here.
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Holds the WEBUser object itself rather than its ID.
	 */
	private obvatia.bl.customer.WEBUser webUser;

	public obvatia.bl.customer.WEBUser getWebUser() {
		return webUser;
	}

	public void setWebUser(obvatia.bl.customer.WEBUser webUser) {
		this.webUser = webUser;
	}
}
