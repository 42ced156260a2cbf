/*
 * getEString lowers each character by its index within its line modulo 5, restarting the index on
 * every line. For example, "abcdef" becomes "aaaaaf" followed by a newline, because every line,
 * the last one included, gets a trailing newline. getEncrypt and decrypt pass the same fixed seed
 * string to AesCipher.
 */
package com.melmevex.gwifi.util;

public class EncryptUtil {

    public static String getEString(String temp) {
        StringBuffer sb = new StringBuffer();
        String[] strs = temp.split("\n");
        for (String str : strs) {
            for (int i = 0; i < str.length(); i++) {
                char at = str.charAt(i);
                at = (char) (at - (i % 5));
                sb.append(at);
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    public static String getEncrypt(String outstr) {
        String seed = "YOUR_AES_SEED";
        return AesCipher.encrypt(seed, outstr);
    }

    public static String decrypt(String estr) {
        String key = "YOUR_AES_SEED";
        return AesCipher.decrypt(key, estr);
    }

}
