/*
 * Persistent product with a code, a description, a DescriptionObject and two int attributes.
 * ProductMgr.getLaundryProducts returns these, and ProductSizeFMObject and ResidentialRent pair
 * one with a size and a finishing method.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class Product extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Product() {
	}

	public Product(long id) {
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
	 * Kept next to the plain description string; the two are set separately, so neither is derived
	 * from the other.
	 */
	private obvatia.bl.DescriptionObject firstDescription;

	public obvatia.bl.DescriptionObject getFirstDescription() {
		return firstDescription;
	}

	public void setFirstDescription(obvatia.bl.DescriptionObject firstDescription) {
		this.firstDescription = firstDescription;
	}

	/**
	 * An int code whose values get their meaning elsewhere; nothing here checks its range, and
	 * typeOfMerchandise below is the same.
	 */
	private int materialMaintenanceProtection;

	public int getMaterialMaintenanceProtection() {
		return materialMaintenanceProtection;
	}

	public void setMaterialMaintenanceProtection(int materialMaintenanceProtection) {
		this.materialMaintenanceProtection = materialMaintenanceProtection;
	}

	private int typeOfMerchandise;

	public int getTypeOfMerchandise() {
		return typeOfMerchandise;
	}

	public void setTypeOfMerchandise(int typeOfMerchandise) {
		this.typeOfMerchandise = typeOfMerchandise;
	}
}
