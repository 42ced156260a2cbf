/*
 * Hosts CircleHomeFragment alone in a bare FragmentActivity after a login. It checks that the
 * pager builds a hot page first, followed by the three article lists, and waits for the hot list
 * to load ten rows. It then checks that the all button jumps to the last page, whose list also
 * fills.
 */
package com.melmevex.edu.circle;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.circle.article.ArticleListFragment;
import com.melmevex.edu.functionModule.main.circle.article.ArticleListFragment2;
import com.melmevex.edu.functionModule.main.circle.article.ArticleListFragment3;
import com.melmevex.edu.functionModule.main.circle.article.HotArticleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CircleHomeFragmentTest {

	@Test
	public void olderCircleTabComesUpWithItsHotPageAndSwitchesToAll() throws Exception {
		EduTestSupport.logIn("13800000001", "123456");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment synchronously. Idling the main looper then runs what it
		// posted, so the pager and its pages exist before they are read.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CircleHomeFragment()).commitNow();
		ShadowLooper.idleMainLooper();

		ViewPager pager = (ViewPager) host.findViewById(R.id.circle_container);
		final FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (int i = 0; i < pages.getCount(); i++) {
			classes.add(pages.getItem(i).getClass());
		}
		assertEquals(Arrays.<Class<?>>asList(HotArticleFragment.class, ArticleListFragment2.class,
				ArticleListFragment3.class, ArticleListFragment.class), classes);
		// Pages are reached through getItem and their views, so page 0 must already be created by
		// the pager.
		final RecyclerView hot = (RecyclerView) pages.getItem(0).getView().findViewById(R.id.circle_country_article_recyclerview);
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() >= 10);

		host.findViewById(R.id.circle_all_btn).performClick();
		assertEquals(3, pager.getCurrentItem());
		final RecyclerView all = (RecyclerView) pages.getItem(3).getView().findViewById(R.id.circle_country_article_recyclerview);
		waitFor(() -> all.getAdapter().getItemCount() >= 10);
	}
}
