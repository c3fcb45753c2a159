/*
 * A garment sales history record with only an inherited ID.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class GarmentSalesHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public GarmentSalesHistory() {
	}

	public GarmentSalesHistory(long id) {
		super(id);
	}
}
