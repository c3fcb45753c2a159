/*
 * Persistent CGPSortBox record adding no fields to PersistentObject.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class CGPSortBox extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CGPSortBox() {
	}

	public CGPSortBox(long id) {
		super(id);
	}
}
