/*
 * Looks up the JsFunctions method named by a page's call and runs it on the first WebView found in
 * the calling activity's window. The page's content goes in as args and callbackName as the
 * success function; no error function is passed. The method lookup runs on the calling thread, and
 * only the invocation is posted to the web view. A name with no matching method is dropped before
 * anything is queued.
 */
package com.melmevex.gwifi.functions.js;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melmevex.gwifi.functions.js2app.JsFunctions;

import java.lang.reflect.Method;

/**
 * Runs a call that a page makes through a JavaScript interface (WebViewActivity's JsBridge): the
 * JsFunctions method of that name, on the activity's web view, with content as its args and
 * callbackName as the page's success function. Unknown names are ignored, as in Js2AppUtil.
 */
public class JsCallHandler {

	private final Context context;

	private JsCallHandler(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new handler on every call; each one holds only the context it was given.
	 */
	public static JsCallHandler getInstance(Context context) {
		return new JsCallHandler(context);
	}

	/**
	 * The type argument is never read. The method argument must name a public JsFunctions method
	 * taking (WebView, Object, Object, Object), such as uploadForm. A context that is not an
	 * Activity returns at once, because there is no window to search.
	 */
	public void dispatch(String type, String method, String content, String callbackName) {
		if (!(context instanceof Activity)) {
			return;
		}
		final WebView webView = findWebView(((Activity) context).getWindow().getDecorView());
		try {
			final Method function = JsFunctions.class.getMethod(method, WebView.class, Object.class, Object.class,
					Object.class);
			final Object args = content;
			final Object success = callbackName;
			// JavaScript interfaces are called on a background thread; the web view wants its own.
			webView.post(new Runnable() {
				@Override
				public void run() {
					try {
						// Null is passed as the error function, so uploadForm reached this way
						// skips the page call when the form is refused or closed.
						function.invoke(JsFunctions.getInstance(), webView, args, success, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (NoSuchMethodException e) {
			// not an app function
		}
	}

	/**
	 * Searches the view tree depth-first in child order and returns the first WebView it meets, or
	 * null when the tree holds none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
