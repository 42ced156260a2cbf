package com.melmevex.gwifi.functions.loading;

/**
 * 第三方用户登录: CheckPhoneActivity带手机号(extra phone)打开, 输入密码登录
 */
public class LoginThirdActivity extends LoginNewActivity {
}
