/*
 * Robolectric tests of joining a circle from CircleShowActivity. The first test joins circle 101
 * and opens a second instance of the screen, which must list one more member and offer to leave.
 * It then checks CircleInterestActivity, which must list the joined circle among the user's
 * circles in order. The second test routes /server/ioCircle so that the second of two quick joins
 * answers later, and checks that two replies and two toasts leave the button in the joined state.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CircleShowActivityTest {

	@Test
	public void joiningACircleShowsYouAmongItsMembersAndTheCircleInYourCircles() throws Exception {
		EduTestSupport.startIm(StubServer.start());
		EduTestSupport.loginThroughSdk("13800000001", "123456");
		Intent intent = new Intent().putExtra("circleId", 101);
		CircleShowActivity show = Robolectric.buildActivity(CircleShowActivity.class, intent).setup().get();
		Button join = (Button) show.findViewById(R.id.circle_show_add_exit_bt);
		RecyclerView members = (RecyclerView) show.findViewById(R.id.circle_show_user_recycler);
		// Three member rows mean the circle has loaded before the join button is read.
		waitFor(() -> members.getChildCount() == 3);
		assertEquals("加入圈子", join.getText().toString());

		join.performClick();
		// The label switches to leave only after the join's answer is handled.
		waitFor(() -> "退出圈子".equals(join.getText().toString()));

		// the circle's members, read again: yours is the third avatar before the more button
		CircleShowActivity again = Robolectric.buildActivity(CircleShowActivity.class, intent).setup().get();
		// A fresh instance reloads from the server, so it reflects the stored membership rather
		// than the first screen's state.
		RecyclerView membersAgain = (RecyclerView) again.findViewById(R.id.circle_show_user_recycler);
		// Before the join there were three member rows; the joined user makes four.
		waitFor(() -> membersAgain.getChildCount() == 4);
		assertEquals(4, membersAgain.getChildCount());
		assertEquals("退出圈子", ((Button) again.findViewById(R.id.circle_show_add_exit_bt)).getText().toString());

		// This opens the user's own circle list and collects the names in row order.
		CircleInterestActivity interest = Robolectric.buildActivity(CircleInterestActivity.class).setup().get();
		RecyclerView mine = (RecyclerView) interest.findViewById(R.id.circle_my_recyclerview);
		waitFor(() -> mine.getChildCount() == 2);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < mine.getChildCount(); i++) {
			names.add(((TextView) mine.getChildAt(i).findViewById(R.id.circle_mycircle_tv)).getText().toString());
		}
		// The order matters: the joined circle appears with the user's existing circle.
		assertEquals(Arrays.asList("摄影天地", "考研交流"), names);
	}

	@Test
	public void aDoubleTapOnJoinLeavesYouJoined() throws Exception {
		StubServer server = StubServer.start();
		EduTestSupport.startIm(server);
		EduTestSupport.loginThroughSdk("13800000001", "123456");
		// the second join is answered a moment after the first
		AtomicInteger joins = new AtomicInteger();
		// The route counts every join request; the second sleeps 500 ms so its answer comes back
		// after the first.
		server.route("/server/ioCircle", request -> {
			if (joins.incrementAndGet() == 2) {
				Thread.sleep(500);
			}
			return StubServer.Reply.json("{\"status\": 200, \"msg\": \"已加入圈子\"}");
		});
		CircleShowActivity show = Robolectric.buildActivity(CircleShowActivity.class,
				new Intent().putExtra("circleId", 101)).setup().get();
		Button join = (Button) show.findViewById(R.id.circle_show_add_exit_bt);
		// The button must have its listener and the join label, since the layout's text shows
		// until the circle loads.
		waitFor(() -> join.hasOnClickListeners() && "加入圈子".equals(join.getText().toString()));

		// both taps send a join before either answer is back; each answer shows its message
		int toasts = ShadowToast.shownToastCount();
		// Both clicks happen before any answer is handled, so two join requests are sent.
		join.performClick();
		join.performClick();
		// One toast per answer: the count rises by exactly two from its value before the clicks.
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals(2, joins.get());
		// After both answers the button still reads leave, so a second join answer does not flip
		// it back.
		assertEquals("退出圈子", join.getText().toString());
	}
}
