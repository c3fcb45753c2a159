/*
 * Checks the password schemes chosen by number from ABSEncryptionFactory, and the transport form
 * used by ABSCripto.
 */
package obvatia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ABSEncryptionFactoryTest {

	@Test
	void storedPasswordsAreCheckedBySchemeAndUser() {
		ABSEncryptionFactory f = new ABSEncryptionFactory();
		// Scheme 0 compares the given and stored text as they are, so case matters.
		assertTrue(f.getABSEncryption(0).verify("secret", "secret", 5));
		assertFalse(f.getABSEncryption(0).verify("Secret", "secret", 5));

		ABSEncryption sha = f.getABSEncryption(1);
		String stored = sha.encrypt("secret", 5);
		// Scheme 1 stores a string of 64 characters.
		assertEquals(64, stored.length());
		assertTrue(sha.verify("secret", stored, 5));
		// the user's ID is part of the hash: the same password of another user does not match
		assertFalse(sha.verify("secret", stored, 6));
		// A scheme number with no matching scheme throws instead of returning anything.
		assertThrows(IllegalArgumentException.class, () -> f.getABSEncryption(9));
	}

	@Test
	void transportFormIsBase64() {
		assertEquals("päss", ABSCripto.decryptPassword(ABSCripto.encryptPassword("päss")));
		// Text that is not valid Base64 makes decryption throw.
		assertThrows(IllegalArgumentException.class, () -> ABSCripto.decryptPassword("not base64!"));
	}
}
