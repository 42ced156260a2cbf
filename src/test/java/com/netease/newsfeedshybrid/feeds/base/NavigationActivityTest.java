/*
 * Checks NavigationActivity's navigation bar. A view passed to setNavigationCenterView must become
 * shown, and a title set from a string resource must appear in tv_title with the resource's text
 * and be shown. Each test builds a fresh activity through full setup.
 */
package com.netease.newsfeedshybrid.feeds.base;

import android.widget.TextView;

import com.netease.newsfeedshybrid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

	@Test
	public void centerViewShowsInTheNavigationBar() {
		NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		TextView center = new TextView(activity);

		activity.setNavigationCenterView(center);
		// isShown is true only if the view and all of its ancestors are visible and attached, so
		// this proves the center view was placed into the visible bar.
		assertTrue(center.isShown());
	}

	@Test
	public void aTitleSetFromItsStringShowsInTheNavigationBar() {
		NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();

		// The title is set by resource id; tv_title must then hold that resource's text.
		activity.setTitle(R.string.nfh_back);
		TextView title = (TextView) activity.findViewById(R.id.tv_title);
		assertEquals("返回", title.getText().toString());
		assertTrue(title.isShown());
	}
}
