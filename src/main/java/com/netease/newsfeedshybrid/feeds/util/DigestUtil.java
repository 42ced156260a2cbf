/*
 * Hashes a string's UTF-8 bytes with the JDK's "SHA" digest, which is SHA-1, and returns the
 * digest as a lowercase hex number. Failures of the algorithm or encoding lookup are rethrown
 * unchecked.
 */
package com.netease.newsfeedshybrid.feeds.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    public static String sha1Hex(String str) {
        // Null input returns "" without hashing, so callers can pass a missing value without a
        // null check.
        String hashedStr = str == null ? "" : hex("SHA", str);
        return hashedStr;
    }

    private static String hex(String algorithm, String str) {
        try {
            MessageDigest e = MessageDigest.getInstance(algorithm);
            byte[] bytes = e.digest(str.getBytes("UTF-8"));
            // The bytes are read as a positive number, so leading zero nibbles are dropped: a
            // digest starting with byte 0x0f renders as "f…", and the result can be shorter than
            // 40 characters.
            return new BigInteger(1, bytes).toString(16);
        } catch (NoSuchAlgorithmException noAlgorithm) {
            throw new RuntimeException(noAlgorithm);
        } catch (UnsupportedEncodingException badEncoding) {
            throw new RuntimeException(badEncoding);
        }
    }

}
