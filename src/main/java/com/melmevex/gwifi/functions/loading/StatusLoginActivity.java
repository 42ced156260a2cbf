package com.melmevex.gwifi.functions.loading;

/**
 * 账号登录: LoginActivity带手机号(extra phone)打开
 */
public class StatusLoginActivity extends LoginActivity {
}
