/*
 * Opens the user service agreement page through BaseActivity.openWebPage with its title when
 * tapped, picking the test or production host from the run model stored in preferences.
 */
package com.melmevex.gwifi.functions.loading;

import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.util.AppPreferences;

class UserAgreementClickListener implements View.OnClickListener {
	final RegisterUserActivity activity;

	UserAgreementClickListener(RegisterUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// server type 2 selects the test server
		if (AppPreferences.getInstance().getRunModel().intValue() == 2) {
			BaseActivity.openWebPage(
					"http://test.wifiportal.example/cmps/static/themes/dashboard/Zero6/templates/tpl/public/serveragreement.html",
					"用户服务协议");
		} else {
			// Any run model other than 2 uses the production host.
			BaseActivity.openWebPage(
					"http://login.wifiportal.example/cmps/static/themes/dashboard/Zero6/templates/tpl/public/serveragreement.html",
					"用户服务协议");
		}
	}
}
