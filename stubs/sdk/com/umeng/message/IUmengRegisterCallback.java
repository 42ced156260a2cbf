/*
 * Stand-in for the Umeng push SDK's com.umeng.message.IUmengRegisterCallback (vendor jar, not served by
 * any registry).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
