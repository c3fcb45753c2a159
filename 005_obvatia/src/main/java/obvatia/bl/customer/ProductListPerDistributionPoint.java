package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class ProductListPerDistributionPoint extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public ProductListPerDistributionPoint() {
	}

	public ProductListPerDistributionPoint(long id) {
		super(id);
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

	private obvatia.bl.product.SizeDefinition sizeDefinition;

	public obvatia.bl.product.SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(obvatia.bl.product.SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}
}
