package com.sg.ralrotra.projectpai.content.zhihui.app.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the topic API (api/v1?ts=..&nonce=..). The app and the server both derive the key from
 * ts and nonce. Plain Java only, so a server thread can call it too.
 */
public class Android_aes_encrpytor1 {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * The key of one request: the first 16 characters of the lowercase hex MD5 of ts + nonce.
     */
    public static String getInitkey(String ts, String nonce) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((ts + nonce).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(0, 16);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * AES/CBC/PKCS5Padding with the key's UTF-8 bytes as key and IV, as standard Base64 without
     * line breaks. Returns null when it cannot encrypt.
     */
    public static String encrypt(String key, String text) {
        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key);
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The inverse of encrypt. Text that is not such a cipher text (for example a plain JSON
     * reply) is returned unchanged.
     */
    public static String desEncrypt(String text, String key) {
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key);
            byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(text.trim()));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return cipher;
    }
}
