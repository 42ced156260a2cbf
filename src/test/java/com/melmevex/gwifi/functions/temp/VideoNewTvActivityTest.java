/*
 * Checks VideoNewTvActivity against the local StubServer. The detail of product 101 loads, its
 * episode strip holds three entries, and tapping one switches the URL and title. An episode
 * lacking the chosen source still plays, history keeps the source icon ids, and a stalled playback
 * shows the no-network layout. startPlaying starts the server, reuses the one-minute media and
 * Wi-Fi setup from TVActivityTest, then builds the activity and polls until its video plays,
 * because the detail arrives asynchronously. Every test starts from that playing state.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.db.dao.DatabaseManager;
import com.melmevex.gwifi.domain.PlayHistory;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import static com.melmevex.stub.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoNewTvActivityTest {

	/** Opens the detail of video 101 and waits until its first episode plays. */
	private static ActivityController<VideoNewTvActivity> startPlaying() throws Exception {
		StubServer.start();
		TVActivityTest.mediaOnWifi();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoNewTvActivity.class)
				.putExtra("productId", 101);
		ActivityController<VideoNewTvActivity> controller = Robolectric.buildActivity(VideoNewTvActivity.class, intent).setup();
		// videoView is tested for null first because it exists only once the detail has been
		// handled; polling isPlaying alone could throw before then.
		idleUntil(() -> controller.get().videoView != null && controller.get().videoView.isPlaying());
		return controller;
	}

	private static VideoNewTvActivity playing() throws Exception {
		return startPlaying().get();
	}

	@Test
	public void detailLoadsEpisodesAndPlaysTheChosenOne() throws Exception {
		VideoNewTvActivity activity = playing();
		TextView name = (TextView) activity.findViewById(R.id.video_name);
		assertEquals("仙剑奇侠传", name.getText().toString());
		LinearLayout strip = (LinearLayout) activity.findViewById(R.id.video_fill_scroll_layout);
		// Three child rows match the three episodes of the seeded detail.
		assertEquals(3, strip.getChildCount());
		assertTrue(activity.videoView.isPlaying());
		assertEquals("http://media.wifiportal.example/media/video/101-1.mp4", activity.currentUrl);

		// Child 1 is the second episode; the click goes to its number_video view, and after the
		// looper drains, the URL and title must name episode 2.
		strip.getChildAt(1).findViewById(R.id.number_video).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("http://media.wifiportal.example/media/video/101-2.mp4", activity.currentUrl);
		assertEquals("仙剑奇侠传 : 第2集", activity.titleView.getText().toString());
		assertTrue(activity.videoView.isPlaying());
	}

	@Test
	public void episodeLackingTheChosenSourcePlaysWithoutCrashing() throws Exception {
		VideoNewTvActivity activity = playing();
		activity.selectedIndex = 1; // a second source was chosen; episode 2 has only one
		LinearLayout strip = (LinearLayout) activity.findViewById(R.id.video_fill_scroll_layout);
		strip.getChildAt(1).findViewById(R.id.number_video).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("http://media.wifiportal.example/media/video/101-2.mp4", activity.currentUrl);
	}

	@Test
	public void historyKeepsTheSourceIconIds() throws Exception {
		ActivityController<VideoNewTvActivity> controller = startPlaying();
		// Five seconds of main-looper time pass before teardown, so delayed work of the playing
		// activity runs before the history is read.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		controller.pause().stop().destroy();
		PlayHistory history = DatabaseManager.getInstance().getPlayHistoryQueryBuilder(controller.get())
				.where().eq("productId", 101).query().get(0);
		// As in TVActivityTest, the first four bytes of the stored blob hold the first source icon
		// id.
		assertEquals(R.drawable.source_youku, ByteBuffer.wrap(history.getSourceIconIds()).getInt());
	}

	@Test
	public void playbackThatStallsShowsTheNetworkError() throws Exception {
		VideoNewTvActivity activity = playing();
		Throwable[] crash = new Throwable[1];
		// Uncaught exceptions on threads named "cache" are captured in crash[0] so the test can
		// assert that none happened; only threads alive at this point get the handler.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("cache")) thread.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
		}
		// Pausing stalls playback; each poll then advances the main looper by one second until the
		// no-network layout turns visible.
		activity.videoView.pause();
		idleUntil(() -> {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return activity.noNetworkLayout.getVisibility() == View.VISIBLE;
		});
		// The 200 ms sleep gives the cache thread time to fail after the error shows, so a late
		// crash is still caught by the check below.
		Thread.sleep(200);
		assertNull(crash[0]);
		assertEquals(View.VISIBLE, activity.noNetworkLayout.getVisibility());
	}
}
