/*
 * Persistent link between a supplier product and one SizeDefinition, which the ordering and price
 * terms reference to narrow their terms to a size.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class AggSupplierProductSize extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AggSupplierProductSize() {
	}

	public AggSupplierProductSize(long id) {
		super(id);
	}

	private AggSupplierProduct aggSupplierProduct;

	public AggSupplierProduct getAggSupplierProduct() {
		return aggSupplierProduct;
	}

	public void setAggSupplierProduct(AggSupplierProduct aggSupplierProduct) {
		this.aggSupplierProduct = aggSupplierProduct;
	}

	/**
	 * The size this row stands for; its accessors use the shorter name getSize and setSize.
	 */
	private obvatia.bl.product.SizeDefinition size;

	public obvatia.bl.product.SizeDefinition getSize() {
		return size;
	}

	public void setSize(obvatia.bl.product.SizeDefinition size) {
		this.size = size;
	}
}
