/*
 * Persistent ordering terms of a supplier product and one of its sizes under a supplier model,
 * valid from a start date at a terms level. They hold delivery days, minimum order quantity,
 * package quantity and a transport charge percentage. toString renders only the level and start
 * date for error messages.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class AggSupplierOrderingTerms extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public AggSupplierOrderingTerms() {
	}

	public AggSupplierOrderingTerms(long id) {
		super(id);
	}

	/**
	 * Product these terms apply to; the size is held separately in aggSupplierProductSize.
	 */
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

	private int deliveryDays;

	public int getDeliveryDays() {
		return deliveryDays;
	}

	public void setDeliveryDays(int deliveryDays) {
		this.deliveryDays = deliveryDays;
	}

	private int minOrderQuantity;

	public int getMinOrderQuantity() {
		return minOrderQuantity;
	}

	public void setMinOrderQuantity(int minOrderQuantity) {
		this.minOrderQuantity = minOrderQuantity;
	}

	private int orderTermsLevel;

	public int getOrderTermsLevel() {
		return orderTermsLevel;
	}

	public void setOrderTermsLevel(int orderTermsLevel) {
		this.orderTermsLevel = orderTermsLevel;
	}

	/**
	 * Quantity per package; like the other counts here it is an int that reads 0 until set.
	 */
	private int packageQuantity;

	public int getPackageQuantity() {
		return packageQuantity;
	}

	public void setPackageQuantity(int packageQuantity) {
		this.packageQuantity = packageQuantity;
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

	/**
	 * Stored as a whole-number percentage, so a fractional value such as 7.5 cannot be kept.
	 */
	private int transportChargePercentage;

	public int getTransportChargePercentage() {
		return transportChargePercentage;
	}

	public void setTransportChargePercentage(int transportChargePercentage) {
		this.transportChargePercentage = transportChargePercentage;
	}

	/** Level and start date, as shown in error messages. */
	@Override
	public String toString() {
		// Concatenation prints a null start date as "null", giving "Ordering terms level 2 from
		// null"; a set date prints in yyyy-mm-dd form.
		return "Ordering terms level " + orderTermsLevel + " from " + startDate;
	}
}
