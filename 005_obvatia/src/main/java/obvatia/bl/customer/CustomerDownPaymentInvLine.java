/*
 * A persistent record type that adds no fields of its own beyond the base's ID.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerDownPaymentInvLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CustomerDownPaymentInvLine() {
	}

	public CustomerDownPaymentInvLine(long id) {
		super(id);
	}
}
