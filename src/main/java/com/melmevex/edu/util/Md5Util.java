/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as lowercase hex. Any
 * failure while getting the digest is printed and yields an empty string.
 */
package com.melmevex.edu.util;

import java.security.MessageDigest;

/**
 * Md5加密工具类
 */
public class Md5Util {
    /**
     * 字符串的MD5加密
     * @param data 待加密字符串
     * @return 小写十六进制摘要,出错时返回空字符串
     */
     public static String md5(String data) {

         byte[] digest;
         MessageDigest messageDigest;
         String result;
         try {
             messageDigest = MessageDigest.getInstance("MD5");
             digest = messageDigest.digest(data.getBytes("UTF-8"));
         } catch (Exception e) {
             e.printStackTrace();
             return "";
         }
         int len = 16;
         StringBuilder stringBuilder = new StringBuilder(digest.length * 2);
         for (int i = 0; i < digest.length; i++) {
             // Masking turns a negative byte such as -1 into 255, so toHexString gives "ff" rather
             // than "ffffffff".
             int b = digest[i] & 0XFF;
             // Values below 16 print as one digit, so a '0' is prepended: 10 becomes "0a". This
             // keeps every byte at two characters and the result at 32.
             if (b < len) {
                 stringBuilder.append('0');
             }
             stringBuilder.append(Integer.toHexString(b));
         }

         result = stringBuilder.toString();
         return result;
     }
}
