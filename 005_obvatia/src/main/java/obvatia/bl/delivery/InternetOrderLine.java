/*
 * One line of a web order: a product with its size and finishing method, a quantity, norm stock
 * and standard delivery amounts, a type and a fixed-amount flag.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

public class InternetOrderLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public InternetOrderLine() {
	}

	public InternetOrderLine(long id) {
		super(id);
	}

	/**
	 * A plain int ID rather than a DeliveryVariations object.
	 */
	private int deliveryVariationID;

	public int getDeliveryVariationID() {
		return deliveryVariationID;
	}

	public void setDeliveryVariationID(int deliveryVariationID) {
		this.deliveryVariationID = deliveryVariationID;
	}

	private obvatia.bl.product.FinishingMethod finishingMethod;

	public obvatia.bl.product.FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(obvatia.bl.product.FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	private boolean fixedAmount;

	public boolean isFixedAmount() {
		return fixedAmount;
	}

	public void setFixedAmount(boolean fixedAmount) {
		this.fixedAmount = fixedAmount;
	}

	/**
	 * normStockAmount and standardDeliveryAmount are counts kept apart from quantity. Nothing here
	 * derives one from another.
	 */
	private int normStockAmount;

	public int getNormStockAmount() {
		return normStockAmount;
	}

	public void setNormStockAmount(int normStockAmount) {
		this.normStockAmount = normStockAmount;
	}

	/**
	 * The product, size definition and finishing method are held as objects, and together they
	 * name the exact item of the line.
	 */
	private obvatia.bl.product.Product product;

	public obvatia.bl.product.Product getProduct() {
		return product;
	}

	public void setProduct(obvatia.bl.product.Product product) {
		this.product = product;
	}

	/**
	 * An int count. Nothing here rejects zero or negative values.
	 */
	private int quantity;

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	private obvatia.bl.product.SizeDefinition sizeDefinition;

	public obvatia.bl.product.SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(obvatia.bl.product.SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	private int standardDeliveryAmount;

	public int getStandardDeliveryAmount() {
		return standardDeliveryAmount;
	}

	public void setStandardDeliveryAmount(int standardDeliveryAmount) {
		this.standardDeliveryAmount = standardDeliveryAmount;
	}

	/**
	 * An int code with no meanings defined here, and nothing here checks its range.
	 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
