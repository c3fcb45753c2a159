/*
 * A product-size entry per distribution point, which OnSiteInventoryAdjustment refers to. It adds
 * nothing to ProductSizeFMObject.
 */
package obvatia.bl.customer;

import obvatia.bl.product.ProductSizeFMObject;

public class ProductListPerDistributionPoint extends ProductSizeFMObject {
	private static final long serialVersionUID = 1L;

	public ProductListPerDistributionPoint() {
	}

	public ProductListPerDistributionPoint(long id) {
		super(id);
	}
}
