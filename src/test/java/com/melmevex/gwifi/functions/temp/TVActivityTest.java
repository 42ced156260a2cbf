/*
 * Runs TVActivity under Robolectric, feeding it play lists through the static PlayData fields and
 * launch intents. The tests check that the video plays, that the title and no-network views show
 * as expected, and that an episode switch ends up in play history. setUp calls mediaOnWifi before
 * each test, and VideoNewTvActivityTest reuses the same helper. start builds the activity through
 * its full lifecycle and drains the main looper, so queued playback work has run before the
 * assertions. PlayData is static, so each test sets urls and totalNos itself, and the episodes
 * test clears episodes afterwards.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.db.dao.DatabaseManager;
import com.melmevex.gwifi.domain.PlayHistory;
import com.melmevex.gwifi.util.PlayData;
import com.melmevex.stub.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TVActivityTest {

	/**
	 * Three episode URLs of one product: index i holds episode i+1, so URLS[1] is what picking the
	 * second episode must play.
	 */
	private static final String[] URLS = { "http://media.wifiportal.example/media/video/101-1.mp4",
			"http://media.wifiportal.example/media/video/101-2.mp4",
			"http://media.wifiportal.example/media/video/101-3.mp4" };

	@Before
	public void setUp() {
		mediaOnWifi();
	}

	/** Every media file is a one-minute video (Robolectric's player has no decoder), and the network is Wi-Fi. */
	static void mediaOnWifi() {
		// The provider answers for every data source, so any URL the activity sets can be prepared
		// by the shadow player; without it, preparation would not know the media and playback
		// would not start.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				// 60000 is the duration in milliseconds and 0 the preparation delay, so each
				// source prepares at once as a one-minute video.
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		TestSupport.onWifi();
	}

	private static ActivityController<TVActivity> start(Intent intent) {
		// setup() runs the lifecycle up to a resumed, visible activity; idling the main looper
		// afterwards runs posted callbacks, such as those that start playback, so isPlaying can be
		// checked on return.
		ActivityController<TVActivity> controller = Robolectric.buildActivity(TVActivity.class, intent).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	@Test
	public void oneUrlVideoStartsPlaying() {
		// Only one URL is given here, with type 1 and no episode list; the title extra must reach
		// tv_title, and noNetwork must stay gone because the network is Wi-Fi.
		PlayData.urls = new String[] { URLS[0] };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVActivity.class)
				.putExtra("type", 1).putExtra("title", "让子弹飞");
		TVActivity activity = start(intent).get();

		assertTrue(activity.videoView.isPlaying());
		assertEquals("让子弹飞", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.noNetwork).getVisibility());
	}

	@Test
	public void episodeLackingTheChosenSourceStillPlays() {
		PlayData.urls = new String[] { URLS[0] };
		PlayData.totalNos = new String[] { "1" };
		// Episode data is a list of string rows per episode; this episode has a single row whose
		// third field is the URL, so the index 1 given as lastPosition has no row, and the test
		// still expects playback.
		PlayData.episodes = new Object[] { new ArrayList<String[]>(Arrays.asList(new String[][] { { "1", "1", URLS[0] } })) };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVActivity.class)
				.putExtra("type", 2).putExtra("title", "仙剑奇侠传").putExtra("currentNo", 1).putExtra("lastPosition", 1);
		try {
			assertTrue(start(intent).get().videoView.isPlaying());
		} finally {
			// PlayData.episodes is static; clearing it in finally keeps this list out of later
			// tests even when the assertion fails.
			PlayData.episodes = null;
		}
	}

	@Test
	public void episodePickerSwitchesEpisodeAndHistoryRecordsIt() throws Exception {
		// A clone, so nothing the activity writes into PlayData.urls can change the shared URLS
		// array.
		PlayData.urls = URLS.clone();
		PlayData.totalNos = new String[] { "1", "2", "3" };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TVActivity.class)
				.putExtra("type", 2).putExtra("title", "仙剑奇侠传").putExtra("productId", 101)
				.putExtra("currentNo", 1).putIntegerArrayListExtra("sourceIconIds",
						new ArrayList<Integer>(Arrays.asList(R.drawable.source_youku)));
		// Product 101 and the single source icon id are what the saved history row is checked
		// against at the end.
		ActivityController<TVActivity> controller = start(intent);
		TVActivity activity = controller.get();

		activity.findViewById(R.id.tv_shows_bt).performClick();
		GridView grid = (GridView) activity.showsPopup.getContentView().findViewById(R.id.tv_shows_gv);
		// Position 1 in the picker grid is the second episode, so videoPath must become URLS[1]
		// and the saved currentNo must be 2.
		grid.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals(URLS[1], activity.videoPath);
		assertTrue(activity.videoView.isPlaying());

		// History is queried only after the full pause, stop and destroy teardown, and exactly one
		// row is expected for product 101.
		controller.pause().stop().destroy();
		List<PlayHistory> histories = DatabaseManager.getInstance().getPlayHistoryQueryBuilder(activity)
				.where().eq("productId", 101).query();
		assertEquals(1, histories.size());
		assertEquals("仙剑奇侠传", histories.get(0).getTitle());
		assertEquals(2, histories.get(0).getCurrentNo().intValue());
		// totalNos are stored joined with "!" after each number: {"1","2","3"} becomes "1!2!3!".
		assertEquals("1!2!3!", histories.get(0).getTotalNos());
		// Icon ids are stored as bytes; ByteBuffer reads the first four as one big-endian int,
		// which must equal the single id passed in.
		assertEquals(R.drawable.source_youku, ByteBuffer.wrap(histories.get(0).getSourceIconIds()).getInt());
	}
}
