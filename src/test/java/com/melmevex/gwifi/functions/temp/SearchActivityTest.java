/*
 * Tests the search box and its result screen. A padded keyword must be trimmed before it goes into
 * the detail intent's searchTag. The detail tabs must then change from bare labels to labels with
 * counts once the stub server answers the count request. A blank entry shows the cancel label on
 * the button and closes the screen without searching.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melmevex.stub.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Returns the title text of the tab at index among the sub_titles children.
	 */
	private static String tab(SearchDetailActivity activity, int index) {
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.sub_titles);
		return ((TextView) tabs.getChildAt(index).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void searchForAWordShowsCounts() throws Exception {
		StubServer server = StubServer.start();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_et)).setText(" 微信 ");
		search.findViewById(R.id.search_ok).performClick();

		Intent started = shadowOf(search).getNextStartedActivity();
		// The detail screen is started by action string, not by class.
		assertEquals("com.action.SearchDetailActivity", started.getAction());
		assertEquals("微信", started.getStringExtra("searchTag"));

		SearchDetailActivity detail = Robolectric.buildActivity(SearchDetailActivity.class, started).setup().get();
		// The first tab shows its bare label until the counts arrive, so a changed label means the
		// reply was applied.
		idleUntil(() -> !tab(detail, 0).equals("应用"));
		assertEquals("应用(2)", tab(detail, 0));
		assertEquals("视频(0)", tab(detail, 1));
		assertEquals("游戏(0)", tab(detail, 2));
		assertEquals("微信", server.last("/search/count").param("keyword"));
	}

	@Test
	public void blankSearchIsRefused() throws Exception {
		StubServer.start();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.search_et)).setText("   ");
		Button ok = (Button) search.findViewById(R.id.search_ok);
		// Whitespace-only input already turns the button into its cancel label before any click.
		assertEquals("取消", ok.getText().toString());
		ok.performClick();

		assertNull(shadowOf(search).getNextStartedActivity());
		// The click finishes the screen without starting anything.
		assertTrue(search.isFinishing());
	}
}
