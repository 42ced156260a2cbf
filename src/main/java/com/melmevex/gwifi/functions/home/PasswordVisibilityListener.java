/*
 * Toggles whether the Wi-Fi password field shows its text, then has EyeIconHandler update the eye
 * icon 300 ms later.
 */
package com.melmevex.gwifi.functions.home;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.melmevex.gwifi.util.ViewUtil;

class PasswordVisibilityListener implements View.OnClickListener {
    final WifiFragment page;
    final EditText passwordInput;
    final ImageView eyeIcon;

    PasswordVisibilityListener(WifiFragment page, EditText passwordInput, ImageView eyeIcon) {
        this.page = page;
        this.passwordInput = passwordInput;
        this.eyeIcon = eyeIcon;
    }

    @Override
    public void onClick(View view) {
        ViewUtil.handleClick(view);
        // The shared passwordVisible flag is flipped first, because both the input-type choice
        // below and EyeIconHandler read it.
        this.page.passwordVisible = !this.page.passwordVisible;
        if (this.page.passwordVisible) {
            // text with visible password
            this.passwordInput.setInputType(145);
        } else {
            // text with hidden password
            this.passwordInput.setInputType(129);
        }
        // Moves the cursor to the end of the text once the input type has changed.
        this.passwordInput.setSelection(this.passwordInput.getText().length());
        // the eye icon is swapped by the handler after a short delay
        this.page.eyeIconHandler.removeMessages(1, this.eyeIcon);
        // Pending code-1 messages for this icon are removed just before this, so rapid taps leave
        // only one swap, 300 ms after the last tap, and it matches the final flag.
        Message message = this.page.eyeIconHandler.obtainMessage(1, this.eyeIcon);
        this.page.eyeIconHandler.sendMessageDelayed(message, 300L);
    }
}
