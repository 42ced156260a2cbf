/*
 * An AlertDialog with a message and a cancel button; the confirm button is added only when
 * setBtnOkLinstener is called.
 */
package com.melmevex.edu.functionModule.main.chat.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.melmevex.edu.R;

/**
 * 删除前的确认提示框：显示提示文字，确定执行setBtnOkLinstener给的操作，取消关闭
 */
public class WarnTipDialog extends AlertDialog {

    private Activity activity;

    public WarnTipDialog(Activity activity, String tip) {
        super(activity);
        this.activity = activity;
        setMessage(tip);
        // With a null listener, a click on this button only dismisses the dialog, which is
        // AlertDialog's default.
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public void setBtnOkLinstener(DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), listener);
    }
}
