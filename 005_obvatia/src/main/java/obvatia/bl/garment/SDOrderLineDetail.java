/*
 * A persistent SDOrderLineDetail that only passes an ID on.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class SDOrderLineDetail extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SDOrderLineDetail() {
	}

	public SDOrderLineDetail(long id) {
		super(id);
	}
}
