/*
 * An emblem template identified by a code string, which StandardInventory can point to.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

public class EmblemTemplate extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public EmblemTemplate() {
	}

	public EmblemTemplate(long id) {
		super(id);
	}

	/**
	 * The code is null until set; nothing here checks that it is unique.
	 */
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
