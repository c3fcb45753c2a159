/*
 * Persistent finishing method with a code and a price factor. ProductSizeFMObject and
 * ResidentialRent refer to it next to a product and a size.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class FinishingMethod extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public FinishingMethod() {
	}

	public FinishingMethod(long id) {
		super(id);
	}

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	private double priceFactor;

	public double getPriceFactor() {
		return priceFactor;
	}

	public void setPriceFactor(double priceFactor) {
		this.priceFactor = priceFactor;
	}
}
