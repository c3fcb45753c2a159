/*
 * A persistent IPOLineSDOLine with only its inherited ID and constructors.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class IPOLineSDOLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public IPOLineSDOLine() {
	}

	public IPOLineSDOLine(long id) {
		super(id);
	}
}
