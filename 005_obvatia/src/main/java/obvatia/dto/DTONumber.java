/*
 * An empty serializable bean with only a public no-argument constructor.
 */
package obvatia.dto;

import java.io.Serializable;

public class DTONumber implements Serializable {
	private static final long serialVersionUID = 1L;

	public DTONumber() {
	}
}
