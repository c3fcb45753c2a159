/*
 * Links an employment record to one Wearer, which stays null until it is set.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class WearerEmployment extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public WearerEmployment() {
	}

	public WearerEmployment(long id) {
		super(id);
	}

	private Wearer wearer;

	public Wearer getWearer() {
		return wearer;
	}

	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}
}
