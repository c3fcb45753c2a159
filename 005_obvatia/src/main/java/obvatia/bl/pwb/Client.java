/*
 * Client of the care-home area, extended by ClientResident and ClientPrivatePerson.
 * ClientSRCTableRowHelper reads every field here into a search-table row and makes the persistent
 * ID negative for a private person.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class Client extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Client() {
	}

	public Client(long id) {
		super(id);
	}

	/**
	 * A string, unlike the long clientNumber; the row helper puts both into the row unchanged.
	 */
	private String adminNumber;

	public String getAdminNumber() {
		return adminNumber;
	}

	public void setAdminNumber(String adminNumber) {
		this.adminNumber = adminNumber;
	}

	private long clientNumber;

	public long getClientNumber() {
		return clientNumber;
	}

	public void setClientNumber(long clientNumber) {
		this.clientNumber = clientNumber;
	}

	/**
	 * Only the customer's number reaches the search row, and a null customer gives a null cell.
	 */
	private obvatia.bl.customer.Customer customer;

	public obvatia.bl.customer.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(obvatia.bl.customer.Customer customer) {
		this.customer = customer;
	}

	/**
	 * This is the last column of the search row and stays null there when no date is set.
	 */
	private java.sql.Date dateInactive;

	public java.sql.Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(java.sql.Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String searchName;

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}
}
