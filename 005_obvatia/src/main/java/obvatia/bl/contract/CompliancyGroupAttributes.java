/*
 * A contract-area persistent type that declares only its serial version and two constructors.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class CompliancyGroupAttributes extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CompliancyGroupAttributes() {
	}

	public CompliancyGroupAttributes(long id) {
		super(id);
	}
}
