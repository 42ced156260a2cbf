/*
 * Small string functions that take only String parameters, so they can be called by name through
 * reflection as in AesUtil.main; numeric arguments such as substring bounds arrive as text.
 */
package com.melmevex.gwifi.util;

import android.util.Base64;

import java.net.URLEncoder;

public class URLFunctions {
    public String aes_ecb_pkcs7(String content,String password){
        // Flag 0 is Base64.DEFAULT, which inserts line breaks into the output.
        return Base64.encodeToString(AesUtil.encrypt(content, password.getBytes()), 0);
    }
    public String url_encode(String input){
        return URLEncoder.encode(input);
    }
    public String gb_md5(String input){
        return Md5Util.md5(input).toLowerCase();
    }
    public String gb_substr(String input, String start, String end){
        // For example, ("abcdef", "1", "3") returns "bc"; non-numeric bounds throw
        // NumberFormatException.
        return input.substring(Integer.parseInt(start),Integer.parseInt(end));
    }
}
