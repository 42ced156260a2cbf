/*
 * Holds the app functions that pages can call, shared through one lazily created instance.
 * uploadForm hands the form to FormActivity and registers a receiver for that activity's result
 * broadcast. The receiver fires once and turns the result into a call of the page's success or
 * error function through callPage.
 */
package com.melmevex.gwifi.functions.js2app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.melmevex.gwifi.formupload.view.FormActivity;
import com.melmevex.gwifi.util.JsonUtil;
import com.melmevex.gwifi.util.VersionUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The app functions a page calls through a giwifijs2app:// URL (see Js2AppUtil): each takes the web
 * view, the call's args and the names of the page's success and error functions.
 */
public class JsFunctions {

	/** FormActivity's result: code 0 sent, 1 refused by the server, -1 closed. */
	public static final String ACTION_FORM_UPLOAD_CALLBACK = "com.giwifi.form_upload_callback";

	private static JsFunctions instance;

	/**
	 * The instance is created on the first call while holding the class lock, so concurrent first
	 * calls still share one instance.
	 */
	public static synchronized JsFunctions getInstance() {
		if (instance == null) {
			instance = new JsFunctions();
		}
		return instance;
	}

	/**
	 * 表单上传: opens FormActivity with the form args (title, action, params, fields) and the page's
	 * cookie; when it is sent the page's success function gets the server's answer, else its error
	 * function gets the answer (or nothing when the form was closed).
	 */
	public void uploadForm(final WebView webView, Object args, final Object success, final Object error) {
		// The receiver is registered on the application context, so it is not tied to the page's
		// activity; it unregisters itself in onReceive.
		final Context context = webView.getContext().getApplicationContext();
		// A map args value is serialized to JSON; any other value goes through String.valueOf, so
		// a null args becomes the text "null".
		String data = args instanceof HashMap ? JsonUtil.serializer.deepSerialize(args) : String.valueOf(args);
		FormActivity.webView = webView;
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// Unregistering first makes the receiver fire only once, so a later broadcast with
				// this action is not seen by this upload.
				context.unregisterReceiver(this);
				// A missing code reads as -1, the closed case, so only an explicit 0 reaches the
				// success function.
				int code = intent.getIntExtra("code", -1);
				String answer = intent.getStringExtra("commonMsg");
				callPage(webView, code == 0 ? success : error, answer);
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_FORM_UPLOAD_CALLBACK);
		// The receiver is registered before FormActivity starts, so the result broadcast cannot
		// arrive before anyone is listening.
		VersionUtil.registerNotExported(context, receiver, filter);
		Intent intent = new Intent(webView.getContext(), FormActivity.class);
		intent.putExtra("data", data);
		intent.putExtra("successFunc", success == null ? null : String.valueOf(success));
		intent.putExtra("errorFunc", error == null ? null : String.valueOf(error));
		// Sends the cookie for the page's current URL, or null when the web view has no URL yet.
		intent.putExtra("cookie", webView.getUrl() == null ? null : CookieManager.getInstance().getCookie(webView.getUrl()));
		webView.getContext().startActivity(intent);
	}

	/** Calls the page's function by name with one text argument. */
	static void callPage(WebView webView, Object function, String argument) {
		// A null or empty function name skips the call. The argument is quoted as a JSON string,
		// so an answer of ok gives fn("ok") and a null answer gives fn().
		if (function != null && String.valueOf(function).length() > 0) {
			webView.loadUrl("javascript:" + function + "(" + (argument == null ? "" : JSONObject.quote(argument)) + ")");
		}
	}
}
