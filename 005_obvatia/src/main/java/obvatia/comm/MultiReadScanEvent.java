package obvatia.comm;

import java.io.Serializable;

/**
 * One code read by a scanner: the barcode or tag code, whether it passed the checks, and the
 * message of a check that failed (none when the code was just not wanted).
 */
public class MultiReadScanEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private String barcode;
	private boolean valid = true;
	private String message;

	public MultiReadScanEvent() {
	}

	public MultiReadScanEvent(String barcode) {
		this.barcode = barcode;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** Reads of the same code are equal. */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof MultiReadScanEvent && java.util.Objects.equals(((MultiReadScanEvent) obj).barcode, barcode);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(barcode);
	}
}
