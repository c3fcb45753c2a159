/*
 * Serializable flat record joining one set of ordering terms and one set of price terms with the
 * supplier, supplier model, product, size, currency and stock room they concern. Each of these is
 * carried as plain IDs, codes, names and descriptions rather than object references. It adds the
 * ordered and short quantities next to the terms' minimum and package quantities. Primitive fields
 * read 0 and strings and the date read null until set.
 */
package obvatia.bl.product;

import java.io.Serializable;

public class DTOSupplierOrderingTerm implements Serializable {
	/**
	 * Fixed at 1, so Java serialization accepts data written by an earlier field layout of this
	 * class; fields missing from that data are left at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	public DTOSupplierOrderingTerm() {
	}

	/**
	 * ID of the AggSupplierOrderingTerms row these values come from; a primitive long, so 0 until
	 * set.
	 */
	private long aggSupplierOrderingTermsID;

	public long getAggSupplierOrderingTermsID() {
		return aggSupplierOrderingTermsID;
	}

	public void setAggSupplierOrderingTermsID(long aggSupplierOrderingTermsID) {
		this.aggSupplierOrderingTermsID = aggSupplierOrderingTermsID;
	}

	/**
	 * ID of the AggSupplierPriceTerms row; together with the ordering-terms ID this record merges
	 * both kinds of terms.
	 */
	private long aggSupplierPriceTermsID;

	public long getAggSupplierPriceTermsID() {
		return aggSupplierPriceTermsID;
	}

	public void setAggSupplierPriceTermsID(long aggSupplierPriceTermsID) {
		this.aggSupplierPriceTermsID = aggSupplierPriceTermsID;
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

	private int minOrderQuantity;

	public int getMinOrderQuantity() {
		return minOrderQuantity;
	}

	public void setMinOrderQuantity(int minOrderQuantity) {
		this.minOrderQuantity = minOrderQuantity;
	}

	/**
	 * Named orderLevel here, while the ordering terms call their level orderTermsLevel.
	 */
	private int orderLevel;

	public int getOrderLevel() {
		return orderLevel;
	}

	public void setOrderLevel(int orderLevel) {
		this.orderLevel = orderLevel;
	}

	private int packageQuantity;

	public int getPackageQuantity() {
		return packageQuantity;
	}

	public void setPackageQuantity(int packageQuantity) {
		this.packageQuantity = packageQuantity;
	}

	private int preWash;

	public int getPreWash() {
		return preWash;
	}

	public void setPreWash(int preWash) {
		this.preWash = preWash;
	}

	/**
	 * The class keeps no rule between qtyOrdered and qtyShort; either may be set to any int,
	 * negative included.
	 */
	private int qtyOrdered;

	public int getQtyOrdered() {
		return qtyOrdered;
	}

	public void setQtyOrdered(int qtyOrdered) {
		this.qtyOrdered = qtyOrdered;
	}

	private int qtyShort;

	public int getQtyShort() {
		return qtyShort;
	}

	public void setQtyShort(int qtyShort) {
		this.qtyShort = qtyShort;
	}

	/**
	 * Stock room by ID only, with no code or name; defaults to 0.
	 */
	private long stockRoomID;

	public long getStockRoomID() {
		return stockRoomID;
	}

	public void setStockRoomID(long stockRoomID) {
		this.stockRoomID = stockRoomID;
	}

	/**
	 * Currency appears twice, as code and as ID; nothing here keeps the two in step.
	 */
	private String supplierCurrencyCode;

	public String getSupplierCurrencyCode() {
		return supplierCurrencyCode;
	}

	public void setSupplierCurrencyCode(String supplierCurrencyCode) {
		this.supplierCurrencyCode = supplierCurrencyCode;
	}

	private long supplierCurrencyID;

	public long getSupplierCurrencyID() {
		return supplierCurrencyID;
	}

	public void setSupplierCurrencyID(long supplierCurrencyID) {
		this.supplierCurrencyID = supplierCurrencyID;
	}

	/**
	 * Null when no inactive date was set; a java.sql.Date like the start dates of the terms.
	 */
	private java.sql.Date supplierDateInactive;

	public java.sql.Date getSupplierDateInactive() {
		return supplierDateInactive;
	}

	public void setSupplierDateInactive(java.sql.Date supplierDateInactive) {
		this.supplierDateInactive = supplierDateInactive;
	}

	private long supplierID;

	public long getSupplierID() {
		return supplierID;
	}

	public void setSupplierID(long supplierID) {
		this.supplierID = supplierID;
	}

	private String supplierModelCode;

	public String getSupplierModelCode() {
		return supplierModelCode;
	}

	public void setSupplierModelCode(String supplierModelCode) {
		this.supplierModelCode = supplierModelCode;
	}

	private String supplierModelDescription;

	public String getSupplierModelDescription() {
		return supplierModelDescription;
	}

	public void setSupplierModelDescription(String supplierModelDescription) {
		this.supplierModelDescription = supplierModelDescription;
	}

	/**
	 * Supplier model, product and product size each come as ID, code and description copied in
	 * flat form, not as references to SupplierModel, AggSupplierProduct or AggSupplierProductSize.
	 */
	private long supplierModelID;

	public long getSupplierModelID() {
		return supplierModelID;
	}

	public void setSupplierModelID(long supplierModelID) {
		this.supplierModelID = supplierModelID;
	}

	private String supplierName;

	public String getSupplierName() {
		return supplierName;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}

	/**
	 * An int, while supplierID is a long; the two are separate values set independently.
	 */
	private int supplierNumber;

	public int getSupplierNumber() {
		return supplierNumber;
	}

	public void setSupplierNumber(int supplierNumber) {
		this.supplierNumber = supplierNumber;
	}

	private String supplierProductCode;

	public String getSupplierProductCode() {
		return supplierProductCode;
	}

	public void setSupplierProductCode(String supplierProductCode) {
		this.supplierProductCode = supplierProductCode;
	}

	private String supplierProductDescription;

	public String getSupplierProductDescription() {
		return supplierProductDescription;
	}

	public void setSupplierProductDescription(String supplierProductDescription) {
		this.supplierProductDescription = supplierProductDescription;
	}

	private long supplierProductID;

	public long getSupplierProductID() {
		return supplierProductID;
	}

	public void setSupplierProductID(long supplierProductID) {
		this.supplierProductID = supplierProductID;
	}

	private String supplierProductSizeCode;

	public String getSupplierProductSizeCode() {
		return supplierProductSizeCode;
	}

	public void setSupplierProductSizeCode(String supplierProductSizeCode) {
		this.supplierProductSizeCode = supplierProductSizeCode;
	}

	private String supplierProductSizeDescription;

	public String getSupplierProductSizeDescription() {
		return supplierProductSizeDescription;
	}

	public void setSupplierProductSizeDescription(String supplierProductSizeDescription) {
		this.supplierProductSizeDescription = supplierProductSizeDescription;
	}

	private long supplierProductSizeID;

	public long getSupplierProductSizeID() {
		return supplierProductSizeID;
	}

	public void setSupplierProductSizeID(long supplierProductSizeID) {
		this.supplierProductSizeID = supplierProductSizeID;
	}

	/**
	 * An int code whose meaning is not defined in this class.
	 */
	private int supplierType;

	public int getSupplierType() {
		return supplierType;
	}

	public void setSupplierType(int supplierType) {
		this.supplierType = supplierType;
	}

	/**
	 * Same double type as the purchasePrice of AggSupplierPriceTerms, so no rounding happens when
	 * it is copied between them.
	 */
	private double purchasePrice;

	public double getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(double purchasePrice) {
		this.purchasePrice = purchasePrice;
	}
}
