/*
 * Builds a loading dialog showing a message, styled by R.style.login_dialog, and dismisses it.
 */
package com.melmevex.edu.functionModule.main.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melmevex.edu.R;

/**
 * 加载中对话框
 */
public class LoadingDialog {

	/**
	 * The dialog is only created here; the caller must show it.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		((TextView) view.findViewById(R.id.loading_tv)).setText(msg);
		Dialog dialog = new Dialog(context, R.style.login_dialog);
		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * Accepts null and dismisses only a dialog that is showing, so it is harmless to call more
	 * than once.
	 */
	public static void closeDislog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
