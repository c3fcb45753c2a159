/*
 * Serializable bean that carries one description text, with a no-argument constructor and get and
 * set accessors.
 */
package obvatia.dto;

import java.io.Serializable;

public class DTOCode implements Serializable {
	private static final long serialVersionUID = 1L;

	public DTOCode() {
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
