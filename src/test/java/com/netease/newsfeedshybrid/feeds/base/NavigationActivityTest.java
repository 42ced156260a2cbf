package com.netease.newsfeedshybrid.feeds.base;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

	@Test
	public void centerViewShowsInTheNavigationBar() {
		NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		TextView center = new TextView(activity);

		activity.setNavigationCenterView(center);
		assertTrue(center.isShown());
	}
}
