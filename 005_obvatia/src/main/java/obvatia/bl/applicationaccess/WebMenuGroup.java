/*
 * A language-described group of web menu dialogs that adds a factory description and a free remark
 * to what LanguageDescribedObject holds; both are plain strings with no checks.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.LanguageDescribedObject;

public class WebMenuGroup extends LanguageDescribedObject {
	private static final long serialVersionUID = 1L;

	public WebMenuGroup() {
	}

	public WebMenuGroup(long id) {
		super(id);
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
