/*
 * Hashes a string with MD5 and writes the 16 digest bytes as 32 lower-case hex characters.
 */
package com.misarel.hei.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5EncodeUtil {

    /**
     * @return the lower-case hex MD5 of the UTF-8 bytes; null is taken as ""
     */
    public static String MD5Encode(String origin) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((origin == null ? "" : origin).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0..255, and %02x pads to two
                // digits: byte -1 gives "ff", byte 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
