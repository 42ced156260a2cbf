/*
 * Result callback for SetPasswordActivity's check step: it resets the activity's check state, then
 * requests a verification code for the phone. It uses code type 2 when isGiwifi() is true and 4
 * otherwise, and stores the request for later matching.
 */
package com.melmevex.gwifi.functions.loading;

import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.domain.CheckResult;
import com.melmevex.gwifi.util.AccountRequests;

class SetPasswordCheckCallback implements ResultCallback {
	final SetPasswordActivity activity;

	SetPasswordCheckCallback(SetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object data) {
		// The data must be a CheckResult; any other type throws ClassCastException.
		CheckResult checkResult = (CheckResult) data;
		activity.resetCheckState();
		if (checkResult.isGiwifi()) {
			// SetPasswordResponseCallback matches the reply by identity with this stored request.
			activity.codeRequest = AccountRequests.sendVerifyCode(activity.responseCallback, activity.phone, 2,
					activity.sourceCode, "");
		} else {
			activity.codeRequest = AccountRequests.sendVerifyCode(activity.responseCallback, activity.phone, 4,
					activity.sourceCode, "");
		}
	}
}
