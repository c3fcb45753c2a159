/*
 * Serializable request holding an item count and an RFID flag, defaulting to 0 and false. The
 * flag's getter is hasRFID, not isRFID, so bean introspection does not pair it with setRFID as one
 * property.
 */
package obvatia.bl.scan;

import java.io.Serializable;

public class WilgengroepInterfaceRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	public WilgengroepInterfaceRequest() {
	}

	private int noOfItems;

	public int getNoOfItems() {
		return noOfItems;
	}

	public void setNoOfItems(int noOfItems) {
		this.noOfItems = noOfItems;
	}

	private boolean rfid;

	/** Whether the items of the request carry RFID tags. */
	public boolean hasRFID() {
		return rfid;
	}

	public void setRFID(boolean rfid) {
		this.rfid = rfid;
	}
}
