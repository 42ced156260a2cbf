/*
 * Tests the circle tab of MainActivity2 after a login against the local StubServer. Its ViewPager
 * holds four article pages and opens on the second one. The all button moves to the last page,
 * whose list loads more rows on scroll. Switching tabs builds nothing twice, and swiping recolors
 * the tab buttons. Each test idles the main looper after switching tabs so the fragment
 * transaction runs. It waits on StubServer request records and adapter counts because article
 * loads answer asynchronously.
 */
package com.melmevex.edu.circle;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.activity.MainActivity2;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleAddArticleActivity;
import com.melmevex.edu.functionModule.main.circle.article.ArticleListFragment;
import com.melmevex.edu.functionModule.main.circle.article.ArticleListFragment2;
import com.melmevex.edu.functionModule.main.circle.article.ArticleListFragment3;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleFragmentTest {

	@Test
	public void circleTabShowsItsFourPagesAndPagesOnThroughTheAllList() throws Exception {
		final StubServer server = EduTestSupport.logIn("13800000001", "123456");
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		((FragmentTabHost) main.findViewById(R.id.fragmentTabHost)).setCurrentTabByTag("circle");
		ShadowLooper.idleMainLooper();

		ViewPager pager = (ViewPager) main.findViewById(R.id.circle_container);
		List<String> pages = new ArrayList<String>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			pages.add(((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass().getName());
		}
		assertEquals(Arrays.asList(ArticleListFragment2.class.getName(),
				com.melmevex.edu.functionModule.main.circle.article.CircleHomeFragment.class.getName(),
				ArticleListFragment3.class.getName(), ArticleListFragment.class.getName()), pages);
		// The pager opens on index 1, the second page, not the first.
		assertEquals(1, pager.getCurrentItem());
		final RecyclerView featured = list(pager, 1);
		// Waits for at least ten rows. The final count of 13 asserted below is what both server
		// pages hold together.
		waitFor(() -> featured.getAdapter() != null && featured.getAdapter().getItemCount() >= 10);
		// server.last gives the most recent request recorded on that path, or null before any. The
		// type value is compared as the StubServer recorded it.
		assertEquals("3102", server.last("/IMServer/getArticleList").param("type"));

		main.findViewById(R.id.circle_all_btn).performClick();
		assertEquals(3, pager.getCurrentItem());
		final RecyclerView list = list(pager, 3);
		// Null is checked first because the all page may not have sent its request yet when the
		// wait starts.
		waitFor(() -> server.last("/GIeduIM/getArticleList") != null && list.getAdapter() != null
				&& list.getAdapter().getItemCount() >= 10);
		assertEquals("3100", server.last("/GIeduIM/getArticleList").param("type"));
		// firstPage is effectively final, so the lambdas below can read it.
		int firstPage = list.getAdapter().getItemCount();

		// scrolling to the end asks for the next page, and the scroll past the fourth row is reported
		list.smoothScrollToPosition(firstPage - 1);
		// the smooth scroll's frames and the fragment's delayed load (500 ms)
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Waits both for a request whose page is 2 and for the adapter to grow past the first
		// page. Both are needed because the request can be recorded before its rows arrive.
		waitFor(() -> "2".equals(server.last("/GIeduIM/getArticleList").param("page"))
				&& list.getAdapter().getItemCount() > firstPage);
		assertEquals(13, list.getAdapter().getItemCount());
		// Any recorded scroll statistics request counts; its parameters are not checked.
		assertNotNull(server.last("/GIeduIM/statistics/scroll"));

		main.findViewById(R.id.post_btn).performClick();
		// The started intent is only read, not launched.
		assertEquals(CircleAddArticleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** MainActivity2 keeps the tabs' views: after switching back and forth each has its pages once, chat one receiver. */
	@Test
	public void switchingTabsKeepsEachTabsPagesOnceAndOneReceiver() throws Exception {
		EduTestSupport.logIn("13800000001", "123456");
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		// Each tab is visited twice, so a later visit that rebuilt pages or registered another
		// receiver would show in the counts below.
		for (String tab : new String[]{"circle", "chat", "circle", "chat"}) {
			((FragmentTabHost) main.findViewById(R.id.fragmentTabHost)).setCurrentTabByTag(tab);
			ShadowLooper.idleMainLooper();
		}

		assertEquals(3, ((ViewPager) main.findViewById(R.id.chat_main_container)).getAdapter().getCount());
		assertEquals(4, ((ViewPager) main.findViewById(R.id.circle_container)).getAdapter().getCount());
		// Counts the receivers registered for this action across the whole application. Exactly
		// one means that returning to chat did not register again.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("MESSAGE_NOT_BROADCASTRECEIVER")).size());
	}

	/** Swiping to the first page (关注) highlights its button, not 热门's. */
	@Test
	public void swipingToFollowHighlightsTheFollowButton() throws Exception {
		EduTestSupport.logIn("13800000001", "123456");
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		((FragmentTabHost) main.findViewById(R.id.fragmentTabHost)).setCurrentTabByTag("circle");
		ShadowLooper.idleMainLooper();

		((ViewPager) main.findViewById(R.id.circle_container)).setCurrentItem(0);
		// The expected color is read from resources, so the check follows any change to
		// circle_fragment_tab_current_text.
		int current = ContextCompat.getColor(main, R.color.circle_fragment_tab_current_text);
		assertEquals(current, ((Button) main.findViewById(R.id.circle_follow_btn)).getCurrentTextColor());
		assertNotEquals(current, ((Button) main.findViewById(R.id.circle_hot_btn)).getCurrentTextColor());
	}

	/**
	 * Finds a page's RecyclerView through the fragment the adapter returns. That fragment's view
	 * must already exist, so only pages the pager has created can be read.
	 */
	private static RecyclerView list(ViewPager pager, int page) {
		return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView()
				.findViewById(R.id.circle_country_article_recyclerview);
	}
}
