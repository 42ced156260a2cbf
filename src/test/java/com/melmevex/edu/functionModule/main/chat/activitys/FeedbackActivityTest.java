/*
 * Checks FeedbackActivity: tapping the title button with an empty text box shows a toast and sends
 * nothing to the server, while with text it posts the feedback, toasts success and finishes. The
 * stored text is then read back from the server's seed.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.widget.EditText;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void emptyFeedbackIsRefusedAndTextIsReceivedByTheServer() throws Exception {
		// logIn signs the account in and returns the stub server whose recorded requests and seed
		// are checked below.
		StubServer server = EduTestSupport.logIn("13800000001", "123456");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

		feedback.findViewById(R.id.chat_title_btn).performClick();
		assertEquals(feedback.getString(R.string.im_chat_feedback_content_required), ShadowToast.getTextOfLatestToast());
		// No request to the feedback path was recorded, so the empty check happens before any
		// network call.
		assertNull(server.last("/GIeduIM/doFeedback"));

		((EditText) feedback.findViewById(R.id.chat_feedback_edittext)).setText("消息提醒有时收不到");
		feedback.findViewById(R.id.chat_title_btn).performClick();
		// The submit completes asynchronously, so the test waits for the activity to start
		// finishing.
		waitFor(feedback::isFinishing);
		assertTrue(feedback.isFinishing());
		assertEquals(feedback.getString(R.string.im_chat_feedback_submit_success), ShadowToast.getTextOfLatestToast());
		// The server appends each submission to its feedback array; being the only one, this one
		// is at index 0.
		assertEquals("消息提醒有时收不到", server.seed("edu").getAsJsonArray("feedback").get(0).getAsJsonObject()
				.get("feedback_content").getAsString());
	}
}
