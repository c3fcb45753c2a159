/*
 * Holds nothing beyond PersistentObject; built empty, or with an id handed up to it.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class StockReservationPerGrade extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public StockReservationPerGrade() {
	}

	public StockReservationPerGrade(long id) {
		super(id);
	}
}
