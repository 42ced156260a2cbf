/*
 * Holds the gateway's authentication result. authState is the only value with a getter; the rest
 * are write-only here.
 */
package com.melmevex.gwifi.domain;

/**
 * 网关返回的认证信息：auth_state 1 为未认证，2 为已认证在线
 */
public class AuthInfo {

	/**
	 * Reads 0 until set, which is neither of the two documented states.
	 */
	private int authState;
	private String gwId;
	private String stationSn;
	private String clientMac;
	/**
	 * An int with no unit given in the code.
	 */
	private int onlineTime;
	/**
	 * Write-only here, like the contact fields below.
	 */
	private int logoutReason;
	private String contactPhone;
	private String suggestPhone;

	public int getAuthState() {
		return authState;
	}

	public void setAuthState(int authState) {
		this.authState = authState;
	}

	public void setGwId(String gwId) {
		this.gwId = gwId;
	}

	public void setStationSn(String stationSn) {
		this.stationSn = stationSn;
	}

	public void setClientMac(String clientMac) {
		this.clientMac = clientMac;
	}

	public void setOnlineTime(int onlineTime) {
		this.onlineTime = onlineTime;
	}

	public void setLogoutReason(int logoutReason) {
		this.logoutReason = logoutReason;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setSuggestPhone(String suggestPhone) {
		this.suggestPhone = suggestPhone;
	}
}
