/*
 * Links a WEBUser to a WebMenuDialog, recording one pairing of a web user with a web menu entry;
 * both ends are plain references set through the setters, with no checks.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class WebUserDialog extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public WebUserDialog() {
	}

	public WebUserDialog(long id) {
		super(id);
	}

	private obvatia.bl.applicationaccess.WebMenuDialog webMenuDialog;

	public obvatia.bl.applicationaccess.WebMenuDialog getWebMenuDialog() {
		return webMenuDialog;
	}

	public void setWebMenuDialog(obvatia.bl.applicationaccess.WebMenuDialog webMenuDialog) {
		this.webMenuDialog = webMenuDialog;
	}

	private obvatia.bl.customer.WEBUser webUser;

	public obvatia.bl.customer.WEBUser getWebUser() {
		return webUser;
	}

	public void setWebUser(obvatia.bl.customer.WEBUser webUser) {
		this.webUser = webUser;
	}
}
