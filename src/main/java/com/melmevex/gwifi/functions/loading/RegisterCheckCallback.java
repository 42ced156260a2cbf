/*
 * Result callback for RegisterUserActivity's check step: it resets the activity's check state,
 * then requests a verification code for the entered phone. It uses code type 1 when isGiwifi() is
 * true and 3 otherwise, and keeps the returned request so its reply can be matched later.
 */
package com.melmevex.gwifi.functions.loading;

import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.domain.CheckResult;
import com.melmevex.gwifi.util.AccountRequests;

class RegisterCheckCallback implements ResultCallback {
	final RegisterUserActivity activity;

	RegisterCheckCallback(RegisterUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object data) {
		// The data must be a CheckResult; any other type throws ClassCastException.
		CheckResult checkResult = (CheckResult) data;
		activity.resetCheckState();
		if (checkResult.isGiwifi()) {
			// Storing the request in codeRequest lets RegisterUserResponseCallback recognise its
			// reply by identity.
			activity.codeRequest = AccountRequests.sendVerifyCode(activity.responseCallback, activity.phone, 1,
					activity.sourceCode, "");
		} else {
			activity.codeRequest = AccountRequests.sendVerifyCode(activity.responseCallback, activity.phone, 3,
					activity.sourceCode, "");
		}
	}
}
