/*
 * A wearer of a customer, known by an ID and a separate wearer number.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class Wearer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Wearer() {
	}

	public Wearer(long id) {
		super(id);
	}

	private obvatia.bl.customer.Customer customer;

	public obvatia.bl.customer.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(obvatia.bl.customer.Customer customer) {
		this.customer = customer;
	}

	/**
	 * GarmentMgr fills this number from the second column of a work order proposal row, for
	 * example 1007 in the row {42, 1007, 3}.
	 */
	private long wearerNumber;

	public long getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(long wearerNumber) {
		this.wearerNumber = wearerNumber;
	}
}
