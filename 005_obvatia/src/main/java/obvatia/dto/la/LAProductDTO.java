/*
 * Carries the same three fields as GAProductDTO plus size and finishing-method data, each held as
 * a numeric id and a code text.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * Product of a customer's product list, for the Linen Assistant.
 */
public class LAProductDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long productID;
	private String code;
	private String description;
	/**
	 * The size id and size code are set separately, so nothing keeps them consistent; changing one
	 * does not update the other.
	 */
	private long sizeDefinitionID;
	private String sizeCode;
	/**
	 * The same id-and-code pairing applies here; LAProductsPerDistributionPointDTO holds only the
	 * ids, so its entries can be matched to this product's codes through productID,
	 * sizeDefinitionID and finishingMethodID.
	 */
	private long finishingMethodID;
	private String finishingMethodCode;

	public LAProductDTO() {
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public String getFinishingMethodCode() {
		return finishingMethodCode;
	}

	public void setFinishingMethodCode(String finishingMethodCode) {
		this.finishingMethodCode = finishingMethodCode;
	}

}
