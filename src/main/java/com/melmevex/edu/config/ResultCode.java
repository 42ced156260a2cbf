/*
 * Holds the result status codes as string constants: "0" means success, while 1001 through 1006
 * each mark a separate error case.
 */
package com.melmevex.edu.config;

/**
 * 结果状态码
 */
public class ResultCode {
    public static final String statusOk = "0";
    public static final String statusError1001 = "1001";
    public static final String statusError1002 = "1002";
    public static final String statusError1003 = "1003";
    public static final String statusError1004 = "1004";
    public static final String statusError1005 = "1005";
    public static final String statusError1006 = "1006";
}
