package obvatia.util;

import java.io.Serializable;

/**
 * An image passed between client and server as its encoded bytes (PNG, JPEG, …).
 */
public class InternalImage implements Serializable {
	private static final long serialVersionUID = 1L;

	private final byte[] data;
	private final String format;

	public InternalImage(byte[] data, String format) {
		this.data = data;
		this.format = format;
	}

	public byte[] getData() {
		return data;
	}

	public String getFormat() {
		return format;
	}
}
