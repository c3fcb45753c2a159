/*
 * Stored object pairing a customer with a list of per-screen user instructions; both stay null
 * until set.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class CustomerUserInstruction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CustomerUserInstruction() {
	}

	public CustomerUserInstruction(long id) {
		super(id);
	}

	/**
	 * Entries implement IPOChild and carry dbFlags; the setter keeps the given list itself, not a
	 * copy.
	 */
	private java.util.ArrayList<UserInstructionPerScreen> allScreens;

	public java.util.ArrayList<UserInstructionPerScreen> getAllScreens() {
		return allScreens;
	}

	public void setAllScreens(java.util.ArrayList<UserInstructionPerScreen> allScreens) {
		this.allScreens = allScreens;
	}

	private obvatia.bl.customer.Customer customer;

	public obvatia.bl.customer.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(obvatia.bl.customer.Customer customer) {
		this.customer = customer;
	}
}
