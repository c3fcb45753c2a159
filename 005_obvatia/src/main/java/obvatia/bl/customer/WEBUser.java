/*
 * A web user account: a login name, a display name, a password with an encryption setting, a
 * language, a plant, and active and read-only flags. WEBUserCustomer links it to customers by its
 * ID, and InternetOrder holds one per order.
 */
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

	private obvatia.bl.plant.Plant plant;

	public obvatia.bl.plant.Plant getPlant() {
		return plant;
	}

	public void setPlant(obvatia.bl.plant.Plant plant) {
		this.plant = plant;
	}

	private Language language;

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stored and returned as given. How it is encoded is told by passwordEncryption, whose values
	 * are not defined here.
	 */
	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	private int passwordEncryption;

	public int getPasswordEncryption() {
		return passwordEncryption;
	}

	public void setPasswordEncryption(int passwordEncryption) {
		this.passwordEncryption = passwordEncryption;
	}

	private boolean active;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Kept apart from active, so an account can be active and still read-only.
	 */
	private boolean readOnly;

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
}
