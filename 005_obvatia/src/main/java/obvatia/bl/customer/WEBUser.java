package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

public class WEBUser extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public WEBUser() {
	}

	public WEBUser(long id) {
		super(id);
	}

	private String loginName;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
}
