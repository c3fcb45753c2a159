/*
 * Plain serializable value rather than a PersistentObject, so it has no persistent ID of its own
 * and refers to the customer, product, size definition and exception only through numeric IDs.
 * ScanMgr.addStackCheckScan returns one of these for each scan it adds. validateMultiRead and
 * processMultiRead return lists typed as IMultiReadBatchContents, and this class implements that
 * interface. Every field is a primitive or a String, so an unset field reads as 0, false or null.
 */
package obvatia.bl.scan;

import java.io.Serializable;

/**
 * One code read into a stack under stack check, with what the server found about it and the time
 * it was read (milliseconds).
 */
public class MultiReadStackCheckStackContents implements Serializable, IMultiReadBatchContents {
	private static final long serialVersionUID = 1L;

	public MultiReadStackCheckStackContents() {
	}


	private boolean pack;

	public boolean isPack() {
		return pack;
	}

	public void setPack(boolean pack) {
		this.pack = pack;
	}

	/**
	 * Customer as a bare long ID with no null state: 0 both when it was never set and when it was
	 * set to 0.
	 */
	private long customerID;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	private String iDCode;

	public String getIDCode() {
		return iDCode;
	}

	public void setIDCode(String iDCode) {
		this.iDCode = iDCode;
	}

	/**
	 * Stored as an int, not a boolean, so it can hold more than two values; it is 0 until set.
	 */
	private int mixedCustomers;

	public int getMixedCustomers() {
		return mixedCustomers;
	}

	public void setMixedCustomers(int mixedCustomers) {
		this.mixedCustomers = mixedCustomers;
	}

	/**
	 * ID of the exception recorded for the code; 0 when it was never set, since a primitive long
	 * cannot be null.
	 */
	private long multiReadExceptionID;

	public long getMultiReadExceptionID() {
		return multiReadExceptionID;
	}

	public void setMultiReadExceptionID(long multiReadExceptionID) {
		this.multiReadExceptionID = multiReadExceptionID;
	}

	/**
	 * Count held as an int, so a stack-check result with no pieces and one where the field was
	 * never filled both read 0.
	 */
	private int noPieces;

	public int getNoPieces() {
		return noPieces;
	}

	public void setNoPieces(int noPieces) {
		this.noPieces = noPieces;
	}

	private int otherProductsQuantity;

	public int getOtherProductsQuantity() {
		return otherProductsQuantity;
	}

	public void setOtherProductsQuantity(int otherProductsQuantity) {
		this.otherProductsQuantity = otherProductsQuantity;
	}

	/**
	 * Product and size definition are kept as IDs only; a caller that needs the objects must load
	 * them by these numbers.
	 */
	private long productID;

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	private long sizeDefinitionID;

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	/**
	 * Stack size as carried with this single code; MultiReadScanBatch keeps a separate stackSize
	 * for the size the whole batch was processed with.
	 */
	private int stackSize;

	public int getStackSize() {
		return stackSize;
	}

	public void setStackSize(int stackSize) {
		this.stackSize = stackSize;
	}

	private long timestamp;

	/** When the code was read, in milliseconds. */
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
