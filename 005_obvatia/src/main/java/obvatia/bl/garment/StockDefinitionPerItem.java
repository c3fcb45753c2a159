/*
 * Adds no fields to PersistentObject; one constructor passes a given id to it.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class StockDefinitionPerItem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public StockDefinitionPerItem() {
	}

	public StockDefinitionPerItem(long id) {
		super(id);
	}
}
