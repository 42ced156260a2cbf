/*
 * Binds two strings into UserDetailAdapter and checks that the second row's content shows
 * "===A===" and not its item "二".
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

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserDetailAdapterTest {

	@Test
	public void boundRowsShowTheFixedText() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerView list = new RecyclerView(activity);
		list.setLayoutManager(new LinearLayoutManager(activity));
		list.setAdapter(new UserDetailAdapter(activity, Arrays.asList("一", "二")));
		activity.setContentView(list);
		// Waits until layout after setContentView has created both rows.
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("===A===", ((TextView) list.getChildAt(1).findViewById(R.id.user_detail_article_content_tv)).getText().toString());
	}
}
