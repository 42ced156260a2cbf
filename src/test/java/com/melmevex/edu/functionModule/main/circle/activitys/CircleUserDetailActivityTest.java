package com.melmevex.edu.functionModule.main.circle.activitys;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleUserDetailActivityTest {

	@Test
	public void followingAUserPutsYouInTheirFansList() throws Exception {
		final StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		// 张明 (1001) follows 王芳 (1003) from her page
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000001", "123456"));
		CircleUserDetailActivity her = Robolectric.buildActivity(CircleUserDetailActivity.class,
				new Intent().putExtra("userId", 1003)).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.last("/GIeduIM/followStatus") != null;
			}
		});
		her.findViewById(R.id.user_follow_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.last("/GIeduIM/follow") != null;
			}
		});

		// 王芳's own page counts one fan, and her fans list shows him
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000003", "111111"));
		final CircleUserDetailActivity mine = Robolectric.buildActivity(CircleUserDetailActivity.class,
				new Intent().putExtra("userId", 0).putExtra("userName", "me")).setup().get();
		final TextView fans = (TextView) mine.findViewById(R.id.total_fans_count);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1".equals(fans.getText().toString());
			}
		});
		mine.findViewById(R.id.fans_layout).performClick();
		FollowActivity list = Robolectric.buildActivity(FollowActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		final RecyclerView users = (RecyclerView) list.findViewById(R.id.data_recycler);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !names(users).isEmpty();
			}
		});
		assertEquals(Collections.singletonList("张明"), names(users));
	}

	/** The names on the list's rows, once laid out. */
	static List<String> names(RecyclerView list) {
		list.measure(0, 0);
		list.layout(0, 0, 480, 1600);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_name_tv);
			if (name != null && name.isShown() && name.getText().length() > 0) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}
}
