/*
 * A plain serializable bean carrying one scan message in four fields: an id-code text, a customer
 * id, a timestamp and a type number, none of them checked.
 */
package obvatia.dto.ga;

import java.io.Serializable;

/**
 * RFID scans sent by the Garment Assistant; idCode may hold several comma separated codes.
 */
public class GAScanTransactionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idCode;
	private long customerID;
	private long scanTimestamp;
	/**
	 * A long type code whose values this class does not interpret, so any number is accepted and
	 * stored as given.
	 */
	private long transactionType;

	public GAScanTransactionDTO() {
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

	public long getScanTimestamp() {
		return scanTimestamp;
	}

	public void setScanTimestamp(long scanTimestamp) {
		this.scanTimestamp = scanTimestamp;
	}

	public long getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(long transactionType) {
		this.transactionType = transactionType;
	}

}
