/*
 * Encrypts a password with AES under a key fixed in the class and returns the ciphertext as Base64
 * text; decryption reverses both steps. Cipher failures come out as IllegalArgumentException.
 */
package com.branerix.erpln.util.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of passwords: AES with the key held in this class, as Base64 text.
 */
public class PasswordEncryption
{
	private static final SecretKeySpec KEY = new SecretKeySpec(
			"jca.connectivity".getBytes(StandardCharsets.UTF_8), "AES");

	/**
	 * With PKCS5 padding the ciphertext grows to the next multiple of 16 bytes: "secret" (6 bytes)
	 * gives 16 bytes, which is 24 Base64 characters.
	 */
	public static String getEncryptionPassword(String password)
	{
		return Base64.getEncoder().encodeToString(
				crypt(Cipher.ENCRYPT_MODE, password.getBytes(StandardCharsets.UTF_8)));
	}

	public static String getDecryptedPasswords(String encrypted)
	{
		// Text that is not valid Base64 makes decode throw IllegalArgumentException before the
		// cipher runs.
		return new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(encrypted)),
				StandardCharsets.UTF_8);
	}

	private static byte[] crypt(int mode, byte[] data)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalArgumentException("Unable to encrypt or decrypt the password", e);
		}
	}
}
