/*
 * Serializable bean of id, code and description for one Route Assistant delivery frequency, filled
 * through setters.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * Contract product delivery frequency exported to the Route Assistant.
 */
public class RSContractProdDelFDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive long, so an unset frequency reads as ID 0.
	 */
	private long id;
	private String code;
	private String description;

	public RSContractProdDelFDTO() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
