/*
 * Holds the server base addresses as non-final static strings. The web screen cuts eduUrl at its
 * "/index.php" suffix to get a Referer origin, so any new value must keep that suffix.
 */
package com.melmevex.edu.config;

/**
 * 服务器地址
 */
public class ServerUrls {

    public static String eduUrl = "http://portal.school-net.example/index.php";
    public static String eduUrlBackup = "http://portal.school-net.example/index.php";
    public static String eduUrlAlt = "http://portal.school-net.example/index.php";
    public static String eduUrlF = "http://portal-f.school-net.example/index.php";
    public static String eduUrlS = "http://portal-s.school-net.example/index.php";
    public static String SERVER_DOMAIN = "http://portal.school-net.example";
}
