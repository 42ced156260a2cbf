// Stand-in for the dalvolin game-accelerator SDK (com.dalvolin.common.intf.UserInfo): the accelerator account.
package com.dalvolin.common.intf;

public class UserInfo {

	public final String userId;
	public final String token;
	public final String extra;

	public UserInfo(String userId, String token, String extra) {
		this.userId = userId;
		this.token = token;
		this.extra = extra;
	}
}
