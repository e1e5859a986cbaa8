/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and wraps the ciphertext
 * as Base64 without line breaks. Both directions build the cipher from the same KEY, IV and
 * transformation, so only text made by encrypt decrypts back. Failures return an empty string
 * instead of throwing.
 */
package com.core.lib.utils.secure;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密(AES/CBC/PKCS5Padding, 结果Base64), 用于本地缓存数据
 */
public class EncodeAES {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final byte[] KEY = "core.lib.cache.k".getBytes(UTF_8);
	private static final byte[] IV = "core.lib.cache.v".getBytes(UTF_8);

	/**
	 * 加密
	 *
	 * @return Base64密文, 失败返回""
	 */
	public static String encrypt(String content) {
		// null encrypts to an empty string, and decrypt maps an empty string back to an empty
		// string, so null round-trips as "".
		if (content == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			byte[] encrypted = cipher.doFinal(content.getBytes(UTF_8));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 解密
	 *
	 * @return 明文, 空串或无法解密时返回""
	 */
	public static String decrypt(String content) {
		if (content == null || content.length() == 0) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
			// Malformed Base64 or bad padding throws here and ends in the catch, which returns an
			// empty string.
			byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
			return new String(decrypted, UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
