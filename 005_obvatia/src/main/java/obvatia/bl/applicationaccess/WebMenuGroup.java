package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class WebMenuGroup extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public WebMenuGroup() {
	}

	public WebMenuGroup(long id) {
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

	private String factoryDescription;

	public String getFactoryDescription() {
		return factoryDescription;
	}

	public void setFactoryDescription(String factoryDescription) {
		this.factoryDescription = factoryDescription;
	}

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
