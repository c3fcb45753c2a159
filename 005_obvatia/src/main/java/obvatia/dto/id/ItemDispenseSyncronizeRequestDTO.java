/*
 * Four text fields, read and written through unchecked accessors, make up this serializable
 * request bean.
 */
package obvatia.dto.id;

import java.io.Serializable;

/**
 * Request of the item dispense app: who syncs, from which device and app version.
 */
public class ItemDispenseSyncronizeRequestDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Any of the four fields may be null until set; no format is checked for the version or the
	 * device id.
	 */
	private String appVersion;
	private String login;
	private String password;
	private String deviceUID;

	public ItemDispenseSyncronizeRequestDTO() {
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDeviceUID() {
		return deviceUID;
	}

	public void setDeviceUID(String deviceUID) {
		this.deviceUID = deviceUID;
	}

}
