/*
 * Serializable bean for one transaction recorded on a device. It ties the transaction to a route
 * control, a stop and a customer, and gives a type, a product, a quantity, an amount, a timestamp
 * and a remark. Its primitive fields read 0 until they are set.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * A transaction recorded on the device during a route (delivery, pick-up, payment ...).
 */
public class TransactionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long transactionID;
	/**
	 * Holds another transaction's transactionID; it reads 0 when never set, which the long type
	 * cannot tell apart from a real ID 0.
	 */
	private long masterTransactionID;
	private long routeControlID;
	private long stopID;
	private long customerID;
	/**
	 * Plain int; this class does not decode or check its values.
	 */
	private int transactionType;
	private long productID;
	/**
	 * A double, so fractional quantities fit; sums of many values can show small binary rounding
	 * errors.
	 */
	private double quantity;
	/**
	 * Also a double, with the same rounding behaviour, which matters when the values are summed or
	 * compared for equality.
	 */
	private double amount;
	/**
	 * Kept as a long number; its unit is whatever the recording device writes.
	 */
	private long transactionTimestamp;
	/**
	 * Free text, null when never set.
	 */
	private String remark;

	public TransactionDTO() {
	}

	public long getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(long transactionID) {
		this.transactionID = transactionID;
	}

	public long getMasterTransactionID() {
		return masterTransactionID;
	}

	public void setMasterTransactionID(long masterTransactionID) {
		this.masterTransactionID = masterTransactionID;
	}

	public long getRouteControlID() {
		return routeControlID;
	}

	public void setRouteControlID(long routeControlID) {
		this.routeControlID = routeControlID;
	}

	public long getStopID() {
		return stopID;
	}

	public void setStopID(long stopID) {
		this.stopID = stopID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public long getTransactionTimestamp() {
		return transactionTimestamp;
	}

	public void setTransactionTimestamp(long transactionTimestamp) {
		this.transactionTimestamp = transactionTimestamp;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
