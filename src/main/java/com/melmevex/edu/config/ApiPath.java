package com.melmevex.edu.config;

/**
 * Api接口地址
 */
public class ApiPath {

    //授权登录
    public static final String loginPath = "/Auth/userLogin";
    //更新用户信息
    public static final String updateUserPath = "/Auth/userUpdate";

    //获取验证码
    public static final String verificationCodePath = "/NorthApp/getVerificationCode";
    //用户注册
    public static final String registerPath = "/NorthApp/userRegister";
    //设置密码
    public static final String passwordPath = "/NorthApp/userPassword";
    //获取用户信息
    public static final String userInfoPath = "/NorthApp/getUserInfo";
    //设置用户基本信息
    public static final String setUserBaseInfoPath = "/userManager/setUserBaseInfo";
    //检查App最新版本
    public static final String checkAppVersionPath = "/NorthApp/checkAppVersion";
    //获取app版本
    public static final String appVersionPath = "/versionManager/getAppVersion";
    //获取模块信息
    public static final String moduleInfoPath = "/NorthApp/getModuleInfo";
    //获取学校列表
    public static final String schoolListPath = "/NorthApp/getSchoolList";
    //获取权限组
    public static final String authGroupListPath = "/NorthApp/getAuthGroupList";
    //填充用户信息
    public static final String fillUserInfoPath = "/NorthApp/fillUserInfo";
}
