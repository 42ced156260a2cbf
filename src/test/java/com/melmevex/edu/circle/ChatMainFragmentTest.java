/*
 * Drives the chat tab of MainActivity2: it logs in through the SDK and runs the started services
 * until a one-to-one message and a group message are stored. It then lists the conversations,
 * opens one into ChatWindowActivity and filters the list by search text. Finally it walks the four
 * entries of the plus menu's popup, checking which activity each starts.
 */
package com.melmevex.edu.circle;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.activity.MainActivity2;
import com.melmevex.edu.functionModule.main.chat.GlobalParams;
import com.melmevex.edu.functionModule.main.chat.activitys.ChatAddFriendActivity;
import com.melmevex.edu.functionModule.main.chat.activitys.ChatWindowActivity;
import com.melmevex.edu.functionModule.main.chat.activitys.FeedbackActivity;
import com.melmevex.edu.functionModule.main.chat.activitys.NewGroupActivity;
import com.melmevex.edu.functionModule.main.chat.activitys.ScanItActivity;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.melmevex.edu.EduTestSupport.messages;
import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatMainFragmentTest {

	@Test
	public void chatTabListsConversationsAndPlusMenuStartsItsScreensByClassName() throws Exception {
		EduTestSupport.startIm(StubServer.start());
		assertEquals(Collections.singletonList(200), EduTestSupport.loginThroughSdk("13800000001", "123456"));
		EduTestSupport.runStartedServices();
		// The main screen is built only after both conversations are in the database, so its list
		// can show them on first display.
		waitFor(() -> !messages(1, "13800000001", "13800000003").isEmpty() && !messages(2, "13800000001", "2001").isEmpty());
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();

		main.findViewById(R.id.chat_main_msg_btn).performClick();
		ListView conversations = (ListView) main.findViewById(R.id.msg_listview);
		// populateItems makes the ListView create its child rows, which Robolectric would
		// otherwise not lay out, so getChildAt can read the names.
		shadowOf(conversations).populateItems();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < conversations.getChildCount(); i++) {
			names.add(((TextView) conversations.getChildAt(i).findViewById(R.id.item_msg_name)).getText().toString());
		}
		// Sorted so the check does not depend on the list's order.
		Collections.sort(names);
		assertEquals(Arrays.asList("李华", "王芳", "软件1班"), names);
		// a conversation opens its chat, with the history from the database
		conversations.getChildAt(conversations.getCount() - 1).performClick();
		// Robolectric only records the started intent, so it is built into ChatWindowActivity
		// here. GlobalParams.mDatas is then read as a static list that this setup has filled.
		Robolectric.buildActivity(ChatWindowActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		assertEquals("明天上午十点图书馆见", GlobalParams.mDatas.get(0).getContent());
		((EditText) ((ViewGroup) main.findViewById(R.id.msg_search_show)).getChildAt(0)).setText("软件");
		// After the filter text is typed, one conversation is left in the adapter. The search box
		// is the first child of msg_search_show.
		assertEquals(1, conversations.getAdapter().getCount());

		List<String> started = new ArrayList<String>();
		// Each round clicks the more button again and takes the newest popup, so item i is clicked
		// on a fresh menu. getNextStartedActivity removes one intent per round.
		for (int i = 0; i < 4; i++) {
			main.findViewById(R.id.chat_main_more_btn).performClick();
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			shadowOf((ListView) menu.getContentView()).performItemClick(i);
			Intent next = shadowOf(main).getNextStartedActivity();
			started.add(next.getComponent().getClassName());
		}
		assertEquals(Arrays.asList(NewGroupActivity.class.getName(), ChatAddFriendActivity.class.getName(),
				ScanItActivity.class.getName(), FeedbackActivity.class.getName()), started);
	}
}
