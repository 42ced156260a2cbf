/*
 * Checks what happens when another account sends the logged-in user a chat message through
 * EduImServer. The message must be stored under the one-to-one conversation. A notification with
 * the sender's display name and text must be posted under id CODE_6001. An IM_MESSAGE broadcast
 * must name the sender and type 1.
 */
package com.melmevex.edu.functionModule.main.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.stub.EduImServer;
import com.melmevex.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

import static com.melmevex.edu.EduTestSupport.messages;
import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTransDataEventImplTest {

	private EduImServer im;

	@Before
	public void setUp() throws Exception {
		im = EduTestSupport.startIm(StubServer.start());
	}

	@Test
	public void messageAnotherAccountSendsIsStoredNotifiedAndBroadcast() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000001", "123456"));
		// the other account's device sends a text message as the chat screen does
		JSONObject message = new JSONObject().put("msg_id", 900001).put("uid", 1002).put("username", "13800000002")
				.put("user_name", "李华").put("orgId", "1").put("type", 1).put("data_type", 1001)
				.put("talker", "13800000001").put("content", "晚上一起去食堂吗？").put("file_path", "")
				.put("file_size", "0").put("file_time", 0).put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
		// try-with-resources closes the second client after sending, so delivery to the logged-in
		// account cannot depend on the sender staying connected.
		try (EduImServer.Client other = new EduImServer.Client(im.port())) {
			// The other account's login must return 0 before the message is sent.
			assertEquals(0, other.login("13800000002", "654321"));
			// Sent under CODE_2001 with the JSON as payload. Its type 1 matches the conversation
			// type that messages(1, ...) reads below.
			other.send("13800000001", AppConstants.CODE_2001, message);
		}
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !messages(1, "13800000001", "13800000002").isEmpty();
			}
		});

		assertEquals(Collections.singletonList("晚上一起去食堂吗？"), messages(1, "13800000001", "13800000002"));
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(AppConstants.CODE_6001);
		assertEquals("李华", String.valueOf(shadowOf(notification).getContentTitle()));
		assertEquals("晚上一起去食堂吗？", String.valueOf(shadowOf(notification).getContentText()));
		boolean broadcast = false;
		// Scans every broadcast sent so far, since others may be sent during login. A match on
		// action, sender extra and type extra is enough.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			broadcast |= "IM_MESSAGE".equals(intent.getAction())
					&& "13800000002".equals(intent.getStringExtra(AppConstants.NAME_EXTRA_KEY))
					&& intent.getIntExtra(AppConstants.TYPE_EXTRA_KEY, 0) == 1;
		}
		assertTrue(broadcast);
	}
}
