/*
 * These tests check that a comment notice reaches the logged-in user in two ways.
 * MessageCommentActivity lists the notices the stub seeds. A notice pushed through the stub IM
 * server makes the app post a notification, and that notification's intent opens MainActivity2
 * with the new notice in its list. The h1000dp qualifier gives a tall screen, so the RecyclerViews
 * lay out every row.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.activity.MainActivity2;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.stub.EduImServer;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MessageCommentActivityTest {

	@Test
	public void commentNoticeFromTheServerListsAndItsNotificationOpensTheScreenShowingIt() throws Exception {
		StubServer server = StubServer.start();
		EduImServer im = EduTestSupport.startIm(server);
		EduTestSupport.loginThroughSdk("13800000001", "123456");
		MessageCommentActivity comments = Robolectric.buildActivity(MessageCommentActivity.class).setup().get();
		RecyclerView list = (RecyclerView) comments.findViewById(R.id.data_recycler);
		// The seed starts with a single notice, so one row means the list has loaded.
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("写得真好！", ((TextView) list.getChildAt(0).findViewById(R.id.item_content)).getText().toString());

		// 王芳 comments on 张明's post: the server keeps the notice and tells him over IM (4001)
		JsonObject notice = server.seed("edu").getAsJsonArray("notices").get(0).getAsJsonObject().deepCopy();
		notice.addProperty("commentId", 7003);
		notice.addProperty("userId", 1003);
		notice.addProperty("username", "13800000003");
		notice.addProperty("trueName", "王芳");
		notice.addProperty("content", "我也想去看晚霞");
		server.seed("edu").getAsJsonArray("notices").add(notice);
		// The pushed payload is a separate parsed copy with "to" removed. push returns true here
		// only if the account is reached, and the assertion requires that.
		JsonObject pushed = JsonParser.parseString(notice.toString()).getAsJsonObject();
		pushed.remove("to");
		assertTrue(im.push("13800000001", "0", AppConstants.CODE_4001, pushed));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The push is handled asynchronously, so this polls until a notification with id CODE_6001
		// is posted.
		waitFor(() -> shadowOf(manager).getNotification(AppConstants.CODE_6001) != null);

		Notification notification = shadowOf(manager).getNotification(AppConstants.CODE_6001);
		// getSavedIntent gives the intent wrapped in the PendingIntent. Resolving it through the
		// package manager proves it targets MainActivity2 before that screen is built from it.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0);
		assertEquals(MainActivity2.class.getName(), screen.activityInfo.name);
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, open).setup().get();
		RecyclerView notices = (RecyclerView) main.findViewById(R.id.notice_recycler);
		waitFor(() -> notices.getChildCount() == 3);
		List<String> contents = new ArrayList<String>();
		for (int i = 0; i < notices.getChildCount(); i++) {
			View content = notices.getChildAt(i).findViewById(R.id.comment_notice_content);
			contents.add(((TextView) content).getText().toString());
		}
		// The check is by content, not position, and the failure message lists every row seen.
		assertTrue(contents.toString(), contents.contains("我也想去看晚霞"));
	}
}
