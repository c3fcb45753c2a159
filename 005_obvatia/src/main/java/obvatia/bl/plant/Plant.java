/*
 * Persistent plant with a code, a name and a language; the no-argument constructor leaves all
 * three null, and the id constructor passes the key to PersistentObject.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

public class Plant extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public Plant() {
	}

	public Plant(long id) {
		super(id);
	}

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Uses the same Language type that customers carry, referenced by full package name.
	 */
	private obvatia.bl.customer.Language language;

	public obvatia.bl.customer.Language getLanguage() {
		return language;
	}

	public void setLanguage(obvatia.bl.customer.Language language) {
		this.language = language;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
