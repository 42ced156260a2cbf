/*
 * Robolectric tests that drive the new-group screen against a StubServer and an EduImServer: one
 * test creates a group with an uploaded icon and an invited friend, adds a second member from the
 * group's detail page, then dismisses the group, and two short tests check input validation and
 * the join-verification toggle. The helpers chain screens together: started builds the activity
 * the caller last launched, the test clicks through it, and handBack delivers that activity's
 * result code and intent to the caller as the system would. The long test depends on order: login
 * and started services come before the second IM client logs in, and each waitFor holds until the
 * asynchronous work behind a click has landed.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.db.GroupDao;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.stub.EduImServer;
import com.melmevex.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewGroupActivityTest {

	/** The list's row whose text view (id) shows the text, once the list has laid out its rows. */
	private static View row(final RecyclerView list, final int id, final String text) throws Exception {
		// A one-slot array lets the anonymous Callable hand its match out, because a captured
		// local must stay final.
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Measuring and laying out on every poll is what makes the RecyclerView create
				// child views under Robolectric; without it getChildCount stays 0 and no row is
				// ever found. 480x1600 is tall enough for every row these tests look for.
				list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
				list.layout(0, 0, 480, 1600);
				for (int i = 0; i < list.getChildCount(); i++) {
					// Rows whose layout lacks the id, such as the "+" tile in the member list,
					// return null here and are skipped; if several rows match, the last one is
					// kept.
					TextView name = (TextView) list.getChildAt(i).findViewById(id);
					if (name != null && text.equals(name.getText().toString())) {
						found[0] = list.getChildAt(i);
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The screen the activity started for a result, run. */
	private static Activity started(Activity caller, Class<? extends Activity> screen) {
		// getNextStartedActivity removes the intent from the caller's queue, so each call picks up
		// the next launch, and a second call for the same launch finds nothing.
		return Robolectric.buildActivity(screen, shadowOf(caller).getNextStartedActivity()).setup().get();
	}

	/** Hands the screen's result back to the activity that started it. */
	private static void handBack(Activity caller, Activity screen) {
		// The screen's own intent is the request intent, which receiveResult matches against the
		// caller's pending for-result request to recover its request code.
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The stand-in's member list of the group (JSON), null when there is no such group. */
	private static String members(StubServer server, String groupId) {
		// Scans the server's seeded groups in order; the members array is returned as JSON text,
		// so callers compare exact order, for example creator first.
		for (JsonElement group : server.seed("edu").getAsJsonArray("groups")) {
			if (group.getAsJsonObject().get("groupId").getAsString().equals(groupId)) {
				return group.getAsJsonObject().get("members").toString();
			}
		}
		return null;
	}

	@Test
	public void groupIsCreatedWithItsIconGetsAMemberAndIsDismissed() throws Exception {
		final StubServer server = StubServer.start();
		EduImServer im = EduTestSupport.startIm(server);
		// 张明 (friends 李华 and 王芳) creates the group; 李华's device is online
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000001", "123456"));
		// Runs the services the login started, so the creator's side is live before the second
		// account connects and waits for pushes.
		EduTestSupport.runStartedServices();
		try (EduImServer.Client lihua = new EduImServer.Client(im.port())) {
			// The second account logs in on its own client; every later receive on it reads the
			// pushes the group actions send to that member.
			assertEquals(0, lihua.login("13800000002", "654321"));

			final NewGroupActivity newGroup = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
			((EditText) newGroup.findViewById(R.id.chat_new_group_groupname_et)).setText("读书会");
			((EditText) newGroup.findViewById(R.id.chat_new_group_groupsummary_et)).setText("每周读一本书");
			// the icon: the album's picture, cropped, uploaded
			File picture = File.createTempFile("album", ".png");
			// A few bytes are written so the picture file exists and is non-empty when the
			// selector offers it.
			Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
			PictureSelectorActivity.setDeviceImages(picture.getAbsolutePath());
			// The head layout opens a popup; its pop_pic entry launches PictureSelectorActivity
			// for a result.
			newGroup.findViewById(R.id.chat_new_group_head_layout).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_pic).performClick();
			handBack(newGroup, started(newGroup, PictureSelectorActivity.class));
			// the dialog closes before the answer is read; the icon's path is kept after it
			final Field icon = NewGroupActivity.class.getDeclaredField("chat_group_head");
			icon.setAccessible(true);
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return server.last("/im/putUpload") != null && !ShadowDialog.getLatestDialog().isShowing()
							&& icon.get(newGroup) != null;
				}
			});

			// members: 李华 picked from the friends
			newGroup.findViewById(R.id.chat_title_btn).performClick();
			Activity friends = started(newGroup, FriendListActivity.class);
			row((RecyclerView) friends.findViewById(R.id.friend_recycler_view), R.id.contact_item_name, "李华").performClick();
			// txt_right_title confirms the picked rows; handing that result back makes the screen
			// create the group, which in turn pushes the invite.
			friends.findViewById(R.id.txt_right_title).performClick();
			handBack(newGroup, friends);
			// The invite is the only place the test learns the new group's id: typeu must be
			// CODE_5001 and dataContent is a JSON string carrying groupId.
			JsonObject invite = lihua.receive();
			assertEquals(AppConstants.CODE_5001, invite.get("typeu").getAsInt());
			final String groupId = new JSONObject(invite.get("dataContent").getAsString()).getString("groupId");
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// The screen finishes once creation is done; waiting for that means the local
					// GroupDao write has happened before it is read below.
					return newGroup.isFinishing();
				}
			});
			assertEquals("读书会", new GroupDao(newGroup).getGroupInfoByGroupId(groupId).getGroupName());
			JSONObject created = new JSONObject(server.last("/im/createGroup").param("params"));
			// The icon sent with createGroup must be the server path from the upload, not the
			// local file path.
			assertTrue(created.getString("groupIcon").startsWith("/upload/"));

			// the group's page: 王芳 added through its "+" member
			Intent chat = new Intent().putExtra(AppConstants.TYPE_EXTRA_KEY, 2).putExtra(AppConstants.NAME_EXTRA_KEY, groupId)
					.putExtra(AppConstants.IM_TRUE_NAME_KEY, "读书会");
			// Type 2 with the group id under NAME_EXTRA_KEY opens the detail page for that group.
			final GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, chat).setup().get();
			RecyclerView members = (RecyclerView) detail.findViewById(R.id.group_detail_user_list_recyclerview);
			// Waiting for the first invited member means the member list has loaded, so its last
			// child is the add-member tile clicked next.
			row(members, R.id.detail_item_user_name, "李华");
			members.getChildAt(members.getChildCount() - 1).findViewById(R.id.detail_item_user_avatar).performClick();
			friends = started(detail, FriendListActivity.class);
			row((RecyclerView) friends.findViewById(R.id.friend_recycler_view), R.id.contact_item_name, "王芳").performClick();
			friends.findViewById(R.id.txt_right_title).performClick();
			handBack(detail, friends);
			// Once the second friend's row shows, the add-member call has finished and the
			// server's list holds the three accounts in joining order.
			row(members, R.id.detail_item_user_name, "王芳");
			assertEquals("[\"13800000001\",\"13800000002\",\"13800000003\"]", members(server, groupId));

			// dismissed: 李华 hears of it, the group leaves the store and the app goes back to the group list
			detail.findViewById(R.id.group_detail_dismiss_btn).performClick();
			// Dismissing pushes CODE_5002 to the remaining member.
			JsonObject dismissed = lihua.receive();
			assertEquals(AppConstants.CODE_5002, dismissed.get("typeu").getAsInt());
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity
					// can still read it for the assertion below.
					return shadowOf(detail).peekNextStartedActivity() != null;
				}
			});
			assertEquals(MyGroupActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
			// The DAO returns a bean with group id 0, not null, when the group is no longer
			// stored.
			assertEquals(0, new GroupDao(detail).getGroupInfoByGroupId(groupId).getGroupID());
			assertNull(members(server, groupId));
		}
	}

	@Test
	public void aGroupNeedsANameAndASummaryBeforeMembersArePicked() {
		NewGroupActivity newGroup = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
		((EditText) newGroup.findViewById(R.id.chat_new_group_groupname_et)).setText("  ");
		newGroup.findViewById(R.id.chat_title_btn).performClick();
		assertEquals(newGroup.getString(R.string.im_chat_new_group_name), ShadowToast.getTextOfLatestToast());
		((EditText) newGroup.findViewById(R.id.chat_new_group_groupname_et)).setText("读书会");
		// With a name but no summary the summary toast shows next.
		newGroup.findViewById(R.id.chat_title_btn).performClick();
		assertEquals(newGroup.getString(R.string.im_chat_new_group_summary), ShadowToast.getTextOfLatestToast());
		// Neither click got past validation, so no screen was started.
		assertNull(shadowOf(newGroup).getNextStartedActivity());
	}

	@Test
	public void joinVerificationIsOfferedAgainWhenTheGroupIsMadePublicAgain() {
		NewGroupActivity newGroup = Robolectric.buildActivity(NewGroupActivity.class).setup().get();
		View show = newGroup.findViewById(R.id.chat_new_group_show_layout);
		View check = newGroup.findViewById(R.id.chat_new_group_check_layout);
		// Each click on the show layout flips the check row; the third click proves it comes back
		// after being hidden.
		show.performClick();
		assertEquals(View.VISIBLE, check.getVisibility());
		show.performClick();
		assertEquals(View.GONE, check.getVisibility());
		show.performClick();
		assertEquals(View.VISIBLE, check.getVisibility());
	}
}
