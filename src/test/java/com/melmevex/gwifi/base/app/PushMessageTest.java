/*
 * Drives the push SDK's message handler directly with hand-built UMessage objects and checks what
 * GBApplication does with each. message() wraps a custom JSON string in a payload with a fixed id,
 * title and text, plus the display_type the test picks. The type and fields inside the custom
 * string decide the outcome. Results are read back from Robolectric's shadow NotificationManager,
 * from the Notify table through DatabaseHelper, and from the broadcasts the application recorded.
 * Each test gets a fresh application, so counts such as one notification or one saved row start
 * from zero.
 */
package com.melmevex.gwifi.base.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melmevex.gwifi.base.db.DatabaseHelper;
import com.melmevex.gwifi.domain.Notify;
import com.melmevex.gwifi.util.AppConstants;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.melmevex.stub.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	private static UMessage message(String displayType, String custom) throws Exception {
		JSONObject body = new JSONObject().put("title", "校园网通知").put("text", "今晚断网维护")
				.put("custom", custom);
		// The outer msg_id is always m1; the first two tests show that the id saved with a Notify
		// comes from msgId inside the custom string instead.
		return new UMessage(new JSONObject().put("msg_id", "m1").put("display_type", displayType).put("body", body));
	}

	@Test
	public void pushMessagePostsNotificationSavesItAndBroadcasts() throws Exception {
		GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
		// A type 1 notice with a msgId is the case that is both saved and broadcast; compare the
		// type 7 notice below, which is only broadcast.
		String custom = new JSONObject().put("title", "校园网通知").put("content", "今晚断网维护").put("type", 1)
				.put("msgId", "42").toString();

		// Called synchronously on the test thread, with no looper idling, so the notification, the
		// saved row and both broadcasts must already exist when handleMessage returns.
		PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message("notification", custom));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("校园网通知", shadowOf(posted.get(0)).getContentTitle());
		List<Notify> saved = DatabaseHelper.getHelper(app).getDao(Notify.class).queryForAll();
		assertEquals(1, saved.size());
		assertEquals("42", saved.get(0).getMessageId());
		assertEquals("今晚断网维护", saved.get(0).getContent());
		List<String> actions = new ArrayList<String>();
		// Only whether each action is present is checked, not the order or how many times it was
		// sent.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		assertTrue(actions.contains("UPDATE_MESSAGE_LIST"));
		assertTrue(actions.contains(AppConstants.ACTION_NEED_NOTIFY));
	}

	@Test
	public void showTypeSentAsTextIsReadAndTheMessageSaved() throws Exception {
		GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
		String custom = new JSONObject().put("title", "校园网通知").put("content", "今晚断网维护").put("type", 1)
				.put("msgId", "43").put("showType", "0").toString();

		PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message("notification", custom));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		List<Notify> saved = DatabaseHelper.getHelper(app).getDao(Notify.class).queryForAll();
		assertEquals(1, saved.size());
		assertEquals("43", saved.get(0).getMessageId());
	}

	@Test
	public void onlineNoticeIsBroadcastNotSaved() throws Exception {
		GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
		String custom = new JSONObject().put("title", "上线").put("content", "已上线").put("type", 7).toString();

		PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message("notification", custom));
		// Idled here, unlike the first test, so that any broadcast the handler posts to the main
		// thread has been sent before it is checked.
		ShadowLooper.idleMainLooper();

		assertTrue(DatabaseHelper.getHelper(app).getDao(Notify.class).queryForAll().isEmpty());
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		assertTrue(actions.contains(AppConstants.ACTION_USER_ONLINE));
		// The missing list-update broadcast, together with the empty table, shows that an online
		// notice (type 7) is not stored as a message.
		assertTrue(!actions.contains("UPDATE_MESSAGE_LIST"));
	}

	@Test
	public void customMessageNotificationIsCancelledWhenDismissed() throws Exception {
		GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
		String custom = new JSONObject().put("title", "红包来了").put("content", "快来抢").toString();

		PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message("custom", custom));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The custom-type notification is not there as soon as the handler returns, so the test
		// polls until the notification with PUSH_NOTIFICATION_ID appears.
		idleUntil(() -> shadowOf(nm).getNotification(GBApplication.PUSH_NOTIFICATION_ID) != null);
		Notification notification = shadowOf(nm).getNotification(GBApplication.PUSH_NOTIFICATION_ID);
		assertEquals("红包来了", shadowOf(notification).getContentTitle());

		// Firing the deleteIntent acts out the user swiping the notification away; the app's
		// handler for it has to cancel the notification, which leaves the manager holding none.
		notification.deleteIntent.send();
		ShadowLooper.idleMainLooper();
		assertEquals(0, shadowOf(nm).size());
	}
}
