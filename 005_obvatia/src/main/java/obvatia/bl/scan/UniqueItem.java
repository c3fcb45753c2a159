/*
 * Persistent item that links by object reference to its customer, product, size definition,
 * finishing method and wearer employment. It carries a primary ID string and keeps its two dates
 * in a separate UniqueItemFixedInfo object. UniqueItemNonPool extends it without adding anything.
 * The setters store the references as given, so the item shares those objects with the caller.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

public class UniqueItem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public UniqueItem() {
	}

	public UniqueItem(long id) {
		super(id);
	}

	private obvatia.bl.customer.Customer customer;

	public obvatia.bl.customer.Customer getCustomer() {
		return customer;
	}

	public void setCustomer(obvatia.bl.customer.Customer customer) {
		this.customer = customer;
	}

	private obvatia.bl.product.Product product;

	public obvatia.bl.product.Product getProduct() {
		return product;
	}

	public void setProduct(obvatia.bl.product.Product product) {
		this.product = product;
	}

	private obvatia.bl.product.SizeDefinition sizeDefinition;

	public obvatia.bl.product.SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(obvatia.bl.product.SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	private obvatia.bl.product.FinishingMethod finishingMethod;

	public obvatia.bl.product.FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(obvatia.bl.product.FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	/**
	 * Text identifier of the item, separate from the long ID that the second constructor passes to
	 * PersistentObject.
	 */
	private String primaryID;

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	/**
	 * A persistent object in its own right with its own ID; the setter only links it to this item
	 * in memory.
	 */
	private UniqueItemFixedInfo uniqueItemFixedInfo;

	public UniqueItemFixedInfo getUniqueItemFixedInfo() {
		return uniqueItemFixedInfo;
	}

	public void setUniqueItemFixedInfo(UniqueItemFixedInfo uniqueItemFixedInfo) {
		this.uniqueItemFixedInfo = uniqueItemFixedInfo;
	}

	private obvatia.bl.garment.WearerEmployment wearerEmployment;

	public obvatia.bl.garment.WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(obvatia.bl.garment.WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}
}
