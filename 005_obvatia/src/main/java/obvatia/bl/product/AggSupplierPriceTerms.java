/*
 * Persistent price terms of a supplier product and size under a supplier model. They give a
 * purchase price valid from a start date at a price-terms level for an order quantity, with
 * delivery days and the int settings codeUniquely and preWash. toString renders level, start date,
 * order quantity and price for error messages.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class AggSupplierPriceTerms extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AggSupplierPriceTerms() {
	}

	public AggSupplierPriceTerms(long id) {
		super(id);
	}

	private AggSupplierProduct aggSupplierProduct;

	public AggSupplierProduct getAggSupplierProduct() {
		return aggSupplierProduct;
	}

	public void setAggSupplierProduct(AggSupplierProduct aggSupplierProduct) {
		this.aggSupplierProduct = aggSupplierProduct;
	}

	private AggSupplierProductSize aggSupplierProductSize;

	public AggSupplierProductSize getAggSupplierProductSize() {
		return aggSupplierProductSize;
	}

	public void setAggSupplierProductSize(AggSupplierProductSize aggSupplierProductSize) {
		this.aggSupplierProductSize = aggSupplierProductSize;
	}

	private int codeUniquely;

	public int getCodeUniquely() {
		return codeUniquely;
	}

	public void setCodeUniquely(int codeUniquely) {
		this.codeUniquely = codeUniquely;
	}

	private int deliveryDays;

	public int getDeliveryDays() {
		return deliveryDays;
	}

	public void setDeliveryDays(int deliveryDays) {
		this.deliveryDays = deliveryDays;
	}

	/**
	 * The quantity this price is stated for, printed by toString after "for quantity".
	 */
	private int orderQuantity;

	public int getOrderQuantity() {
		return orderQuantity;
	}

	public void setOrderQuantity(int orderQuantity) {
		this.orderQuantity = orderQuantity;
	}

	private int preWash;

	public int getPreWash() {
		return preWash;
	}

	public void setPreWash(int preWash) {
		this.preWash = preWash;
	}

	private int priceTermsLevel;

	public int getPriceTermsLevel() {
		return priceTermsLevel;
	}

	public void setPriceTermsLevel(int priceTermsLevel) {
		this.priceTermsLevel = priceTermsLevel;
	}

	/**
	 * Held as a double, so toString prints it unrounded: 12.5 shows as "12.5" and 3 as "3.0".
	 */
	private double purchasePrice;

	public double getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(double purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	private java.sql.Date startDate;

	public java.sql.Date getStartDate() {
		return startDate;
	}

	public void setStartDate(java.sql.Date startDate) {
		this.startDate = startDate;
	}

	private SupplierModel supplierModel;

	public SupplierModel getSupplierModel() {
		return supplierModel;
	}

	public void setSupplierModel(SupplierModel supplierModel) {
		this.supplierModel = supplierModel;
	}

	/** Level, start date, order quantity and price, as shown in error messages. */
	@Override
	public String toString() {
		// Level 1, no start date, quantity 50 and price 3 give "Price terms level 1 from null for
		// quantity 50: 3.0".
		return "Price terms level " + priceTermsLevel + " from " + startDate + " for quantity " + orderQuantity
				+ ": " + purchasePrice;
	}
}
