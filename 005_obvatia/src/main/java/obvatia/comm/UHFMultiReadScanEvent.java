package obvatia.comm;

import obvatia.bl.uhf.UHFReaderConfiguration;

/**
 * A tag read by a UHF reader, with the reader configuration it was read under.
 */
public class UHFMultiReadScanEvent extends MultiReadScanEvent {
	private static final long serialVersionUID = 1L;

	private UHFReaderConfiguration uhfReaderConfiguration;

	public UHFMultiReadScanEvent() {
	}

	public UHFMultiReadScanEvent(String barcode, UHFReaderConfiguration uhfReaderConfiguration) {
		super(barcode);
		this.uhfReaderConfiguration = uhfReaderConfiguration;
	}

	public UHFReaderConfiguration getUhfReaderConfiguration() {
		return uhfReaderConfiguration;
	}

	public void setUhfReaderConfiguration(UHFReaderConfiguration uhfReaderConfiguration) {
		this.uhfReaderConfiguration = uhfReaderConfiguration;
	}
}
