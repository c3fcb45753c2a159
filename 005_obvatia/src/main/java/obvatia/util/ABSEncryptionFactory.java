/*
 * Turns a stored password-encryption code into a new, stateless ABSEncryption on each call, so
 * callers may keep or drop it freely. Any code other than the two constants throws
 * IllegalArgumentException.
 */
package obvatia.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Gives the ABSEncryption of a web user's password-encryption code: 0 the password is stored as
 * it is, 1 it is stored as the hexadecimal SHA-256 hash of the web user's ID, a colon and the
 * password.
 */
public class ABSEncryptionFactory {
	public static final int PLAIN = 0;
	public static final int SHA256_WITH_USER_ID = 1;

	public ABSEncryption getABSEncryption(int passwordEncryption) {
		switch (passwordEncryption) {
		case PLAIN:
			return new Plain();
		case SHA256_WITH_USER_ID:
			return new Sha256WithUserID();
		default:
			throw new IllegalArgumentException("Unknown password encryption " + passwordEncryption);
		}
	}

	private static final class Plain implements ABSEncryption {
		public String encrypt(String plainPassword, long webUserID) {
			return plainPassword;
		}

		public boolean verify(String plainPassword, String storedPassword, long webUserID) {
			// A null typed password never matches, not even a null stored one.
			return plainPassword != null && plainPassword.equals(storedPassword);
		}
	}

	private static final class Sha256WithUserID implements ABSEncryption {
		public String encrypt(String plainPassword, long webUserID) {
			try {
				// The user ID goes into the hashed text, so two users with the same password get
				// different hashes; for example, ID 42 and password "abc" hash the UTF-8 bytes of
				// "42:abc".
				byte[] hash = MessageDigest.getInstance("SHA-256")
						.digest((webUserID + ":" + plainPassword).getBytes(StandardCharsets.UTF_8));
				StringBuilder sb = new StringBuilder(hash.length * 2);
				// "%02x" keeps a leading zero, so each byte gives exactly two lowercase hex digits
				// (byte -1 gives "ff") and the result is always 64 characters.
				for (byte b : hash)
					sb.append(String.format("%02x", b));
				return sb.toString();
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}

		public boolean verify(String plainPassword, String storedPassword, long webUserID) {
			// The stored hash is lowercased so uppercase hex still matches; MessageDigest.isEqual
			// compares the whole arrays; a null on either side gives false.
			return plainPassword != null && storedPassword != null
					&& MessageDigest.isEqual(encrypt(plainPassword, webUserID).getBytes(StandardCharsets.UTF_8),
							storedPassword.toLowerCase().getBytes(StandardCharsets.UTF_8));
		}
	}
}
