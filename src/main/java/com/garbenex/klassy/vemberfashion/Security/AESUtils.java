/*
 * Encrypts strings with AES under a built-in 16-byte key and writes the ciphertext as uppercase
 * hex, and reverses that. encrypt goes through getRawKey and the private byte-level encrypt, while
 * decrypt hex-decodes its input and then calls the private decrypt, which builds its key from the
 * same array. toHex and toByte are public and also convert arbitrary bytes.
 */
package com.garbenex.klassy.vemberfashion.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

	private static final String HEX = "0123456789ABCDEF";
	/**
	 * Sixteen bytes, so the key is AES-128.
	 */
	private static final byte[] keyValue =
			new byte[] {'k', 'e', 'y', '-', 'p', 'l', 'a', 'c', 'e', 'h', 'o', 'l', 'd', 'e', 'r', '0' };

	public static String encrypt(String value) throws Exception {

		byte[] rawKey = getRawKey();
		// getBytes() and new String() in decrypt both use the platform default charset, so the two
		// directions stay in step on one device.
		byte[] result = encrypt(rawKey, value.getBytes());
		return toHex(result);
	}

	public static String decrypt(String encrypted) throws Exception {
		byte[] enc = toByte(encrypted);
		byte[] result = decrypt(enc);
		return new String(result);
	}

	private static byte[] getRawKey() throws Exception {

		SecretKey key = new SecretKeySpec(keyValue, "AES");
		return key.getEncoded();
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {

		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// A bare "AES" lets the provider choose the mode and padding. Encryption and decryption
		// must keep the same transformation string.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	private static byte[] decrypt(byte[] encrypted) throws Exception {

		SecretKeySpec skeySpec = new SecretKeySpec(keyValue, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encrypted);
	}

	public static byte[] toByte(String hexString) {
		// Integer division drops an odd trailing character, and a non-hex pair throws
		// NumberFormatException. For example, "FF" parses to 255, and byteValue turns that into
		// -1.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] =
					Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		return result;
	}

	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// For b = -1 (0xFF), b >> 4 sign-extends to -1, and & 0x0f gives 15, which is 'F'. The low
		// nibble is also 15, so the output is "FF".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}
}
