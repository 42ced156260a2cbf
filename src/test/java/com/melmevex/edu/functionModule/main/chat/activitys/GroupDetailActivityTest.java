/*
 * Exercises GroupDetailActivity for group 2001 as the account signed in with uid 1002's
 * credentials, which is a member but not the group's owner. The first test loads the group list
 * through MyGroupActivity so the group is stored on the device, then checks that the detail button
 * offers quitting and that tapping it removes the member on the server and closes the screen. The
 * second test skips that loading, and the detail screen closes itself at once.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.content.Intent;
import android.widget.Button;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.GlobalParams;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {

	@Test
	public void aMemberWhoIsNotTheLordQuitsInsteadOfDismissing() throws Exception {
		// 李华 is in 软件1班, whose lord is 张明
		final StubServer server = EduTestSupport.logIn("13800000002", "654321");
		// Opening MyGroupActivity fetches the groups into GlobalParams.mGroupList; the wait
		// ensures the group is stored before its details open.
		Robolectric.buildActivity(MyGroupActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !GlobalParams.mGroupList.isEmpty();
			}
		});
		Intent chat = new Intent().putExtra(AppConstants.TYPE_EXTRA_KEY, 2).putExtra(AppConstants.NAME_EXTRA_KEY, "2001")
				.putExtra(AppConstants.IM_TRUE_NAME_KEY, "软件1班");
		final GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, chat).setup().get();
		// The same button either dismisses or quits the group; for a member who is not the owner
		// its label must be the exit text.
		Button button = (Button) detail.findViewById(R.id.group_detail_dismiss_btn);
		assertEquals(detail.getString(R.string.im_chat_group_user_exit), button.getText().toString());

		button.performClick();
		// Quitting goes through the server, so the test waits until the screen finishes.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		// Reads the members of the first seeded group, which these tests treat as group 2001.
		JsonElement members = server.seed("edu").getAsJsonArray("groups").get(0).getAsJsonObject().get("members");
		assertFalse(members.getAsJsonArray().contains(new JsonPrimitive("13800000002")));
		// Two remaining members show that only the quitting account was removed.
		assertEquals(2, members.getAsJsonArray().size());
	}

	@Test
	public void aGroupNotYetStoredOnThisDeviceClosesItsDetails() throws Exception {
		// 李华's group list was never loaded here, so 软件1班 has no row in the local group table
		EduTestSupport.logIn("13800000002", "654321");
		Intent chat = new Intent().putExtra(AppConstants.TYPE_EXTRA_KEY, 2).putExtra(AppConstants.NAME_EXTRA_KEY, "2001")
				.putExtra(AppConstants.IM_TRUE_NAME_KEY, "软件1班");
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, chat).setup().get();
		// No wait is needed: the screen decides during setup, finding no stored row for the group.
		assertTrue(detail.isFinishing());
	}
}
