/*
 * Persistent supplier with a name, a number and an inactive date. SupplierModel holds one of these
 * as its supplier.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class Supplier extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Supplier() {
	}

	public Supplier(long id) {
		super(id);
	}

	/**
	 * Null when no inactive date is set.
	 */
	private java.sql.Date dateinactive;

	public java.sql.Date getDateinactive() {
		return dateinactive;
	}

	public void setDateinactive(java.sql.Date dateinactive) {
		this.dateinactive = dateinactive;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A long number of its own, kept apart from the persistent ID.
	 */
	private long supplierNumber;

	public long getSupplierNumber() {
		return supplierNumber;
	}

	public void setSupplierNumber(long supplierNumber) {
		this.supplierNumber = supplierNumber;
	}
}
