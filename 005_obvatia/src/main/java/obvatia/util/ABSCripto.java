package obvatia.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The transport form of passwords the mobile apps send: the password's UTF-8 bytes in Base64.
 */
public final class ABSCripto {
	private ABSCripto() {
	}

	/** The plain password of its transport form; a value that is not Base64 is refused. */
	public static String decryptPassword(String transported) {
		if (transported == null)
			return null;
		return new String(Base64.getDecoder().decode(transported.trim()), StandardCharsets.UTF_8);
	}

	/** The transport form of a plain password. */
	public static String encryptPassword(String plain) {
		return plain == null ? null : Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
	}
}
