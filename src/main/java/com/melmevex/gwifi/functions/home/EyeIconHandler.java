/*
 * Sets the password eye icon passed in message.obj. The page's passwordVisible flag is read when
 * the message is delivered, not when it was sent, so the icon matches the latest state.
 */
package com.melmevex.gwifi.functions.home;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.melmevex.gwifi.R;

class EyeIconHandler extends Handler {
    final WifiFragment page;

    EyeIconHandler(WifiFragment page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message message) {
        ImageView eyeIcon = (ImageView) message.obj;
        if (this.page.passwordVisible) {
            eyeIcon.setImageResource(R.drawable.eye_1);
            return;
        }
        eyeIcon.setImageResource(R.drawable.eye_2);
    }
}
