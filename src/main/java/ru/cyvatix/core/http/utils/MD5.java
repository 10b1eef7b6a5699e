/*
 * Produces lowercase 32-character hex MD5 digests of UTF-8 strings, using one lazily created
 * shared instance that reuses a single MessageDigest.
 */
package ru.cyvatix.core.http.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressWarnings("ThrowableInstanceNeverThrown")
public class MD5 {
    private static MD5 instance;
    private MessageDigest digest;

    public static MD5 getInstance() {
        if (instance == null) {
            instance = new MD5();
        }
        return instance;
    }

    private MD5() {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception so getInstance needs no throws clause.
            throw new RuntimeException(e);
        }
    }

    public String hash(String message) {
        digest.reset();

        byte[] bytes;
        try {
            bytes = digest.digest(message.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e); // all device guaranteed to support UTF-8
        }
        String hash = toHex(bytes);
        // BigInteger drops leading zero digits, so the hex is left-padded to 32 characters; for
        // example, a digest whose first byte is 0x0a prints as 31 digits starting with 'a' and
        // gets one '0' prefixed.
        while (32 - hash.length() > 0) {
            hash = "0" + hash;
        }
        return hash;
    }

    private static String toHex(byte[] data) {
        // Signum 1 reads the bytes as a positive number, so a digest whose first bit is set gives
        // no minus sign.
        return new BigInteger(1, data).toString(16).toLowerCase();
    }
}
