/*
 * Checks how EaseChatRobotRowText renders a message whose msgtype attribute holds a choice object.
 * The title goes into the chat text view, and each list entry becomes a child of robot_layout.
 * Clicking an entry passes its text to the EaseSendMessage callback.
 */
package com.hyphenate.easeui.widget;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.ui.EaseChatFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EaseChatRobotRowTextTest {

	@Test
	public void tappingAChoiceSendsItsText() throws Exception {
		// The body is empty, so the text asserted below can only come from the choice title.
		EMMessage message = EMMessage.createTxtSendMessage("", "robot");
		message.setAttribute("msgtype", new JSONObject(
				"{\"choice\":{\"title\":\"您想办理哪项业务？\",\"list\":[\"查询余额\",\"办理套餐\"]}}"));
		final List<String> sent = new ArrayList<String>();
		EaseChatRobotRowText row = new EaseChatRobotRowText(RuntimeEnvironment.getApplication(), message, 0, null,
				new EaseChatFragment.EaseSendMessage() {
					@Override
					public void send(String content) {
						sent.add(content);
					}
				});

		assertEquals("您想办理哪项业务？", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		LinearLayout menu = (LinearLayout) row.findViewById(R.id.robot_layout);
		assertEquals(2, menu.getChildCount());
		// Clicking the second child must send the second list entry, which shows that entries map
		// to children in list order.
		menu.getChildAt(1).performClick();
		assertEquals(1, sent.size());
		assertEquals("办理套餐", sent.get(0));
	}
}
