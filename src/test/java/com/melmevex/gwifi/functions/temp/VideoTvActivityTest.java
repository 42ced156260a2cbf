/*
 * Tests the video detail screen for product 101 against the stub server. The first test checks
 * that the name, episode and recommendation adapters fill, and that the cache button opens the
 * download screen with the product id. The second runs only create, waits for the reply, then
 * finishes the lifecycle, so the brief fields must show even when data comes before the view is
 * resumed. The third taps play and cache with no productId extra and before any detail loads.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;

import com.melmevex.gwifi.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTvActivityTest {

	@Test
	public void videoDetailShowsAndItsCacheButtonOpensDownloads() throws Exception {
		StubServer.start();
		// The intent needs no component because buildActivity sets it for the activity class.
		VideoTvActivity activity = Robolectric.buildActivity(VideoTvActivity.class,
				new Intent().putExtra("productId", 101)).setup().get();
		// TestSupport.waitFor polls until the stub's episode list has reached the adapter.
		waitFor(() -> activity.episodeAdapter.getCount() > 0);

		assertEquals("仙剑奇侠传", activity.nameTv.getText().toString());
		assertEquals(3, activity.episodeAdapter.getCount());
		assertEquals(1, activity.recommendAdapter.getCount());
		activity.findViewById(R.id.download_iv).performClick();
		Intent cache = shadowOf(activity).getNextStartedActivity();
		assertEquals(DownLoadActivity.class.getName(), cache.getComponent().getClassName());
		assertEquals(101, cache.getIntExtra("productId", 0));
	}

	@Test
	public void briefShowsWhenTheAnswerComesBeforeItsPage() throws Exception {
		StubServer.start();
		// Only create() runs here, so the reply arrives before start, resume and visible.
		ActivityController<VideoTvActivity> controller = Robolectric.buildActivity(VideoTvActivity.class,
				new Intent().putExtra("productId", 101)).create();
		waitFor(() -> controller.get().episodeAdapter.getCount() > 0);
		VideoTvActivity activity = controller.start().resume().visible().get();
		// Runs any work posted during resume before the text fields are read.
		ShadowLooper.idleMainLooper();

		assertEquals("导演：李国立", activity.sourceTv.getText().toString());
		assertEquals("主演：胡歌", activity.episodeTv.getText().toString());
		assertEquals("少年李逍遥的江湖故事。", activity.introTv.getText().toString());
	}

	@Test
	public void playAndCacheBeforeTheDetailLoadsOpenTheirScreens() throws Exception {
		StubServer.start();
		// This intent has no productId extra, so the screen has no detail to load.
		VideoTvActivity activity = Robolectric.buildActivity(VideoTvActivity.class).setup().get();

		activity.findViewById(R.id.video_start_iv).performClick();
		// Play must still open the player screen.
		assertEquals(TVActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.download_iv).performClick();
		assertEquals(DownLoadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
