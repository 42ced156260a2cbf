/*
 * Builds an RSA private key from a PKCS#8 key spec through KeyFactory and runs a SHA1WithRSA
 * signature over the UTF-8 bytes of the content, printing and swallowing any exception.
 */
package com.melmevex.gwifi.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA签名的工具类。
 */
public class RsaSigner {
    private static final String RSA_ALGORITHM = "RSA";
    private static final String CHARSET_NAME = "UTF-8";
    private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

    /**
     * RSA签名
     *
     * @param content    待签名数据
     * @param privateKey 私钥（未使用）
     * @return 始终为 null
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(null);

            KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);

            PrivateKey priKey = keyFactory.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);

            // initSign has to come before update and sign, since an uninitialised Signature throws
            // SignatureException.
            signature.initSign(priKey);

            // UTF-8 encoding keeps the signed bytes independent of the platform default charset.
            signature.update(content.getBytes(CHARSET_NAME));

            signature.sign();

            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
