package obvatia.scan;

/**
 * One ID code read by a scan field, after its filters: valid or not, with the filters' message.
 */
public class ScanEvent
{
	private final String barcode;
	private final boolean valid;
	private final String message;

	public ScanEvent(String barcode, boolean valid, String message)
	{
		this.barcode = barcode;
		this.valid = valid;
		this.message = message;
	}

	public String getBarcode()
	{
		return barcode;
	}

	public boolean isValid()
	{
		return valid;
	}

	public String getMessage()
	{
		return message;
	}

	public String toString()
	{
		return barcode + (valid ? "" : " (" + message + ")");
	}
}
