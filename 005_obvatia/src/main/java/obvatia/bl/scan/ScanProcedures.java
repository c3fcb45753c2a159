/*
 * Serializable type with no fields or behaviour beyond its public no-argument constructor.
 */
package obvatia.bl.scan;

import java.io.Serializable;

public class ScanProcedures implements Serializable {
	private static final long serialVersionUID = 1L;

	public ScanProcedures() {
	}
}
