/*
 * An empty serializable bean with only a public no-argument constructor.
 */
package obvatia.dto.contract;

import java.io.Serializable;

public class DTOProductCompliancyStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	public DTOProductCompliancyStatus() {
	}
}
