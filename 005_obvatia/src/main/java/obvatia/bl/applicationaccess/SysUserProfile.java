package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class SysUserProfile extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SysUserProfile() {
	}

	public SysUserProfile(long id) {
		super(id);
	}
}
