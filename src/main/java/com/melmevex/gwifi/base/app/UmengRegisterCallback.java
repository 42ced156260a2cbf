/*
 * Registration callback for the Umeng push service that ignores the returned registration id.
 */
package com.melmevex.gwifi.base.app;

import com.umeng.message.IUmengRegisterCallback;

final class UmengRegisterCallback implements IUmengRegisterCallback {

	public void onRegistered(String registrationId) {
	}
}
