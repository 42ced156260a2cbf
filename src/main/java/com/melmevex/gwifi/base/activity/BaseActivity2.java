/*
 * Base activity for the app's screens. onCreate picks a custom title or no title from a global
 * preference, and onResume and onPause report page start and end using pageName. The class owns
 * two dialogs, a reusable progress dialog and a single page dialog that each new dialog replaces;
 * both are closed in onDestroy. Static helpers show toasts through the application context, check
 * CommonMsg results and open web pages in a new task.
 */
package com.melmevex.gwifi.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.ResultMessages;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 基类: 标题栏、页面统计、提示、进度框、通用对话框、打开网页
 */
public class BaseActivity2 extends FragmentActivity {

	public interface DialogClickListener {
		void onClick(Dialog dialog, View view);
	}

	public interface DialogCallback {
		void onConfirm(Dialog dialog, View view);
	}

	/** true: 对话框不能用返回键或点外面关闭 */
	protected boolean forceDialog = false;

	/**
	 * The page name is sent to MobclickAgent on resume and pause, and stays null until setPageName
	 * is called.
	 */
	private String pageName;
	/**
	 * The progress dialog is created once and reused, with only its text replaced.
	 */
	protected Dialog progressDialog;
	/**
	 * The page dialog: createDialog and showImageDialog close the previous one before storing the
	 * new one.
	 */
	public Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 子类在super.onCreate之前设置hasTitle; 有标题的界面在setContentView之后放入自己的标题栏
		if (AppPreferences.getInstance().isHasTitle()) {
			// The preference is global, so it must already be set when this activity's onCreate
			// runs.
			setTheme(R.style.custom_title_theme);
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * 有标题的界面在setContentView之后调用: 放入my_title_bar, 显示标题, 隐藏编辑按钮, 返回键关闭界面
	 */
	protected void setTitleBar(CharSequence title) {
		// This works only when hasTitle was true during onCreate, because the custom title feature
		// must have been requested then.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
		((TextView) findViewById(R.id.title_main_tv)).setText(title);
		findViewById(R.id.title_edit_tv).setVisibility(View.GONE);
		findViewById(R.id.title_back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The start here and the end in onPause must pair up on the same pageName.
		MobclickAgent.onPageStart(pageName); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	@Override
	protected void onDestroy() {
		// Both dialogs are closed here, so neither window outlives the activity.
		dismissProgressDialog();
		LoadingDialog.closeDislog(dialog);
		dialog = null;
		super.onDestroy();
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setPageTitle(String pageName) {
		setPageName(pageName);
	}

	public void setTitleBarText(String pageName) {
		setPageName(pageName);
	}

	public boolean isActivityFinished() {
		return isFinishing();
	}

	public static void showToast(String msg) {
		// The toast uses the application context, so static callers with no activity can show it.
		Toast.makeText(GBApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(String msg) {
		showToast(msg);
	}

	/**
	 * 结果为空或失败时提示, 返回true
	 */
	public static boolean isErrorMsg(CommonMsg msg) {
		// A null msg means the response could not be parsed into a CommonMsg.
		if (msg == null) {
			showToast("解析失败");
			return true;
		}
		if (!ResultMessages.isSuccess(msg)) {
			showToast(ResultMessages.getResultText(msg));
			return true;
		}
		return false;
	}

	public boolean isResponseError(CommonMsg msg) {
		return isErrorMsg(msg);
	}

	public void showProgressDialog(String msg) {
		// Skips showing a window for an activity that is already closing.
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			// The first call creates the dialog with msg, and later calls change only the
			// loading_tv text.
			progressDialog = LoadingDialog.createLoadingDialog(this, msg);
		} else {
			((TextView) progressDialog.findViewById(R.id.loading_tv)).setText(msg);
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		LoadingDialog.closeDislog(progressDialog);
	}

	/**
	 * 通用对话框: 标题, 内容, 按钮文字; listener为null时点按钮关闭
	 */
	public void showDialog(String title, String msg, String btnText,
			final DialogClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		// createDialog builds the dialog but does not show it, so each caller calls show itself.
		final Dialog d = createDialog(title, msg, btnText, cancelListener);
		d.findViewById(R.id.add_bt).setOnClickListener(clickOrDismiss(d, listener));
		d.show();
	}

	public void showConfirmDialog(String title, String msg, String btnText,
			final DialogCallback callback, DialogInterface.OnCancelListener cancelListener) {
		// A null callback becomes a null listener, so the button then only closes the dialog.
		showDialog(title, msg, btnText, callback == null ? null : new DialogClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				callback.onConfirm(dialog, view);
			}
		}, cancelListener);
	}

	/** A click on the dialog: the listener's, or closing the dialog when there is none */
	private static View.OnClickListener clickOrDismiss(final Dialog d, final DialogClickListener listener) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(d, v);
				} else {
					d.dismiss();
				}
			}
		};
	}

	Dialog createDialog(String title, String msg, String btnText,
			final DialogInterface.OnCancelListener cancelListener) {
		// Only one page dialog exists at a time: the previous one is closed before the new one is
		// built.
		LoadingDialog.closeDislog(dialog);
		final Dialog d = new Dialog(this, R.style.login_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
		ImageView cancelButton = (ImageView) view.findViewById(R.id.cancl_bt);
		Button addButton = (Button) view.findViewById(R.id.add_bt);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.view_layout);
		View content = getLayoutInflater().inflate(R.layout.common_dialog_content, null);
		((TextView) content.findViewById(R.id.dialog_title)).setText(title);
		TextView contentView = (TextView) content.findViewById(R.id.content);
		// Lets a long message scroll inside the dialog instead of growing past the screen.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		contentView.setText(msg);
		layout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addButton.setText(btnText);
		// 关闭按钮等同取消
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.cancel();
			}
		});
		// The dialog width comes from the dialog_width dimension, and its height wraps the
		// content.
		setDialogContent(d, view, (int) getResources().getDimension(R.dimen.dialog_width), cancelListener);
		return d;
	}

	/** The page's dialog: its content of the given width, cancel listener, cancelable unless forceDialog */
	private void setDialogContent(Dialog d, View content, int width, DialogInterface.OnCancelListener cancelListener) {
		d.setOnCancelListener(cancelListener);
		d.setContentView(content, new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// With forceDialog set, the Back key and a touch outside do not close the dialog.
		d.setCancelable(!forceDialog);
		// Storing the dialog here lets the next dialog and onDestroy close it.
		dialog = d;
	}

	/**
	 * 图片弹窗, 宽度为width, 点图片回调listener
	 */
	public void showImageDialog(Context context, String url, int width,
			final DialogClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog.closeDislog(dialog);
		final Dialog d = new Dialog(this, R.style.login_dialog);
		ImageView image = new ImageView(context);
		// Keeps the image's aspect ratio while the dialog width limits it.
		image.setAdjustViewBounds(true);
		image.setOnClickListener(clickOrDismiss(d, listener));
		ImageLoader.getInstance().displayImage(url, image);
		setDialogContent(d, image, width, cancelListener);
		d.show();
	}

	public static void openWebPage(String url, String title) {
		Intent intent = new Intent();
		// The target activity is named by a string, and it needs a new task because it is started
		// from the application context.
		intent.setClassName(GBApplication.getInstance(), "com.melmevex.gwifi.functions.webview.WebViewActivity");
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GBApplication.getInstance().startActivity(intent);
	}

	public static void openUrl(String url, String title) {
		openWebPage(url, title);
	}

	/** The browser with the GiWiFi auth check; type is its title type (0: the page's own title). */
	public static void openUrl(String url, String title, int type) {
		// Same as openWebPage, but aimed at BackWebViewActivity, with the extra type passed along.
		Intent intent = new Intent();
		intent.setClassName(GBApplication.getInstance(), "com.melmevex.gwifi.functions.webview.BackWebViewActivity");
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GBApplication.getInstance().startActivity(intent);
	}

	public static void openWebUrl(String url, String title, int type) {
		openUrl(url, title, type);
	}

	public static void openLocalWebPage(String url, String title, int type, int local) {
		openWebPage(url, title);
	}

	public static void startWebActivity(String url, String title) {
		openWebPage(url, title);
	}
}
