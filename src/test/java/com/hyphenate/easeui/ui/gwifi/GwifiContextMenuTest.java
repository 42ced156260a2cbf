/*
 * Launches GwifiContextMenu under Robolectric with a text message and its type ordinal as extras.
 * It then clicks the first item of the menu and checks that the message body reached the system
 * clipboard and that the activity is finishing.
 */
package com.hyphenate.easeui.ui.gwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GwifiContextMenuTest {

	@Test
	public void copyPutsTheTextMessageOnTheClipboard() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GwifiContextMenu.class)
				.putExtra("type", EMMessage.Type.TXT.ordinal())
				.putExtra("message", EMMessage.createTxtSendMessage("明天八点开会", "teacher"));
		GwifiContextMenu menu = Robolectric.buildActivity(GwifiContextMenu.class, intent).setup().get();

		// The item is reached by position: the first child of the root view inside
		// android.R.id.content. Reordering that layout changes which action is clicked.
		ViewGroup content = (ViewGroup) menu.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();

		ClipboardManager clipboard = (ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("明天八点开会", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The copy action closes the menu within the same click.
		assertTrue(menu.isFinishing());
	}
}
