/*
 * A persistent contract type with no fields, only a no-argument constructor and one taking an ID.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

public class CompliancyTemplateLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CompliancyTemplateLine() {
	}

	public CompliancyTemplateLine(long id) {
		super(id);
	}
}
