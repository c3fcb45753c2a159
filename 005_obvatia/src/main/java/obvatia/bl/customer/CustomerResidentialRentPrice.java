/*
 * A persistent price that ties a double amount to a customer, a product, a size definition and a
 * finishing method, with a start date. All are plain references set by callers. Nothing here
 * checks that they are present or fit together, and no currency is stored with the price.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class CustomerResidentialRentPrice extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public CustomerResidentialRentPrice() {
	}

	public CustomerResidentialRentPrice(long id) {
		super(id);
	}

	private Customer customer;

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	private obvatia.bl.product.FinishingMethod finishingMethod;

	public obvatia.bl.product.FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(obvatia.bl.product.FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	/**
	 * Stored as a double, so amounts carry binary rounding; any rounding to currency decimals
	 * happens elsewhere.
	 */
	private double price;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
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

	/**
	 * Null until set; nothing here orders prices or compares them by this date.
	 */
	private java.sql.Date startDate;

	public java.sql.Date getStartDate() {
		return startDate;
	}

	public void setStartDate(java.sql.Date startDate) {
		this.startDate = startDate;
	}
}
