/*
 * Gathers a web user's identity, login data, two state flags and three lists of related DTOs into
 * one serializable object. Nested DTOs are serialized along with it, and each list is held by
 * reference, so changing a list after setting it changes this object too. No field is validated,
 * and the lists stay null until set.
 */
package obvatia.dto.ga;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Web user as the Garment Assistant sees it at login.
 */
public class GAWebUserDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long webUserID;
	private String loginName;
	private String name;
	private String password;
	/**
	 * An int whose values this class does not interpret; any number is accepted and stored as
	 * given.
	 */
	private int passwordEncryption;
	/**
	 * Both flags default to false, so a user built without calling their setters is inactive and
	 * not read-only.
	 */
	private boolean active;
	private boolean readOnly;
	private ArrayList<GACustomerDTO> customers;
	/**
	 * Department entries carry their own customer id, so they can be matched against the customers
	 * list by that id.
	 */
	private ArrayList<GAWebUserDepartmentDTO> webUserDepartments;
	private ArrayList<GAUhfTagReaderConfigurationDTO> uhfTagReaderConfiguration;

	public GAWebUserDTO() {
	}

	public long getWebUserID() {
		return webUserID;
	}

	public void setWebUserID(long webUserID) {
		this.webUserID = webUserID;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getPasswordEncryption() {
		return passwordEncryption;
	}

	public void setPasswordEncryption(int passwordEncryption) {
		this.passwordEncryption = passwordEncryption;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public ArrayList<GACustomerDTO> getCustomers() {
		return customers;
	}

	public void setCustomers(ArrayList<GACustomerDTO> customers) {
		this.customers = customers;
	}

	public ArrayList<GAWebUserDepartmentDTO> getWebUserDepartments() {
		return webUserDepartments;
	}

	public void setWebUserDepartments(ArrayList<GAWebUserDepartmentDTO> webUserDepartments) {
		this.webUserDepartments = webUserDepartments;
	}

	public ArrayList<GAUhfTagReaderConfigurationDTO> getUhfTagReaderConfiguration() {
		return uhfTagReaderConfiguration;
	}

	public void setUhfTagReaderConfiguration(ArrayList<GAUhfTagReaderConfigurationDTO> uhfTagReaderConfiguration) {
		this.uhfTagReaderConfiguration = uhfTagReaderConfiguration;
	}

}
