/*
 * A persistent finance charge holding only the identity it inherits from PersistentObject.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

public class FinanceCharge extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public FinanceCharge() {
	}

	public FinanceCharge(long id) {
		super(id);
	}
}
