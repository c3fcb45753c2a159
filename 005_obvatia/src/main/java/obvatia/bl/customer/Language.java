/*
 * A persistent language identified by a code. WEBUser refers to it as the language of a web user.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class Language extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Language() {
	}

	public Language(long id) {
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
