package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A persistent object kept per product, size and finishing method (contract products, the
 * customer's and consumption point's product lists, customer product-size settings, items in
 * circulation).
 */
public abstract class ProductSizeFMObject extends PersistentObject {
	private static final long serialVersionUID = 1L;

	protected ProductSizeFMObject() {
	}

	protected ProductSizeFMObject(long id) {
		super(id);
	}

	private FinishingMethod finishingMethod;

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	private Product product;

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	private SizeDefinition sizeDefinition;

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}
}
