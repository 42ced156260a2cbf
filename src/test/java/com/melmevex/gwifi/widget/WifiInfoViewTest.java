/*
 * Builds a bare Activity, creates a WifiInfoView on it, and clicks its R.id.change_wifi child. The
 * next started intent must carry Settings.ACTION_WIFI_SETTINGS. The view is never added to the
 * activity's layout: findViewById is called on the view itself, and the intent is started through
 * the activity the view was given.
 */
package com.melmevex.gwifi.widget;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.melmevex.gwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiInfoViewTest {

	@Test
	public void changeWifiOpensSystemWifiSettings() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WifiInfoView view = new WifiInfoView(activity);
		view.findViewById(R.id.change_wifi).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, next.getAction());
	}
}
