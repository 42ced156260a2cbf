/*
 * Adds a SimpleWebFragment to a bare activity with commitNow, so its view exists at once, then
 * calls the web view's load listener directly. The error view, the second child of
 * webview_container_fl, must be hidden after onLoadStart and shown after onLoadError.
 */
package com.netease.newsfeedshybrid.feeds.web;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsfeedshybrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseWebFragmentTest {

	@Test
	public void theErrorViewHidesWhenAPageStartsAndShowsWhenItFails() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		SimpleWebFragment page = SimpleWebFragment.newInstance();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		View errorView = ((ViewGroup) page.getView().findViewById(R.id.webview_container_fl)).getChildAt(1); // after the web view

		// The start comes before the error so the test sees the error view go from hidden to
		// shown.
		page.webView.loadListener.onLoadStart();
		assertFalse(errorView.isShown());
		page.webView.loadListener.onLoadError();
		assertTrue(errorView.isShown());
	}
}
