/*
 * Hashes the text's UTF-8 bytes with MD5 and returns 32 lower-case hex characters.
 */
package com.qualevel.gamesdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hexadecimal MD5 of a text.
 */
public class MD5Util {

    public static String getMd5(String text) {
        if (text == null) {
            // A null text gives "", not a hash.
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The & 0xff masks the sign bit away, so the byte -1 prints as "ff"; %02x pads, so
                // 10 prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
