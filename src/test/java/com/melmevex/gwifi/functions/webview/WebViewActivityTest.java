/*
 * Checks that a file picked for a page's upload field reaches the page. The test calls the
 * WebChromeClient's one-argument openFileChooser by reflection, passing a callback that collects
 * URIs, and the client starts an activity for a result. Delivering RESULT_OK with a content URI
 * must then hand exactly that URI to the callback, once.
 */
package com.melmevex.gwifi.functions.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.melmevex.gwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void fileChosenForAnUploadFieldReachesThePage() throws Exception {
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
				new Intent().putExtra("url", "http://login.wifiportal.example/page/help.html")).setup().get();
		WebChromeClient client = shadowOf((WebView) activity.findViewById(R.id.webview)).getWebChromeClient();
		final List<Uri> received = new ArrayList<Uri>();
		// openFileChooser is looked up on the client's runtime class, taking one ValueCallback
		// argument.
		Method open = client.getClass().getMethod("openFileChooser", ValueCallback.class);
		open.setAccessible(true);
		open.invoke(client, (ValueCallback<Uri>) received::add);

		Uri file = Uri.parse("content://media/external/file/7");
		// The result is answered against the very intent the chooser started, so the activity
		// treats it as the reply to its own request.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(file));
		assertEquals(Collections.singletonList(file), received);
	}
}
