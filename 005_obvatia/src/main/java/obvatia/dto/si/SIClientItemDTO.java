/*
 * Serializable answer of a tag item lookup. It holds an error code plus the item's ID, code,
 * customer, product, size, wearer and status, filled through setters. When only the error code is
 * set, the numbers read 0 and the strings null.
 */
package obvatia.dto.si;

import java.io.Serializable;

/**
 * Answer of the SI tag item lookup: error code and the unique item with its customer, product, size and wearer.
 */
public class SIClientItemDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Read this first; the item fields mean nothing when the lookup did not succeed.
	 */
	private String errorCode;
	private long uniqueItemID;
	private String idCode;
	private long customerID;
	private String customerName;
	/**
	 * Code and description are sent as text next to each other rather than as a product ID.
	 */
	private String productCode;
	private String productDescription;
	private String sizeCode;
	/**
	 * Null when never set, for example for an item with no wearer filled in.
	 */
	private String wearerName;
	/**
	 * Plain int; this class gives no meaning to its values.
	 */
	private int status;

	public SIClientItemDTO() {
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public long getUniqueItemID() {
		return uniqueItemID;
	}

	public void setUniqueItemID(long uniqueItemID) {
		this.uniqueItemID = uniqueItemID;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getWearerName() {
		return wearerName;
	}

	public void setWearerName(String wearerName) {
		this.wearerName = wearerName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
