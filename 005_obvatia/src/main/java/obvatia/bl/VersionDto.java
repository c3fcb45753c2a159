/*
 * Serializable object with no fields, so its instances carry no data.
 */
package obvatia.bl;

import java.io.Serializable;

public class VersionDto implements Serializable {
	private static final long serialVersionUID = 1L;

	public VersionDto() {
	}
}
