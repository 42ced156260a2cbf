/*
 * Tests the downloaded-videos list and its per-series screen over the ORMLite database. Helpers
 * insert a series row with parentId -1, one child episode pointing to it and a ProductFile
 * carrying the episode's URL, all before the activity is built so setup reads them. Lists are
 * measured and laid out by hand after each change, so getChildAt returns real rows. The tests
 * cover listing, deleting in edit mode, keeping a tick across a redraw, and playing an episode
 * from its local file.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.db.DatabaseHelper;
import com.melmevex.gwifi.domain.DownloadFile;
import com.melmevex.gwifi.domain.ProductFile;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melmevex.stub.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownedTvActivityTest {

	/**
	 * Builds an unsaved row for product 101 as a three-episode TV item of 1 MB with read flag 0.
	 * The caller picks the parent, name and state.
	 */
	private static DownloadFile file(Long parentId, String name, int stateId) {
		DownloadFile file = new DownloadFile();
		file.setParentId(parentId);
		file.setProductId(101);
		file.setProductType("01");
		file.setName(name);
		file.setTotalEpisode(3);
		file.setIsTV(true);
		file.setIsRead(0);
		file.setFileTotalSize(1024 * 1024);
		file.setStateId(stateId);
		return file;
	}

	/** A downloaded series with its one episode, the third; returns the series. */
	private static DownloadFile downloadedSeries(Context context) throws Exception {
		// The series must be created first, because dao.create fills in its generated id, which
		// the episode then uses as its parentId.
		Dao<DownloadFile, Long> dao = DatabaseHelper.getHelper(context).getDao(DownloadFile.class);
		DownloadFile series = file(-1L, "仙剑奇侠传", 0);
		dao.create(series);
		DownloadFile episode = file(series.getId(), "仙剑奇侠传 第3集", 0);
		episode.setUrl("http://media.wifiportal.example/media/video/101-3.mp4");
		// The play test expects exactly this path as the player's currentUrl. The file itself is
		// never written.
		episode.setLocalFile(context.getFilesDir() + "/101-3.mp4");
		episode.setCurrentNo("3");
		dao.create(episode);
		// The ProductFile row has the same product id and URL as the episode.
		ProductFile productFile = new ProductFile();
		productFile.setProductId(101);
		productFile.setUrl(episode.getUrl());
		DatabaseHelper.getHelper(context).getDao(ProductFile.class).create(productFile);
		return series;
	}

	/**
	 * measure(0, 0) passes UNSPECIFIED specs. Laying out at 1080x1920 makes the ListView create
	 * its row views so getChildAt works.
	 */
	private static void layOut(ListView list) {
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
	}

	@Test
	public void downloadedVideoIsListedAndDeletingItFreesItsRows() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Dao<DownloadFile, Long> dao = DatabaseHelper.getHelper(context).getDao(DownloadFile.class);
		// One series with one episode gives a single row, whose episode label counts one cached
		// episode.
		downloadedSeries(context);

		Intent intent = new Intent(context, DownedTvActivity.class).putExtra("title", "视频");
		DownedTvActivity activity = Robolectric.buildActivity(DownedTvActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.downed_lv);
		layOut(list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("仙剑奇侠传", ((TextView) list.getChildAt(0).findViewById(android.R.id.title)).getText().toString());
		assertEquals("已缓存1集", ((TextView) list.getChildAt(0).findViewById(R.id.downed_item_current_episode)).getText().toString());

		// Turns on edit mode. The list is laid out again so its rows are rebuilt with their
		// checkboxes.
		activity.findViewById(R.id.title_edit_tv).performClick();
		layOut(list);
		((CheckBox) list.getChildAt(0).findViewById(R.id.downed_cb)).setChecked(true);
		activity.findViewById(R.id.downed_delete).performClick();

		assertEquals(0, list.getAdapter().getCount());
		// countOf returning 0 proves the episode row was deleted along with the series, not just
		// the visible series row.
		assertEquals(0, dao.countOf());
	}

	@Test
	public void aTickedRowStaysTickedWhenTheListRedrawsAndIsTheOneDeleted() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Dao<DownloadFile, Long> dao = DatabaseHelper.getHelper(context).getDao(DownloadFile.class);
		downloadedSeries(context);
		// A second series with its own episode makes two rows. The name at position 1 is recorded
		// as the survivor, whatever order the adapter uses.
		DownloadFile other = file(-1L, "天龙八部", 0);
		dao.create(other);
		dao.create(file(other.getId(), "天龙八部 第1集", 0));

		Intent intent = new Intent(context, DownedTvActivity.class).putExtra("title", "视频");
		DownedTvActivity activity = Robolectric.buildActivity(DownedTvActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.downed_lv);
		activity.findViewById(R.id.title_edit_tv).performClick();
		layOut(list);
		String kept = ((TextView) list.getChildAt(1).findViewById(android.R.id.title)).getText().toString();
		((CheckBox) list.getChildAt(0).findViewById(R.id.downed_cb)).setChecked(true);
		// invalidateViews plus a fresh layout rebinds each row from the adapter. The tick must
		// therefore come from state the adapter keeps, not from the old checkbox view.
		list.invalidateViews();
		layOut(list);
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.downed_cb)).isChecked());
		activity.findViewById(R.id.downed_delete).performClick();

		assertEquals(1, list.getAdapter().getCount());
		assertEquals(kept, ((DownloadFile) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void downloadedEpisodePlays() throws Exception {
		// The player screen is built for real, so it needs the stub server plus the one-minute
		// media and Wi-Fi setup from TVActivityTest.
		StubServer.start();
		TVActivityTest.mediaOnWifi();
		Context context = RuntimeEnvironment.getApplication();
		DownloadFile series = downloadedSeries(context);
		ChildDownedActivity activity = Robolectric.buildActivity(ChildDownedActivity.class, new Intent(context,
				ChildDownedActivity.class).putExtra("title", series.getName()).putExtra("parentId", series.getId()))
				.setup().get();
		ListView list = (ListView) activity.findViewById(R.id.child_downed_lv);
		layOut(list);

		list.getChildAt(0).findViewById(R.id.child_downed_item_layout).performClick();

		// The tap only records an intent. The test builds the player from that intent itself.
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoNewTvActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(101, play.getIntExtra("productId", -1));
		VideoNewTvActivity player = Robolectric.buildActivity(VideoNewTvActivity.class, play).setup().get();
		idleUntil(() -> player.videoView != null && player.videoView.isPlaying());
		// The player should pick the stored local file over the episode's network URL.
		assertEquals(context.getFilesDir() + "/101-3.mp4", player.currentUrl);
		assertTrue(player.videoView.isPlaying());
	}
}
