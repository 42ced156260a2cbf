package com.melmevex.edu.config;

/**
 * 结果描述
 */
public class ResultMessage {
    //成功
    public static final String successMessage = "success";
    //无效参数
    public static final String invalidParamsMessage = "Invalid parameters";
    //登录失败
    public static final String loginFailedMessage = "Username or Password incorrect";
    //系统繁忙，请稍后重试
    public static final String busyMessage = "The system is busy, please try again";
}
