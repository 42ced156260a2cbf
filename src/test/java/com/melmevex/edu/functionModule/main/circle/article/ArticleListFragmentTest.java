/*
 * These tests check paging of the circle tab's all-articles list against the stub server. allList
 * opens MainActivity2, switches to the circle tab and presses the all button. It then takes the
 * RecyclerView from the pager's fragment at index 3 and waits for the first page. asked counts the
 * stub's recorded article-list requests for a given page number, and the paging assertions are
 * made through that count.
 */
package com.melmevex.edu.functionModule.main.circle.article;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.activity.MainActivity2;
import com.melmevex.gwifi.http.HttpDispatcher;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ArticleListFragmentTest {

	/** A new article after the next page has loaded shows the first page again, each article once. */
	@Test
	public void newArticleAfterTheNextPageShowsTheFirstPageOnce() throws Exception {
		StubServer server = EduTestSupport.logIn("13800000001", "123456");
		final RecyclerView list = allList(server);
		// The first page size is whatever the stub returned, at least 10 items.
		final int firstPage = list.getAdapter().getItemCount();
		// Scrolling to the last item triggers the next page. The two-second idle lets the smooth
		// scroll finish.
		list.smoothScrollToPosition(firstPage - 1);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> list.getAdapter().getItemCount() > firstPage);
		final int bothPages = list.getAdapter().getItemCount();

		// After the broadcast, the list reloads from the first page and replaces both pages. The
		// count therefore falls back to the first page's size, with no article added twice.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("CIRCLE_NEW_ARTICLE_BROADCASTRECEIVER"));
		waitFor(() -> list.getAdapter().getItemCount() != bothPages);
		assertEquals(firstPage, list.getAdapter().getItemCount());
	}

	/** A next page that fails is asked for again on the next scroll to the end. */
	@Test
	public void failedNextPageIsAskedForAgain() throws Exception {
		final StubServer server = EduTestSupport.logIn("13800000001", "123456");
		final RecyclerView list = allList(server);
		final int firstPage = list.getAdapter().getItemCount();
		// From here on, every article-list request fails with status 500.
		server.route("/GIeduIM/getArticleList", request -> new StubServer.Reply(500, "text/plain",
				"down".getBytes(StandardCharsets.UTF_8)));

		list.smoothScrollToPosition(firstPage - 1);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The test waits for the page-2 request and for the OkHttp dispatcher to have no running
		// call. That way the failure has been handled before the next scroll.
		waitFor(() -> asked(server, "2") == 1
				&& HttpDispatcher.getInstance().getClient().dispatcher().runningCallsCount() == 0);
		// Scrolling to the top and back to the end reaches the end afresh, which must request page
		// 2 again.
		list.smoothScrollToPosition(0);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> asked(server, "2") == 2);

		assertEquals(2, asked(server, "2"));
		// Page 3 is never requested, so the failed page was not counted as loaded.
		assertEquals(0, asked(server, "3"));
	}

	/** The circle tab's all list (全部), once its first page is shown. */
	private static RecyclerView allList(StubServer server) throws Exception {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		((FragmentTabHost) main.findViewById(R.id.fragmentTabHost)).setCurrentTabByTag("circle");
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.circle_all_btn).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.circle_container);
		// getView is non-null only because the pager has already created the fragment at index 3.
		final RecyclerView list = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView()
				.findViewById(R.id.circle_country_article_recyclerview);
		// The wait needs page 1 to have been requested and at least 10 items to be in the adapter.
		waitFor(() -> asked(server, "1") > 0 && list.getAdapter() != null && list.getAdapter().getItemCount() >= 10);
		return list;
	}

	/** How many times the all list (type 3100) asked for the page. */
	private static int asked(StubServer server, String page) {
		// Only requests for the article-list path with type 3100 and the given page are counted,
		// across everything the stub received.
		int count = 0;
		for (StubServer.Request request : server.received) {
			if (request.path.endsWith("/GIeduIM/getArticleList") && "3100".equals(request.param("type"))
					&& page.equals(request.param("page"))) {
				count++;
			}
		}
		return count;
	}
}
