package obvatia.comm;

import java.io.Serializable;

public class MultiReadScanEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	public MultiReadScanEvent() {
	}

	private boolean valid;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	private String barcode;

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
