/*
 * Drives the detail-and-player screen for product 101 against the stub server, with mediaOnWifi so
 * the shadow player can play. Once the detail loads, the name shows, the episode strip holds three
 * buttons and episode 1's URL plays. Tapping the second button switches currentUrl to episode 2
 * and updates the title.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static com.melmevex.stub.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoNewTvActivityTest {

	@Test
	public void detailLoadsEpisodesAndPlaysTheChosenOne() throws Exception {
		StubServer.start();
		TVActivityTest.mediaOnWifi();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoNewTvActivity.class)
				.putExtra("productId", 101);
		VideoNewTvActivity activity = Robolectric.buildActivity(VideoNewTvActivity.class, intent).setup().get();
		TextView name = (TextView) activity.findViewById(R.id.video_name);
		// The null check keeps the poll from throwing while videoView is still unassigned.
		idleUntil(() -> activity.videoView != null && activity.videoView.isPlaying());
		assertEquals("仙剑奇侠传", name.getText().toString());
		LinearLayout strip = (LinearLayout) activity.findViewById(R.id.video_fill_scroll_layout);
		// Three children, one per episode in the stub's data for product 101.
		assertEquals(3, strip.getChildCount());
		assertTrue(activity.videoView.isPlaying());
		assertEquals("http://media.wifiportal.example/media/video/101-1.mp4", activity.currentUrl);

		strip.getChildAt(1).findViewById(R.id.number_video).performClick();
		// Runs the work posted by the episode tap before reading the new URL and title.
		ShadowLooper.idleMainLooper();
		assertEquals("http://media.wifiportal.example/media/video/101-2.mp4", activity.currentUrl);
		assertEquals("仙剑奇侠传 : 第2集", activity.titleView.getText().toString());
		assertTrue(activity.videoView.isPlaying());
	}
}
