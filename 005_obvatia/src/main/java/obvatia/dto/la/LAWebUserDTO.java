/*
 * Serializable bean for the web user the Linen Assistant logs in with. It carries identity and
 * password fields, three boolean flags and three lists: customers, departments and UHF tag
 * filters. All values pass through setters unchanged. The boolean flags default to false and the
 * lists to null until they are set.
 */
package obvatia.dto.la;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Web user as the Linen Assistant sees it at login: credentials to check, flags, customers, departments and the UHF tag filter configuration.
 */
public class LAWebUserDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive long, so an unset user reads as ID 0.
	 */
	private long webUserID;
	private String loginName;
	private String name;
	/**
	 * Stored exactly as set; this class does not hash, check or clear it.
	 */
	private String password;
	/**
	 * Plain int kept next to password; this class attaches no meaning to its values.
	 */
	private int passwordEncryption;
	/**
	 * Defaults to false, so a user built without calling setActive reads as inactive.
	 */
	private boolean active;
	/**
	 * Defaults to false like the other flags; nothing here enforces it, so callers must check it
	 * themselves.
	 */
	private boolean readOnly;
	private boolean shipmentScanCheckModule;
	private ArrayList<LACustomerDTO> customers;
	/**
	 * Each entry carries its own customerID, which ties it to one entry of customers.
	 */
	private ArrayList<LAWebUserDepartmentDTO> webUserDepartments;
	/**
	 * Null until set; an empty list and null are different states for readers.
	 */
	private ArrayList<LAUhfTagReaderConfigurationDTO> uhfTagReaderConfiguration;

	public LAWebUserDTO() {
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

	public boolean isShipmentScanCheckModule() {
		return shipmentScanCheckModule;
	}

	public void setShipmentScanCheckModule(boolean shipmentScanCheckModule) {
		this.shipmentScanCheckModule = shipmentScanCheckModule;
	}

	public ArrayList<LACustomerDTO> getCustomers() {
		return customers;
	}

	public void setCustomers(ArrayList<LACustomerDTO> customers) {
		this.customers = customers;
	}

	public ArrayList<LAWebUserDepartmentDTO> getWebUserDepartments() {
		return webUserDepartments;
	}

	public void setWebUserDepartments(ArrayList<LAWebUserDepartmentDTO> webUserDepartments) {
		this.webUserDepartments = webUserDepartments;
	}

	public ArrayList<LAUhfTagReaderConfigurationDTO> getUhfTagReaderConfiguration() {
		return uhfTagReaderConfiguration;
	}

	public void setUhfTagReaderConfiguration(ArrayList<LAUhfTagReaderConfigurationDTO> uhfTagReaderConfiguration) {
		this.uhfTagReaderConfiguration = uhfTagReaderConfiguration;
	}

}
