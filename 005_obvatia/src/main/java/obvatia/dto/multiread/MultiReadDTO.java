package obvatia.dto.multiread;

import java.io.Serializable;

public class MultiReadDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	public MultiReadDTO() {
	}

	private Long uhfReaderConfigurationID;

	public Long getUhfReaderConfigurationID() {
		return uhfReaderConfigurationID;
	}

	public void setUhfReaderConfigurationID(Long uhfReaderConfigurationID) {
		this.uhfReaderConfigurationID = uhfReaderConfigurationID;
	}

	private boolean virtualBundles;

	public boolean isVirtualBundles() {
		return virtualBundles;
	}

	public void setVirtualBundles(boolean virtualBundles) {
		this.virtualBundles = virtualBundles;
	}
}
