/*
 * Submits one feedback text and checks both ends: the activity finishes with the thank-you toast,
 * and the stub's content seed then holds exactly that text as its only suggestion.
 */
package com.melmevex.gwifi.functions.suggest;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.melmevex.gwifi.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.melmevex.stub.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

	@Test
	public void feedbackIsPostedAndKept() throws Exception {
		StubServer server = StubServer.start();
		SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.content_edt)).setText("宿舍晚上网速很慢");
		// suggest_layout is the submit control; the post completes in the background, so idleUntil
		// pumps the looper until the activity is finishing.
		activity.findViewById(R.id.suggest_layout).performClick();

		idleUntil(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
		assertEquals("谢谢您，提交成功！", ShadowToast.getTextOfLatestToast());
		JsonArray kept = server.seed("content").getAsJsonArray("suggestions");
		assertEquals(1, kept.size());
		assertEquals("宿舍晚上网速很慢", kept.get(0).getAsJsonObject().get("content").getAsString());
	}
}
