/*
 * Follows three videos through AttentionManager, then checks that ticking the first row and
 * calling removeSelected deletes that video both from the view and from the store, for
 * AttentionListView and then for AttentionGridView. The grid is built after the list's removal, so
 * it starts with the two that are left, and its own removal leaves only the third.
 */
package com.melmevex.gwifi.functions.home;

import android.content.Context;
import android.widget.AbsListView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.db.dao.AttentionManager;
import com.melmevex.gwifi.domain.AttentionFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AttentionListViewTest {

	private static void follow(Context context, int sid, String title) {
		AttentionFile file = new AttentionFile();
		file.setSid(sid);
		file.setTitle(title);
		file.setProductType("01");
		AttentionManager.getInstance().add(context, file);
	}

	private static void checkFirstRow(AbsListView view) {
		view.measure(0, 0);
		// Laying out at 1080×1920 creates the row views; clicking the CheckBox in row 0 selects
		// that item for removeSelected.
		view.layout(0, 0, 1080, 1920);
		view.getChildAt(0).findViewById(R.id.video_cb).performClick();
	}

	@Test
	public void checkedFollowedVideosAreRemovedFromListAndGrid() {
		Context context = RuntimeEnvironment.getApplication();
		follow(context, 101, "仙剑奇侠传");
		follow(context, 102, "琅琊榜");
		follow(context, 103, "大江大河");

		AttentionListView list = new AttentionListView(context, null);
		assertEquals(3, list.getAdapter().getCount());
		checkFirstRow(list);
		list.removeSelected();
		assertEquals(2, list.getAdapter().getCount());
		// findFollowed by sid returns null, which shows that the list removed sid 101 from storage
		// and not only from its adapter.
		assertEquals(null, AttentionManager.getInstance().findFollowed(context, "sid", 101));

		AttentionGridView grid = new AttentionGridView(context, null);
		assertEquals(2, grid.getAdapter().getCount());
		checkFirstRow(grid);
		grid.removeSelected();
		assertEquals("大江大河", ((AttentionFile) grid.getAdapter().getItem(0)).getTitle());
		assertEquals(1, AttentionManager.getInstance().findAll(context).size());
	}
}
