/*
 * Robolectric test of CircleSearchTopicActivity. It checks that typing into the search box
 * replaces the topic list: a query with no matches hides the list and shows the no-info layout,
 * and a later matching query brings the list back with its one result.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CircleSearchTopicActivityTest {

	@Test
	public void aSearchThatFindsTopicsShowsThemAfterOneThatFoundNone() throws Exception {
		EduTestSupport.logIn("13800000001", "123456");
		CircleSearchTopicActivity search = Robolectric.buildActivity(CircleSearchTopicActivity.class).setup().get();
		RecyclerView topics = (RecyclerView) search.findViewById(R.id.circle_topic_search_recycler);
		View none = search.findViewById(R.id.no_info_layout);
		EditText box = (EditText) search.findViewById(R.id.circle_topic_search_et);
		// Before any query the screen lists two topics.
		waitFor(() -> topics.getChildCount() == 2);

		box.setText("篮球");
		// The search runs on text change, so setting the text alone triggers it.
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, topics.getVisibility());

		box.setText("考研");
		// Both conditions are awaited together, because the list becomes visible again before its
		// single row is laid out.
		waitFor(() -> topics.getVisibility() == View.VISIBLE && topics.getChildCount() == 1);
		assertEquals(View.VISIBLE, topics.getVisibility());
		assertEquals(View.GONE, none.getVisibility());
		assertEquals("考研路上，一起加油",
				((TextView) topics.getChildAt(0).findViewById(R.id.search_topic_summary_tv)).getText().toString());
	}
}
