/*
 * Encrypts and decrypts strings with AES in CBC mode, both through cipher(), which builds a fresh
 * Cipher for each call from the UTF-8 bytes of key and IV.
 */
package com.misarel.hei.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the UTF-8 bytes of key and IV; the ciphertext travels as Base64.
 * Neither method throws: a failure gives "".
 */
public class AESCbcUtil {

    public static String encrypt(String data, String iv, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, iv, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            HeLog.e("[AESCbcUtil] ", "encrypt failed", e);
            return "";
        }
    }

    public static String decrypt(String data, String iv, String key) {
        try {
            // A wrong key, a wrong IV or non-Base64 input ends here as ""; an empty plaintext also
            // decrypts to "", so "" alone does not prove failure.
            byte[] out = cipher(Cipher.DECRYPT_MODE, iv, key).doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            HeLog.e("[AESCbcUtil] ", "decrypt failed", e);
            return "";
        }
    }

    private static Cipher cipher(int mode, String iv, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // AES needs 16, 24 or 32 key bytes and a 16-byte IV, counted after UTF-8 encoding; other
        // lengths make init throw, and the caller then returns "".
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
