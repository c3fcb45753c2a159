/*
 * One customer's price list within one contract over a period, as
 * ICustomerMgr.populatePriceListsPerContractTable returns them. The customer and the contract are
 * held as IDs, not as objects.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class PriceListPerCustomer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public PriceListPerCustomer() {
	}

	public PriceListPerCustomer(long id) {
		super(id);
	}

	private java.sql.Date dateActive;

	public java.sql.Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(java.sql.Date dateActive) {
		this.dateActive = dateActive;
	}

	/**
	 * Either date may be null, and nothing here keeps dateActive before dateInactive.
	 */
	private java.sql.Date dateInactive;

	public java.sql.Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(java.sql.Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	/**
	 * A raw ID, which stays 0 until it is set.
	 */
	private long customerID;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	private long contractID;

	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
	}
}
