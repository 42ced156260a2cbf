/*
 * Opens UserActivity when the attached view is clicked, starting it through the held fragment.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.temp.UserActivity;

class UserCenterClickListener implements View.OnClickListener {
    final Fragment fragment;

    // Serves the user center tab and the home page's user menu.
    UserCenterClickListener(Fragment userCenterFragment) {
        this.fragment = userCenterFragment;
    }

    @Override
    public void onClick(View v) {
        // The Intent is built from the application context, while startActivity goes through the
        // fragment.
        Intent intent = new Intent(GBApplication.getInstance(), UserActivity.class);
        this.fragment.startActivity(intent);
    }
}
