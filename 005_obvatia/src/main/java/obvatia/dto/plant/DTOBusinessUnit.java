/*
 * Serializable class with no fields; its instances carry only their type.
 */
package obvatia.dto.plant;

import java.io.Serializable;

public class DTOBusinessUnit implements Serializable {
	private static final long serialVersionUID = 1L;

	public DTOBusinessUnit() {
	}
}
