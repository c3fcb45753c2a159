/*
 * Residential rent line of a customer: a product in a size with a finishing method, active between
 * two dates, with the price valid now. It carries the same product, size and finishing-method trio
 * as ProductSizeFMObject without extending it. Its customer, product, size and finishing method
 * match the four IDs that PWBMgr.existsClientRentAdjustment takes.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

public class ResidentialRent extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ResidentialRent() {
	}

	public ResidentialRent(long id) {
		super(id);
	}

	private obvatia.bl.customer.Customer customer;

	public obvatia.bl.customer.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(obvatia.bl.customer.Customer customer) {
		this.customer = customer;
	}

	private obvatia.bl.product.FinishingMethod finishingMethod;

	public obvatia.bl.product.FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(obvatia.bl.product.FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	private obvatia.bl.product.Product product;

	public obvatia.bl.product.Product getProduct() {
		return product;
	}

	public void setProduct(obvatia.bl.product.Product product) {
		this.product = product;
	}

	/**
	 * The accessors follow the lower-case field name, getSizedefinition and setSizedefinition,
	 * unlike getSizeDefinition in ProductSizeFMObject.
	 */
	private obvatia.bl.product.SizeDefinition sizedefinition;

	public obvatia.bl.product.SizeDefinition getSizedefinition() {
		return sizedefinition;
	}

	public void setSizedefinition(obvatia.bl.product.SizeDefinition sizedefinition) {
		this.sizedefinition = sizedefinition;
	}

	/** The price valid today (CUSTOMERRESIDENTIALRENTPRICE), or null. */
	private obvatia.bl.customer.GenericPrice currentPrice;

	/**
	 * May return null when no price is valid today, so callers check before reading it.
	 */
	public obvatia.bl.customer.GenericPrice getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(obvatia.bl.customer.GenericPrice currentPrice) {
		this.currentPrice = currentPrice;
	}

	/**
	 * Either date may be null, and nothing here checks that dateActive comes before dateInactive.
	 */
	private java.sql.Date dateActive;

	public java.sql.Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(java.sql.Date dateActive) {
		this.dateActive = dateActive;
	}

	private java.sql.Date dateInactive;

	public java.sql.Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(java.sql.Date dateInactive) {
		this.dateInactive = dateInactive;
	}
}
