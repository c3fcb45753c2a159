/*
 * A persistent article with a code and a description. Both are plain strings with no checks, so
 * either may be null or empty.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class TransportArticle extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public TransportArticle() {
	}

	public TransportArticle(long id) {
		super(id);
	}

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
