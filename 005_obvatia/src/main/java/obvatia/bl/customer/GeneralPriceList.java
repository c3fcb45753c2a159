/*
 * A named price list with a code and a description. GenericPrice refers to it to say which general
 * list a price belongs to.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class GeneralPriceList extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public GeneralPriceList() {
	}

	public GeneralPriceList(long id) {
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
