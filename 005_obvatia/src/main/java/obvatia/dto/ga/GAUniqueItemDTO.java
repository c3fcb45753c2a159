package obvatia.dto.ga;

import java.io.Serializable;

/**
 * Unique items of one product at a customer; the id codes travel as one comma separated string.
 */
public class GAUniqueItemDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long productID;
	private String uniqueItems;
	private transient StringBuilder uniqueItemsSB = new StringBuilder();

	public GAUniqueItemDTO() {
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public String getUniqueItems() {
		return uniqueItems;
	}

	public void setUniqueItems(String uniqueItems) {
		this.uniqueItems = uniqueItems;
	}

	public StringBuilder getUniqueItemsSB() {
		return uniqueItemsSB;
	}

}
