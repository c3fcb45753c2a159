package obvatia.dto.la;

import java.io.Serializable;

/**
 * RFID scans sent by the Linen Assistant; idCode may hold several comma separated codes. Type 2 = stock count, 4 = receive from laundry, 5 = send to laundry, others = inventory.
 */
public class LAScanTransactionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idCode;
	private long consumptionPointID;
	private long customerID;
	private long scanTimestamp;
	private long transactionType;

	public LAScanTransactionDTO() {
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public long getConsumptionPointID() {
		return consumptionPointID;
	}

	public void setConsumptionPointID(long consumptionPointID) {
		this.consumptionPointID = consumptionPointID;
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
