/*
 * An empty serializable bean with only a public no-argument constructor.
 */
package obvatia.dto.billing;

import java.io.Serializable;

public class DTORouteControlPackingStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	public DTORouteControlPackingStatus() {
	}
}
