/*
 * Encrypts UTF-8 text with AES in ECB mode with PKCS7 padding through the Bouncy Castle provider,
 * which registerProvider adds to the JCA once per process before any cipher is requested. encrypt
 * returns the raw ciphertext, or null after printing any failure, so callers must check for null.
 * main passes a command string to CommandParser and then invokes the URLFunctions method of the
 * parsed name by reflection, using the parsed arguments.
 */
package com.melmevex.gwifi.util;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    public static final String TRANSFORMATION = "AES/ECB/PKCS7Padding";
    static final String ALGORITHM = "AES";

    /**
     * Prevents registering the provider twice; it is set only after addProvider has been called.
     */
    public static boolean providerRegistered = false;

    /*
     * register provider
     */
    public static void registerProvider() {
        if (!providerRegistered) {
            Security.addProvider(new BouncyCastleProvider());
            providerRegistered = true;
        }
    }

    public static byte[] encrypt(String content, byte[] key) {
        // Must run before getInstance, which asks for the provider by its name "BC".
        registerProvider();
        byte[] bytes = null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION, "BC");
            // AES accepts only 16-, 24- or 32-byte keys; any other length makes init throw, which
            // lands in the catch and leaves the result null.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            bytes = cipher.doFinal(content.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static void main(String[] args) {
        String cmdString = "aes_ECB_PKCS7(1-10000000000,YOUR_AES_KEY)";
        CommandParser.ParsedCommand res = CommandParser.parse(cmdString);
        // Parameter types come from the runtime classes of the parsed arguments, so getMethod
        // finds only a method whose declared parameter types are exactly those classes.
        Class parameterTypes[] = new Class[res.getArgs().length];
        for (int i = 0; i < res.getArgs().length; i++) {
            parameterTypes[i] = res.getArgs()[i].getClass();
        }
        try {
            Method method = URLFunctions.class.getMethod(res.getMethodName(), parameterTypes);
            Object rs = method.invoke(new URLFunctions(), res.getArgs());
            System.out.println(rs);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        System.out.println("ok");
    }
}
