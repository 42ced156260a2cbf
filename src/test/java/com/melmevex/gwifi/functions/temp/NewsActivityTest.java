/*
 * Checks paging of the news list against the stub server's pages. The first load fills the adapter
 * to 21 entries, and onLoadMore appends page 2 to reach 24. Calling onRefresh while page 2 is
 * still loading must end with only page 1's 21 entries, page 1 as the last request and the
 * loading-more flag cleared.
 */
package com.melmevex.gwifi.functions.temp;

import android.widget.ListAdapter;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.widget.XListView;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melmevex.stub.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	/**
	 * Waits for at least count entries, so an overshoot is caught by the exact assertEquals that
	 * follows.
	 */
	private static void waitForCount(ListAdapter adapter, int count) throws Exception {
		idleUntil(() -> adapter.getCount() >= count);
	}

	@Test
	public void listShowsServerNewsAndNextPageAppends() throws Exception {
		StubServer server = StubServer.start();
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.post_listview);
		NewsActivity.NewsAdapter adapter = activity.adapter;

		waitForCount(adapter, 21);
		assertEquals(21, adapter.getCount());
		// getView with a null convertView inflates a fresh row, so no layout pass is needed to
		// read its title.
		assertEquals("校园网络升级完成", ((TextView) adapter.getView(1, null, list).findViewById(android.R.id.title)).getText().toString());
		assertEquals("1", server.last("/newsList").param("page"));

		activity.onLoadMore();
		waitForCount(adapter, 24);
		assertEquals(24, adapter.getCount());
		assertEquals("2", server.last("/newsList").param("page"));
		assertEquals("校园卡补办", ((TextView) adapter.getView(23, null, list).findViewById(android.R.id.title)).getText().toString());
	}

	@Test
	public void refreshWhileNextPageLoadsShowsFirstPageAgain() throws Exception {
		StubServer server = StubServer.start();
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
		XListView list = (XListView) activity.findViewById(R.id.post_listview);
		NewsActivity.NewsAdapter adapter = activity.adapter;
		waitForCount(adapter, 21);

		// The two calls run back to back without idling. The page-2 reply can then arrive after
		// the refresh has started, and the wait requires both the flag cleared and page 1 as the
		// last request.
		activity.onLoadMore();
		activity.onRefresh();
		idleUntil(() -> !activity.loadingMore && "1".equals(server.last("/newsList").param("page")));
		assertEquals(21, adapter.getCount());
		assertEquals("校园网络升级完成", ((TextView) adapter.getView(1, null, list).findViewById(android.R.id.title)).getText().toString());
	}
}
