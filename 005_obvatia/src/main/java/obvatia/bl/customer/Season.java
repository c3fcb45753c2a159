/*
 * A persistent season identified only by a code. It has no dates or description of its own.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Season extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Season() {
	}

	public Season(long id) {
		super(id);
	}

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
