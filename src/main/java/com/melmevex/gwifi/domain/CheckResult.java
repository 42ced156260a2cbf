/*
 * Collects the results of one network check: whether the gateway is ours, the online state, the
 * gateway's auth info, and the state and message of each request step. Only the states have
 * getters; the messages are set but not read here.
 */
package com.melmevex.gwifi.domain;

/**
 * 网络检测结果。各项请求状态：1 正常，0 异常，2 未检测。
 * 在线状态：0 不能上网，1 需要登录认证，2 已在线。
 */
public class CheckResult {

	/** 是否连在本应用的网关（GiWiFi）下 */
	private boolean giwifi;
	/**
	 * Defaults to 0, so a check that never sets it reads as cannot go online.
	 */
	private int onlineState;
	/**
	 * Null until the gateway reply has been read.
	 */
	private AuthInfo authInfo;

	/** 网关 */
	private int gwReqState = 2;
	/**
	 * The messages only have setters.
	 */
	private String gwReqMessage;
	/** 蓝讯（服务器域名解析） */
	private int lxReqState = 2;
	private String lxReqMessage;
	/** 重新登录 */
	private int loginReqState = 2;
	private String loginReqMessage;

	public boolean isGiwifi() {
		return giwifi;
	}

	public void setGiwifi(boolean giwifi) {
		this.giwifi = giwifi;
	}

	public int getOnlineState() {
		return onlineState;
	}

	public void setOnlineState(int onlineState) {
		this.onlineState = onlineState;
	}

	public AuthInfo getAuthInfo() {
		return authInfo;
	}

	public void setAuthInfo(AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	public int getGwReqState() {
		return gwReqState;
	}

	public void setGwReqState(int gwReqState) {
		this.gwReqState = gwReqState;
	}

	public void setGwReqMessage(String gwReqMessage) {
		this.gwReqMessage = gwReqMessage;
	}

	public int getLxReqState() {
		return lxReqState;
	}

	public void setLxReqState(int lxReqState) {
		this.lxReqState = lxReqState;
	}

	public void setLxReqMessage(String lxReqMessage) {
		this.lxReqMessage = lxReqMessage;
	}

	public int getLoginReqState() {
		return loginReqState;
	}

	public void setLoginReqState(int loginReqState) {
		this.loginReqState = loginReqState;
	}

	public void setLoginReqMessage(String loginReqMessage) {
		this.loginReqMessage = loginReqMessage;
	}
}
