/*
 * A persistent entry that places a Dialog in a WebMenuGroup and carries descriptions per language;
 * getDescription searches that description list for one language through DescriptionObject.find.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class WebMenuDialog extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public WebMenuDialog() {
	}

	public WebMenuDialog(long id) {
		super(id);
	}

	private Dialog dialog;

	public Dialog getDialog() {
		return dialog;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	private WebMenuGroup webMenuGroup;

	public WebMenuGroup getWebMenuGroup() {
		return webMenuGroup;
	}

	public void setWebMenuGroup(WebMenuGroup webMenuGroup) {
		this.webMenuGroup = webMenuGroup;
	}

	/**
	 * Created empty with the object and never reassigned, since there is no setter; the getter
	 * hands out this same list, so callers add descriptions to it directly.
	 */
	private java.util.ArrayList<obvatia.bl.DescriptionObject> descriptions = new java.util.ArrayList<obvatia.bl.DescriptionObject>();

	public java.util.ArrayList<obvatia.bl.DescriptionObject> getDescriptions() {
		return descriptions;
	}

	/** The description in the given language, or null. */
	public obvatia.bl.DescriptionObject getDescription(obvatia.bl.customer.Language language) {
		return obvatia.bl.DescriptionObject.find(descriptions, language);
	}
}
