/*
 * Serializable group of unique item codes for one product, size and finishing method. The codes
 * are sent as a single string, and a transient builder helps assemble that string on the sending
 * side.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * Unique items of one product at a customer; the id codes travel as one comma separated string.
 */
public class LAUniqueItemDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long productID;
	private long sizeDefinitionID;
	private long finishingMethodID;
	private String uniqueItems;
	/**
	 * Transient, so it is not serialized; on the receiving side deserialization skips field
	 * initializers, leaving this null there.
	 */
	private transient StringBuilder uniqueItemsSB = new StringBuilder();

	public LAUniqueItemDTO() {
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public String getUniqueItems() {
		return uniqueItems;
	}

	public void setUniqueItems(String uniqueItems) {
		this.uniqueItems = uniqueItems;
	}

	/**
	 * No setter exists. Text appended here does not reach uniqueItems by itself, so
	 * setUniqueItems(getUniqueItemsSB().toString()) must be called before sending.
	 */
	public StringBuilder getUniqueItemsSB() {
		return uniqueItemsSB;
	}

}
