/*
 * A label layout that adds nothing to PersistentObject.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class LabelLayout extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public LabelLayout() {
	}

	public LabelLayout(long id) {
		super(id);
	}
}
