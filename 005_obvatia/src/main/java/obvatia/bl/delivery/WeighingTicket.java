/*
 * A weighing ticket that only passes an ID on to PersistentObject.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class WeighingTicket extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public WeighingTicket() {
	}

	public WeighingTicket(long id) {
		super(id);
	}
}
