/*
 * Extends BaseActivity2 with extra names for showing and hiding the loading dialog, checking
 * results and opening web pages, all of which forward to the parent's methods. It adds APK
 * installation, dialling the support number, and a two-way confirm dialog whose button and close
 * icon run separate callbacks.
 */
package com.melmevex.gwifi.base.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.CommonMsg;

import java.io.File;

/**
 * 登录、视频等界面的基类: 加载框, 结果检查, 安装, 联系客服
 */
public class BaseActivity extends BaseActivity2 {

	public interface OnSuccessCallback {
		void run();
	}

	public interface OnFailureCallback {
		void run();
	}

	/** true: 对话框不能取消 */
	protected boolean banCancel = false;

	/**
	 * 先建好加载框
	 */
	protected void initBaseViews() {
		// Creates the loading dialog ahead of time with empty text; showProgressDialog later
		// reuses it and only replaces the text.
		progressDialog = LoadingDialog.createLoadingDialog(this, "");
	}

	/**
	 * 进入界面的方式; 播放界面返回2
	 */
	protected int getEnterMethod() {
		return 0;
	}

	/**
	 * These show and hide methods are all the same progress dialog under different names.
	 */
	public void showLoading(String msg) {
		showProgressDialog(msg);
	}

	public void showProgress(String msg) {
		showProgressDialog(msg);
	}

	public void hideLoading() {
		dismissProgressDialog();
	}

	public void dismissLoading() {
		dismissProgressDialog();
	}

	public void dismissLoadingDialog() {
		dismissProgressDialog();
	}

	/**
	 * Each of these checks shows a toast before returning true, so callers only need to stop their
	 * own work.
	 */
	public static boolean isFailed(CommonMsg msg) {
		return isErrorMsg(msg);
	}

	public static boolean isError(CommonMsg msg) {
		return isErrorMsg(msg);
	}

	public static boolean hasResultError(CommonMsg msg) {
		return isErrorMsg(msg);
	}

	public static void openWebView(String url, String title) {
		openWebPage(url, title);
	}

	/**
	 * 安装apk, 文件不存在时返回false
	 */
	public static boolean installApk(String path) {
		// Returns false without starting anything when no file exists at the path.
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The install view is started from the application context, which is not an Activity, so
		// it needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		GBApplication.getInstance().startActivity(intent);
		return true;
	}

	/**
	 * 拨打客服电话
	 */
	public void contactCustomerService() {
		// The number comes from AppPreferences each time, so a changed number is used on the next
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + AppPreferences.getInstance().getContactPhone()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 确认对话框: 点按钮运行success, 点关闭运行failure
	 */
	public void showConfirmDialog(String title, String msg, String okText, String cancelText,
			final OnSuccessCallback success, final OnFailureCallback failure, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// createDialog closes any earlier page dialog and stores this one in the dialog field, so
		// onDestroy closes it too.
		final Dialog d = createDialog(title, msg, okText, cancelListener);
		d.findViewById(R.id.add_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				if (success != null) {
					success.run();
				}
			}
		});
		// This replaces createDialog's close-icon listener, which called cancel. The icon now
		// dismisses the dialog and runs failure, so cancelListener is not run by this icon.
		d.findViewById(R.id.cancl_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				if (failure != null) {
					failure.run();
				}
			}
		});
		// Set after createDialog so that it overrides the forceDialog choice made there; both
		// cancelable and !banCancel must hold.
		d.setCancelable(cancelable && !banCancel);
		d.show();
	}
}
