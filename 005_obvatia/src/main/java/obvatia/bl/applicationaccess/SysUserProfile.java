/*
 * System user as the login and user-name lookups fill it: names for display and login, a language
 * and a business unit, and two int levels.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

public class SysUserProfile extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SysUserProfile() {
	}

	public SysUserProfile(long id) {
		super(id);
	}

	/**
	 * May be null, in which case getSysUserName shows the login name instead.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Plain int that is 0 until loaded; this class sets no range on it.
	 */
	private int ratificationAuthorization;

	public int getRatificationAuthorization() {
		return ratificationAuthorization;
	}

	public void setRatificationAuthorization(int ratificationAuthorization) {
		this.ratificationAuthorization = ratificationAuthorization;
	}

	private String loginName;
	/**
	 * Language and business unit are held by reference to their own objects and stay null until
	 * set.
	 */
	private obvatia.bl.customer.Language language;
	private obvatia.bl.plant.BusinessUnit businessUnit;
	/**
	 * Starts at 0, the full-access value named at its getter, until the data layer sets it.
	 */
	private int accessLevel;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/** The user's language. */
	public obvatia.bl.customer.Language getLanguage() {
		return language;
	}

	public void setLanguage(obvatia.bl.customer.Language language) {
		this.language = language;
	}

	/** The business unit the user works in (with its plant). */
	public obvatia.bl.plant.BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(obvatia.bl.plant.BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	/** The user's access to the screens: 0 full, 1 read only. */
	public int getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(int accessLevel) {
		this.accessLevel = accessLevel;
	}
}
