/*
 * Persistent supplier product with its own code and description, linked to the supplier that sells
 * it and the supplier model it belongs to. AggSupplierProductSize, AggSupplierOrderingTerms and
 * AggSupplierPriceTerms point back to it.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class AggSupplierProduct extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AggSupplierProduct() {
	}

	public AggSupplierProduct(long id) {
		super(id);
	}

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private obvatia.bl.product.Supplier supplier;

	public obvatia.bl.product.Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(obvatia.bl.product.Supplier supplier) {
		this.supplier = supplier;
	}

	/**
	 * The same SupplierModel type that the ordering and price terms reference directly.
	 */
	private obvatia.bl.product.SupplierModel supplierModel;

	public obvatia.bl.product.SupplierModel getSupplierModel() {
		return supplierModel;
	}

	public void setSupplierModel(obvatia.bl.product.SupplierModel supplierModel) {
		this.supplierModel = supplierModel;
	}
}
