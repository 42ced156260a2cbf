/*
 * Tests PlayHistoryActivity against histories inserted through DatabaseManager. Deleting a checked
 * record removes it from the database and from the first group's rows. Resuming a record hands on
 * its source icon ids as an integer list. Edit mode shows a checkbox on each record. Each test
 * measures and lays out the ListView by hand before reading rows, and again after an action
 * changes them.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.db.dao.DatabaseManager;
import com.melmevex.gwifi.domain.PlayHistory;
import com.melmevex.gwifi.util.ByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayHistoryActivityTest {

	private static void save(Context context, int productId, String title) {
		// Saves a record with no source icon ids.
		save(context, productId, title, null);
	}

	private static void save(Context context, int productId, String title, byte[] sourceIconIds) {
		PlayHistory history = new PlayHistory();
		history.setSourceIconIds(sourceIconIds);
		history.setProductId(productId);
		history.setTitle(title);
		// Type, episode, last play time and creation time are fixed for every saved record; only
		// productId, title and icon ids vary.
		history.setType(1);
		history.setCurrentNo(1);
		history.setLastPlayTime(90000L);
		// Every record is created at the current time, so all of a test's records land in the
		// list's first group.
		history.setCreateTime(System.currentTimeMillis());
		DatabaseManager.getInstance().insertPlayHistory(context, history);
	}

	@Test
	public void deletingAHistoryRemovesItsRow() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		save(context, 101, "仙剑奇侠传");
		save(context, 102, "让子弹飞");
		PlayHistoryActivity activity = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.play_history_list);
		// measure(0, 0) passes unspecified specs; the layout at 1080 by 1920 then makes the
		// ListView create its rows.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		LinearLayout today = (LinearLayout) list.getChildAt(0).findViewById(R.id.history_layout);
		assertEquals(2, today.getChildCount());

		activity.findViewById(R.id.title_edit_tv).performClick();
		CheckBox first = (CheckBox) today.getChildAt(0).findViewById(R.id.history_list_item_checkBox);
		// The test does not assume an order for the two records: the deleted title is read from
		// the checkbox's tag, and the kept title follows from it.
		String deleted = ((PlayHistory) first.getTag()).getTitle();
		first.setChecked(true);
		activity.findViewById(R.id.downed_delete).performClick();

		List<PlayHistory> left = DatabaseManager.getInstance().getPlayHistoryQueryBuilder(activity).query();
		assertEquals(1, left.size());
		String kept = left.get(0).getTitle();
		// For example, if the checked row was 让子弹飞, the row that is left must be 仙剑奇侠传.
		assertEquals(deleted.equals("仙剑奇侠传") ? "让子弹飞" : "仙剑奇侠传", kept);
		// A second layout picks up the rows rebuilt after the delete.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		today = (LinearLayout) list.getChildAt(0).findViewById(R.id.history_layout);
		assertEquals(1, today.getChildCount());
		assertEquals(kept + " 1", ((TextView) today.getChildAt(0).findViewById(R.id.history_item_product_name)).getText().toString());
	}

	@Test
	public void resumingAHistoryHandsOnItsSourceIconIds() throws Exception {
		// ByteUtil.intToBytes packs the one drawable id into the record's byte field; the started
		// intent must carry that id back as a one-item list.
		save(RuntimeEnvironment.getApplication(), 101, "仙剑奇侠传", ByteUtil.intToBytes(R.drawable.source_youku));
		PlayHistoryActivity activity = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.play_history_list);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		list.getChildAt(0).findViewById(R.id.go_ahead_layout).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Arrays.asList(R.drawable.source_youku), started.getIntegerArrayListExtra("sourceIconIds"));
	}

	@Test
	public void editShowsACheckboxOnEachRecord() throws Exception {
		save(RuntimeEnvironment.getApplication(), 101, "仙剑奇侠传");
		PlayHistoryActivity activity = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.play_history_list);
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);

		activity.findViewById(R.id.title_edit_tv).performClick();
		// A second layout after the edit click rebinds the rows in edit mode before the checkbox
		// is read.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		LinearLayout today = (LinearLayout) list.getChildAt(0).findViewById(R.id.history_layout);
		assertEquals(View.VISIBLE, today.getChildAt(0).findViewById(R.id.history_list_item_checkBox).getVisibility());
	}
}
