package obvatia.bl.product;

import obvatia.bl.PersistentObject;

public class SizeDefinition extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SizeDefinition() {
	}

	public SizeDefinition(long id) {
		super(id);
	}

	private java.util.ArrayList<obvatia.bl.DescriptionObject> descriptions = new java.util.ArrayList<obvatia.bl.DescriptionObject>();

	public java.util.ArrayList<obvatia.bl.DescriptionObject> getDescriptions() {
		return descriptions;
	}

	/** The description in the given language, or null. */
	public obvatia.bl.DescriptionObject getDescription(obvatia.bl.customer.Language language) {
		return obvatia.bl.DescriptionObject.find(descriptions, language);
	}

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
