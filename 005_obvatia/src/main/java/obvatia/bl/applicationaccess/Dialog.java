/*
 * Screen of the application with six description strings added to what LanguageDescribedObject
 * gives. ApplicationAccessMgr.getAllPredefinedScreens sorts screens by the first of these
 * descriptions.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.LanguageDescribedObject;

public class Dialog extends LanguageDescribedObject {
	private static final long serialVersionUID = 1L;

	public Dialog() {
	}

	public Dialog(long id) {
		super(id);
	}

	/**
	 * Null until set; the screen sort in ApplicationAccessMgr treats null as an empty string.
	 */
	private String description;

	/** The description in no particular language. */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * description2 to description6 are separate plain strings, and nothing in this class ties them
	 * to each other or to description.
	 */
	private String description2;

	public String getDescription2() {
		return description2;
	}

	public void setDescription2(String description2) {
		this.description2 = description2;
	}

	private String description3;

	public String getDescription3() {
		return description3;
	}

	public void setDescription3(String description3) {
		this.description3 = description3;
	}

	private String description4;

	public String getDescription4() {
		return description4;
	}

	public void setDescription4(String description4) {
		this.description4 = description4;
	}

	private String description5;

	public String getDescription5() {
		return description5;
	}

	public void setDescription5(String description5) {
		this.description5 = description5;
	}

	private String description6;

	public String getDescription6() {
		return description6;
	}

	public void setDescription6(String description6) {
		this.description6 = description6;
	}
}
