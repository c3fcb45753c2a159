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

	private obvatia.bl.product.SizeDefinition sizedefinition;

	public obvatia.bl.product.SizeDefinition getSizedefinition() {
		return sizedefinition;
	}

	public void setSizedefinition(obvatia.bl.product.SizeDefinition sizedefinition) {
		this.sizedefinition = sizedefinition;
	}
}
