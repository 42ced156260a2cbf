/*
 * Tests CircleDetailActivity with 张明 logged in through the SDK on a fresh StubServer, at a height
 * of 1000dp. Some tests seed the server's data first, and some route one path to a 500 reply
 * before opening the page. The tests cover five cases. A private circle hides its posts until the
 * user joins it from CircleShowActivity. A head image that fails still leaves the page filled in.
 * A failed next page is asked for again at the same page number. Joining before the detail loads
 * still shows the circle as joined. Joining or leaving after paging brings back only the first
 * page.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CircleDetailActivityTest {

	@Test
	public void aPrivateCircleHidesItsPostsUntilYouJoinItFromItsMembers() throws Exception {
		StubServer server = StubServer.start();
		CircleDetailActivity detail = open(server, 104);
		TextView empty = (TextView) detail.findViewById(R.id.circle_detail_recycler_empty_tv);
		RecyclerView pinned = (RecyclerView) detail.findViewById(R.id.circle_top_article_recycler);
		// For circle 104 the empty view must show the members-only text.
		waitFor(() -> "该圈子内容仅圈内成员可见".equals(empty.getText().toString()));
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, pinned.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.circle_article_btn_layout).getVisibility());
		// While the posts are hidden, no pinned-article request reaches the server.
		assertNull(server.last("/getTopArticle"));

		// the circle's head opens its members, where 张明 joins; the circle page hears of it and reloads
		detail.findViewById(R.id.circle_detail_headimg_iv).performClick();
		// The click only records the members screen's intent, and the screen is built from that
		// intent.
		CircleShowActivity show = Robolectric.buildActivity(CircleShowActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		Button join = (Button) show.findViewById(R.id.circle_show_add_exit_bt);
		// the button answers once the circle has loaded (its text is the layout's until then)
		waitFor(() -> join.hasOnClickListeners() && "加入圈子".equals(join.getText().toString()));
		join.performClick();
		// One pinned row shows that the page's reload after joining fetched the top articles.
		waitFor(() -> pinned.getChildCount() == 1);

		assertEquals("【置顶】学生会例会每周三晚七点，地点学生活动中心",
				((TextView) pinned.getChildAt(0).findViewById(R.id.top_article_content)).getText().toString());
		assertEquals("已加入", ((TextView) detail.findViewById(R.id.user_no_add_tv)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.circle_article_btn_layout).getVisibility());
	}

	@Test
	public void aCircleWhoseHeadImageFailsToLoadStillShowsItsPage() throws Exception {
		StubServer server = StubServer.start();
		// The first seeded circle's head image is pointed at /missing.jpg. The test waits for that
		// request and then for the circle's name, so a failed image must not stop the page filling
		// in.
		server.seed("edu-circles").getAsJsonArray("list").get(0).getAsJsonObject()
				.addProperty("headImg", "http://203.0.113.10:8080/missing.jpg");
		CircleDetailActivity detail = open(server, 101);
		waitFor(() -> server.last("/missing.jpg") != null);
		waitFor(() -> "摄影天地".equals(((TextView) detail.findViewById(R.id.circle_detail_name_tv)).getText().toString()));
	}

	@Test
	public void aNextPageThatFailsIsAskedForAgainOnTheNextPullUp() throws Exception {
		StubServer server = StubServer.start();
		CircleDetailActivity detail = open(server, 101);
		waitFor(() -> server.last("/getArticleList") != null);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) detail.findViewById(R.id.circle_detail_scroll);
		// From here on, every article-list request gets a 500 reply with an empty body; the first
		// page has already been answered.
		server.route("/app/getArticleList", request -> new StubServer.Reply(500, "text/plain", new byte[0]));
		// Dragging from y 600 up to y 0 is a pull-up, which asks for the next page.
		EduTestSupport.drag(pull, 600, 0);
		// Page 2 was asked for, and the refresh ended even though the request failed.
		waitFor(() -> "2".equals(server.last("/getArticleList").param("page")) && !pull.isRefreshing());
		EduTestSupport.drag(pull, 600, 0);
		// Three requests are recorded: the first page, the failed page 2 and the retry.
		waitFor(() -> server.received.stream().filter(r -> r.path.endsWith("/getArticleList")).count() == 3);
		// The retry still asks for page 2, so the failure did not move the page counter forward.
		assertEquals("2", server.last("/getArticleList").param("page"));
	}

	@Test
	public void joiningBeforeTheCircleHasLoadedShowsItJoined() throws Exception {
		StubServer server = StubServer.start();
		// The circle's details never load, because every detail request fails.
		server.route("/app/getCircleDetail", request -> new StubServer.Reply(500, "text/plain", new byte[0]));
		CircleDetailActivity detail = open(server, 101);
		TextView join = (TextView) detail.findViewById(R.id.user_no_add_tv);
		join.performClick();
		waitFor(() -> "已加入".equals(join.getText().toString()));
		assertEquals("已加入", join.getText().toString());
		// the write button it shows waits for the circle
		detail.findViewById(R.id.circle_article_btn_layout).performClick();
		// The write button is shown, but a click starts nothing while the circle has not loaded.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void joiningOrLeavingAfterPagingShowsTheFirstPageOnce() throws Exception {
		StubServer server = StubServer.start();
		// Every seeded article is moved into circle 101, so the list has more than one page.
		for (JsonElement article : server.seed("edu").getAsJsonArray("articles")) {
			article.getAsJsonObject().addProperty("circleId", 101);
		}
		CircleDetailActivity detail = open(server, 101);
		RecyclerView list = (RecyclerView) detail.findViewById(R.id.circle_detail_recycler);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) detail.findViewById(R.id.circle_detail_scroll);
		waitFor(() -> list.getAdapter().getItemCount() > 0);
		int firstPage = list.getAdapter().getItemCount();
		// The scroll to the bottom makes the next upward drag load the next page.
		pull.getRefreshableView().scrollTo(0, 100000);
		EduTestSupport.drag(pull, 600, 0);
		waitFor(() -> list.getAdapter().getItemCount() > firstPage && !pull.isRefreshing());
		int bothPages = list.getAdapter().getItemCount();
		detail.findViewById(R.id.user_no_add_tv).performClick();
		waitFor(() -> list.getAdapter().getItemCount() != bothPages);
		// After the join, the count equals the first page's count, so the list was replaced, not
		// added to.
		assertEquals(firstPage, list.getAdapter().getItemCount());

		pull.getRefreshableView().scrollTo(0, 100000);
		EduTestSupport.drag(pull, 600, 0);
		waitFor(() -> list.getAdapter().getItemCount() == bothPages && !pull.isRefreshing());
		// This broadcast action, sent here by hand, must reset the list in the same way a click
		// does.
		detail.sendBroadcast(new Intent("CIRCLE_ADD_EXIT_BROADCASTRECEIVER"));
		waitFor(() -> list.getAdapter().getItemCount() != bothPages);
		assertEquals(firstPage, list.getAdapter().getItemCount());
	}

	/** 张明 logged in, the circle's page. */
	private static CircleDetailActivity open(StubServer server, int circleId) throws Exception {
		EduTestSupport.startIm(server);
		EduTestSupport.loginThroughSdk("13800000001", "123456");
		return Robolectric.buildActivity(CircleDetailActivity.class, new Intent().putExtra("circleId", circleId)).setup().get();
	}
}
