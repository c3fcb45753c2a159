/*
 * A flat serializable header bean whose five fields are stored and returned as given, with no
 * checks.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * Header of a packing (delivery) note of a customer.
 */
public class LAPackingNoteHeaderDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long packingNoteID;
	/**
	 * The number is text while the id is a long, so the two are separate keys, and leading zeros
	 * or letters in the number are kept.
	 */
	private String packingNoteNumber;
	private long consumptionPointID;
	private long deliveryDate;
	/**
	 * An int code that this class does not interpret; it reads 0 until set.
	 */
	private int status;

	public LAPackingNoteHeaderDTO() {
	}

	public long getPackingNoteID() {
		return packingNoteID;
	}

	public void setPackingNoteID(long packingNoteID) {
		this.packingNoteID = packingNoteID;
	}

	public String getPackingNoteNumber() {
		return packingNoteNumber;
	}

	public void setPackingNoteNumber(String packingNoteNumber) {
		this.packingNoteNumber = packingNoteNumber;
	}

	public long getConsumptionPointID() {
		return consumptionPointID;
	}

	public void setConsumptionPointID(long consumptionPointID) {
		this.consumptionPointID = consumptionPointID;
	}

	public long getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(long deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
