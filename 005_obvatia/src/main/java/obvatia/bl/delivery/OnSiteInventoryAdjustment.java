/*
 * A stock adjustment counted on site: a quantity for one product entry of a distribution point on
 * an inventory date, with an origin code and a free-text reference.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class OnSiteInventoryAdjustment extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public OnSiteInventoryAdjustment() {
	}

	public OnSiteInventoryAdjustment(long id) {
		super(id);
	}

	private java.sql.Date inventoryDate;

	public java.sql.Date getInventoryDate() {
		return inventoryDate;
	}

	public void setInventoryDate(java.sql.Date inventoryDate) {
		this.inventoryDate = inventoryDate;
	}

	/**
	 * An int code, like AllocationStatus.origin. Its values are not defined here.
	 */
	private int origin;

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	/**
	 * Holds the ProductListPerDistributionPoint object itself, not its ID.
	 */
	private obvatia.bl.customer.ProductListPerDistributionPoint productListPerDistribPoint;

	public obvatia.bl.customer.ProductListPerDistributionPoint getProductListPerDistribPoint() {
		return productListPerDistribPoint;
	}

	public void setProductListPerDistribPoint(obvatia.bl.customer.ProductListPerDistributionPoint productListPerDistribPoint) {
		this.productListPerDistribPoint = productListPerDistribPoint;
	}

	/**
	 * A plain int with no sign check, so it carries whatever value the caller sets.
	 */
	private int quantity;

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	private String reference;

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}
}
