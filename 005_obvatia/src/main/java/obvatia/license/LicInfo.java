/*
 * A serializable value with no fields beyond its no-argument constructor.
 */
package obvatia.license;

import java.io.Serializable;

public class LicInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public LicInfo() {
	}
}
