/*
 * A plain serializable bean with a numeric id and two text fields, each set and read through
 * unchecked accessors.
 */
package obvatia.dto.ga;

import java.io.Serializable;

/**
 * Product of a customer's product list, for the Garment Assistant.
 */
public class GAProductDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads 0 until set, so an unset id cannot be told apart from an id of 0.
	 */
	private long productID;
	private String code;
	private String description;

	public GAProductDTO() {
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

}
