/*
 * Exercises the live channel list fed by the stub server. One test waits for the three channels,
 * then taps a member-only channel as a non-member and then a free one, checking the refusal toast
 * and the intent that opens the TV screen. The other makes the channel endpoint fail with HTTP 500
 * and checks that the retry view shows once the activity clears its request.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melmevex.gwifi.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.melmevex.stub.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

	@Test
	public void memberOnlyChannelIsRefusedForNonMember() throws Exception {
		StubServer.start();
		LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
		idleUntil(() -> activity.channels.size() >= 3);
		assertEquals(3, activity.channels.size());
		ListView list = (ListView) activity.findViewById(R.id.tv_lv);

		// CCTV-5 is for members only; the user is not a member.
		assertEquals(1, activity.channels.get(1).getNeedMember());
		// A null view is enough because the click handling works from the position. Both position
		// and id are 1 here.
		list.performItemClick(null, 1, 1);
		assertEquals("该电视源仅开放给会员用户，请充值开通正式会员", ShadowToast.getTextOfLatestToast());
		// A refused channel must start no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		list.performItemClick(null, 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TVActivity.class.getName(), started.getComponent().getClassName());
		// The TV screen receives type 3 and the first channel's title.
		assertEquals(3, started.getIntExtra("type", -1));
		assertEquals("校园电视台", started.getStringExtra("title"));
	}

	@Test
	public void aFailedChannelListShowsTheRetryView() throws Exception {
		StubServer server = StubServer.start();
		// Replies with an empty 500 body. The poll below waits until the activity has dropped its
		// request field.
		server.route("/video/liveChannels", request -> new StubServer.Reply(500, "text/plain", new byte[0]));
		LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
		idleUntil(() -> activity.request == null);

		assertEquals(View.VISIBLE, activity.reloadLayout.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.data_err).getVisibility());
	}
}
