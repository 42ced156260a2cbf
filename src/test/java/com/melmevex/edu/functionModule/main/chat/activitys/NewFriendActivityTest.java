/*
 * Tests friend requests carried over IM, with the app signed in as uid 1002 and a peer client
 * signed in as uid 1003. A request sent from the profile through FriendVerifyActivity must reach
 * the peer as a CODE_2002 datagram with both usernames and the note. answerRequestOf has the peer
 * send its own request, opens NewFriendActivity and taps the row's button and a dialog button. It
 * then checks that the peer hears a CODE_2003 reply with the expected status and returns the row's
 * result text. The last test sends eight requests and answers the oldest one after scrolling to
 * it.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.stub.EduImServer;
import com.melmevex.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static com.melmevex.edu.EduTestSupport.contacts;
import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewFriendActivityTest {

	@Test
	public void friendRequestsGoOverImAndAnAcceptedOneMakesAFriend() throws Exception {
		EduImServer im = EduTestSupport.startIm(StubServer.start());
		// the app is 李华 (13800000002), the other device 王芳 (13800000003): not friends yet
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000002", "654321"));
		try (EduImServer.Client other = new EduImServer.Client(im.port())) {
			assertEquals(0, other.login("13800000003", "111111"));

			// her profile offers "add friend", which asks her over IM with the note typed
			Intent profile = new Intent().putExtra("uid", "1003").putExtra("username", "13800000003");
			final UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, profile).setup().get();
			final Button add = (Button) detail.findViewById(R.id.stu_detail_addfriend_btn);
			// The profile sets this label once it has loaded, so the click waits for it.
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return detail.getString(R.string.im_chat_stu_detail_add_friend_btn_text).equals(add.getText().toString());
				}
			});
			add.performClick();
			// Robolectric does not launch started activities, so the profile's captured intent
			// builds the verify screen.
			FriendVerifyActivity verify = Robolectric.buildActivity(FriendVerifyActivity.class,
					shadowOf(detail).getNextStartedActivity()).setup().get();
			((EditText) verify.findViewById(R.id.verify_et)).setText("我是李华");
			verify.findViewById(R.id.chat_title_btn).performClick();
			JsonObject request = other.receive();
			assertEquals(AppConstants.CODE_2002, request.get("typeu").getAsInt());
			// dataContent is a JSON string and is parsed again with org.json.
			JSONObject asked = new JSONObject(request.get("dataContent").getAsString());
			assertEquals(Arrays.asList("13800000002", "13800000003", "我是李华"), Arrays.asList(asked.getString("username"),
					asked.getString("friend_username"), asked.getString("friend_content")));

			// her own request to him, from her device, is accepted on the new-friends screen: she hears "3"
			TextView result = answerRequestOf(other, DialogInterface.BUTTON_POSITIVE, String.valueOf(AppConstants.ROLE_THREE));
			assertEquals(result.getContext().getString(R.string.im_chat_new_friend_request_result_allow_tips), result.getText().toString());
			// contacts comes from EduTestSupport and here must include the requester after
			// acceptance.
			assertTrue(contacts("13800000002").contains("13800000003"));
		}
	}

	@Test
	public void aRefusedRequestIsAnsweredAndMakesNoFriend() throws Exception {
		EduImServer im = EduTestSupport.startIm(StubServer.start());
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000002", "654321"));
		try (EduImServer.Client other = new EduImServer.Client(im.port())) {
			assertEquals(0, other.login("13800000003", "111111"));
			// Refusing must send ROLE_TWO as the status, and the requester must not be added as a
			// contact.
			TextView result = answerRequestOf(other, DialogInterface.BUTTON_NEGATIVE, String.valueOf(AppConstants.ROLE_TWO));
			assertEquals(result.getContext().getString(R.string.im_chat_new_friend_request_result_refuse_tips), result.getText().toString());
			assertFalse(contacts("13800000002").contains("13800000003"));
		}
	}

	@Test
	public void aRequestFurtherDownTheListIsAnsweredInItsOwnRow() throws Exception {
		final StubServer server = StubServer.start();
		EduImServer im = EduTestSupport.startIm(server);
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000002", "654321"));
		try (EduImServer.Client other = new EduImServer.Client(im.port())) {
			assertEquals(0, other.login("13800000003", "111111"));
			for (int i = 1; i <= 8; i++) {
				// create_time is "15447000" plus i, so request 1 ("154470001") is the oldest and
				// request 8 ("154470008") the newest.
				other.send("0", AppConstants.CODE_2002, new JSONObject().put("username", "13800000003")
						.put("create_time", "15447000" + i).put("friend_uid", "1002").put("friend_username", "13800000002")
						.put("friend_content", "我是王芳 " + i));
			}
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// Waits until the server has stored all eight, so the screen loads the full
					// list.
					return server.seed("edu").getAsJsonArray("friendRequests").size() == 8;
				}
			});
			NewFriendActivity newFriend = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
			final RecyclerView list = (RecyclerView) newFriend.findViewById(R.id.new_friend_recyclerview);
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// An exact 480x200 size lets only a few rows be laid out; measuring and laying
					// out on every poll lets the adapter's data turn into rows.
					list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
					list.layout(0, 0, 480, 200);
					return list.getAdapter() != null && list.getAdapter().getItemCount() == 8;
				}
			});
			// the oldest request is at the bottom: scrolled to, it is the last row on screen
			list.scrollToPosition(7);
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 200);
			// With position 7 scrolled into view, the last child on screen is the oldest request,
			// note "... 1".
			View row = list.getChildAt(list.getChildCount() - 1);
			assertEquals("我是王芳 1", ((TextView) row.findViewById(R.id.item_content)).getText().toString());
			row.findViewById(R.id.item_add_btn).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the main-thread work posted by the dialog's button so that the reply is sent.
			ShadowLooper.idleMainLooper();
			assertEquals(AppConstants.CODE_2003, other.receive().get("typeu").getAsInt());
			// The result view is taken from the same row, so the answer must show in that row and
			// not in the top one.
			final TextView result = (TextView) row.findViewById(R.id.item_add_result_tv);
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return result.getVisibility() == View.VISIBLE;
				}
			});
			assertEquals(newFriend.getString(R.string.im_chat_new_friend_request_result_allow_tips), result.getText().toString());
		}
	}

	/**
	 * 王芳's device asks 李华 (the app); the new-friends screen lists her request and its dialog's button answers it.
	 * Checks that she hears the answer (2003 with the status), and gives the row's result text.
	 */
	private static TextView answerRequestOf(EduImServer.Client other, int button, String status) throws Exception {
		// Sent to "0" as these tests do for friend requests; the app's account is named in
		// friend_username.
		other.send("0", AppConstants.CODE_2002, new JSONObject().put("username", "13800000003")
				.put("create_time", "1544700000").put("friend_uid", "1002").put("friend_username", "13800000002")
				.put("friend_content", "我是王芳"));
		NewFriendActivity newFriend = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
		final RecyclerView list = (RecyclerView) newFriend.findViewById(R.id.new_friend_recyclerview);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// measure(0, 0) uses UNSPECIFIED specs; the 480x800 layout attaches rows once the
				// adapter has data.
				list.measure(0, 0);
				list.layout(0, 0, 480, 800);
				return list.getChildCount() > 0;
			}
		});
		// Only one request exists here, so it is the first child.
		assertEquals("我是王芳", ((TextView) list.getChildAt(0).findViewById(R.id.item_content)).getText().toString());
		list.getChildAt(0).findViewById(R.id.item_add_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		JsonObject reply = other.receive();
		assertEquals(AppConstants.CODE_2003, reply.get("typeu").getAsInt());
		// The status in the reply is compared as a string with the caller's expected value.
		assertEquals(status, new JSONObject(reply.get("dataContent").getAsString()).getString("status"));
		final TextView result = (TextView) list.getChildAt(0).findViewById(R.id.item_add_result_tv);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return result.getVisibility() == View.VISIBLE;
			}
		});
		return result;
	}
}
