package com.qualevel.gamesdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the purchases kept on disk for resupply (AES/CBC, the SDK's own fixed key), as Base64
 * text.
 */
public class AESUtils {

    private static final String TAG = "AESUtils";
    /**
     * Each is 16 bytes, giving AES-128 and one block of IV. Changing either makes everything
     * written before unreadable.
     */
    private static final byte[] KEY = "qualevel-resupp1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "resupply-iv-0001".getBytes(StandardCharsets.UTF_8);

    /**
     * A new Cipher for every call, since a Cipher keeps state between init and doFinal and is not
     * shared across threads.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    /**
     * @return the Base64 cipher text, or null when encryption fails
     */
    public static String aesEncrypt(String text) {
        try {
            // A null text throws inside the try and so also gives null.
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            LogHelper.e(TAG, "aesEncrypt error", e);
            return null;
        }
    }

    /**
     * @return the plain text, or null when the text is not something aesEncrypt made
     */
    public static String aesDecrypt(String encrypted) {
        try {
            // Bad Base64 and bad padding both end in the catch and give null.
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogHelper.e(TAG, "aesDecrypt error", e);
            return null;
        }
    }
}
