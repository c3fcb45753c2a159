/*
 * An empty serializable bean with only a public no-argument constructor.
 */
package obvatia.dto.garment;

import java.io.Serializable;

public class DTOPickList implements Serializable {
	private static final long serialVersionUID = 1L;

	public DTOPickList() {
	}
}
