/*
 * On click, opens UserActivity from the WifiFragment, building the intent with the application
 * context and launching it through the fragment.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Intent;
import android.view.View;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.temp.UserActivity;

class UserCenterClickListener2 implements View.OnClickListener {

    final WifiFragment page;

    UserCenterClickListener2(WifiFragment page){
        this.page = page;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(GBApplication.getInstance(),
                UserActivity.class);
        page.startActivity(intent);
    }
}
