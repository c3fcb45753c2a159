/*
 * Persistent cost price list per plant that carries nothing beyond its PersistentObject identity.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class CostPriceListPerPlant extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CostPriceListPerPlant() {
	}

	public CostPriceListPerPlant(long id) {
		super(id);
	}
}
