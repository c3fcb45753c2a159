/*
 * Serializable answer of a tag login. It carries an error code, the web user's ID, login name and
 * display name, and a version string.
 */
package obvatia.dto.si;

import java.io.Serializable;

/**
 * Answer of the SI tag login: error code ("OK" on success) and the web user.
 */
public class SIWebUserDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorCode;
	/**
	 * Primitive long, so it reads 0 when the login failed and it was never set.
	 */
	private long webUserID;
	private String loginName;
	private String name;
	/**
	 * Spelled like the field of the same name in LAResponseDTO; renaming it also renames its
	 * getter and setter.
	 */
	private String abssoluteVersion;

	public SIWebUserDTO() {
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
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

	public String getAbssoluteVersion() {
		return abssoluteVersion;
	}

	public void setAbssoluteVersion(String abssoluteVersion) {
		this.abssoluteVersion = abssoluteVersion;
	}

}
