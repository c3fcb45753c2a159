package obvatia.util;

/**
 * A way web-user passwords are stored; verify tells whether a password typed in plain text
 * matches the stored one.
 */
public interface ABSEncryption {
	/** The stored form of the plain password for the web user. */
	String encrypt(String plainPassword, long webUserID);

	boolean verify(String plainPassword, String storedPassword, long webUserID);
}
