/*
 * Encrypts and decrypts strings with AES. The 16-byte MD5 digest of the seed string is the key,
 * which makes it AES-128. Ciphertext moves as lowercase hex, two characters per byte. Any failure
 * returns null instead of throwing, so callers must check for null.
 */
package com.melmevex.gwifi.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，密钥取种子串的 MD5（16 字节），密文为十六进制串
 */
public class AesCipher {

	/**
	 * ECB mode needs no IV, so the same seed and text always give the same hex. PKCS5 padding pads
	 * to whole 16-byte blocks: 3 bytes of text give 32 hex characters, and exactly 16 bytes give
	 * 64.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encrypt(String seed, String clearText) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keyOf(seed));
			// The text is encoded as UTF-8 before encryption. decrypt uses UTF-8 too, so the two
			// match.
			return toHex(cipher.doFinal(clearText.getBytes("UTF-8")));
		} catch (Exception e) {
			// Also reached on a null seed or text, since the NullPointerException is caught here.
			return null;
		}
	}

	public static String decrypt(String seed, String encrypted) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keyOf(seed));
			// A wrong seed usually fails the padding check and gives null. Bad hex throws
			// NumberFormatException, which is caught the same way.
			return new String(cipher.doFinal(fromHex(encrypted)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static SecretKeySpec keyOf(String seed) throws Exception {
		// MD5 always yields 16 bytes, whatever the seed's length, so any seed gives a valid AES
		// key size.
		byte[] key = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
		return new SecretKeySpec(key, "AES");
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The & 0xff turns a negative byte into 0 to 255, and %02x keeps the leading zero: -1
			// gives "ff" and 10 gives "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		// The length is halved by integer division, so with an odd-length string the last
		// character is ignored.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
