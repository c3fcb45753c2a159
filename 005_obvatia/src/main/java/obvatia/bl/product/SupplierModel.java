/*
 * A supplier's model, with a code, a description and its Supplier.
 * ProductMgr.getPriceTermsForSupplierModel finds a model's price terms by its ID through the
 * SUPPLIERMODEL column.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class SupplierModel extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SupplierModel() {
	}

	public SupplierModel(long id) {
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

	/**
	 * Holds the Supplier object itself, not its ID, and stays null until set.
	 */
	private Supplier supplier;

	public Supplier getSupplier() {
		return supplier;
	}

	public void setSupplier(Supplier supplier) {
		this.supplier = supplier;
	}
}
