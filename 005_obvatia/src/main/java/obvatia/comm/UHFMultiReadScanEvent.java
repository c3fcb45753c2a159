package obvatia.comm;

import java.io.Serializable;

public class UHFMultiReadScanEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	public UHFMultiReadScanEvent() {
	}
}
