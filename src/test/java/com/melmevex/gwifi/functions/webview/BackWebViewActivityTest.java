package com.melmevex.gwifi.functions.webview;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.formupload.view.FormActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackWebViewActivityTest {

	private static final String PAGE = "http://login.wifiportal.example/page/help.html";

	/**
	 * setup() takes the activity through create, start and resume, so the WebView has already been
	 * told to load PAGE when the tests read it.
	 */
	private BackWebViewActivity open() {
		return Robolectric.buildActivity(BackWebViewActivity.class,
				new Intent().putExtra("url", PAGE).putExtra("title", "帮助")).setup().get();
	}

	@Test
	public void pageLoadsAndBackGoesBackThenCloses() {
		BackWebViewActivity activity = open();
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(webView);
		assertEquals(PAGE, shadow.getLastLoadedUrl());

		// With two entries on the shadow's history, the first back press is expected to call
		// goBack once and leave the activity running.
		shadow.pushEntryToHistory(PAGE);
		shadow.pushEntryToHistory(PAGE + "#faq");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(activity.isFinishing());

		// Once the shadow reports no page to go back to, the same key press is expected to finish
		// the activity instead of calling goBack again.
		shadow.setCanGoBack(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void js2appFormOpensWithItsFields() throws Exception {
		BackWebViewActivity activity = open();
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// One form field, in the shape the uploadForm call carries: label, name and type.
		JSONObject field = new JSONObject().put("field_label", "宿舍").put("field_name", "room").put("field_type", 1);
		// The call names the function, the page callbacks for success and error, and args holding
		// the form title and its field list.
		JSONObject call = new JSONObject().put("functionName", "uploadForm").put("success", "onSent")
				.put("error", "onFailed").put("args", new JSONObject().put("title", "报修")
						.put("fields", new JSONArray().put(field)));

		boolean handled = client.shouldOverrideUrlLoading(webView,
				"giwifijs2app://" + URLEncoder.encode(call.toString(), "UTF-8"));

		assertTrue(handled);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(FormActivity.class.getName(), started.getComponent().getClassName());
		// The "data" extra carries the call's args as JSON, so its title is the one set above.
		assertEquals("报修", new JSONObject(started.getStringExtra("data")).getString("title"));
		assertEquals("onSent", started.getStringExtra("successFunc"));
		// The captured intent is replayed into a real FormActivity, so the test also covers the
		// form reading "data": the label must show in the first row of R.id.layout.
		FormActivity form = Robolectric.buildActivity(FormActivity.class, started).setup().get();
		View shown = ((LinearLayout) form.findViewById(R.id.layout)).getChildAt(0);
		assertEquals("宿舍", ((TextView) shown.findViewById(R.id.name)).getText().toString());
	}
}
