/*
 * Checks HotTopicFooterAdapter's footer row. Three topics give four rows, and after updateFooter
 * with STATE_NO_DATA the last row reads 暂无数据 while the number of rows stays the same. The height
 * of 2000dp leaves room for every row.
 */
package com.melmevex.edu.functionModule.main.circle.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melmevex.edu.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HotTopicFooterAdapterTest {

	@Test
	public void aPageWithNothingMoreTurnsTheFooterToTheNoDataTip() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HotTopicFooterAdapter adapter = new HotTopicFooterAdapter(activity, Arrays.asList("话题一", "话题二", "话题三"));
		RecyclerView list = new RecyclerView(activity);
		list.setLayoutManager(new LinearLayoutManager(activity));
		list.setAdapter(adapter);
		activity.setContentView(list);
		// Four rows are three topic rows plus the footer.
		waitFor(() -> list.getChildCount() == 4);

		adapter.updateFooter(HotTopicFooterAdapter.STATE_NO_DATA, 2, 3);
		// Runs any work that updateFooter left on the main looper before the rows are read.
		ShadowLooper.idleMainLooper();
		// The footer is updated in place, not removed or added.
		assertEquals(4, list.getChildCount());
		assertEquals("暂无数据", ((TextView) list.getChildAt(3).findViewById(R.id.loadmore_item_tv)).getText().toString());
	}
}
