/*
 * Checks that the user search, add-friend and public-group screens each send their query when the
 * keyboard's action key fires. Each screen is built, given text, and its action triggered; the
 * test then waits for the matching request on the StubServer and collects the parameter it
 * carried.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchUserActivityTest {

	/** The keyboard's action key (the action the search box asks for) searches in the user, friend and group search. */
	@Test
	public void theKeyboardsActionKeySearches() throws Exception {
		final StubServer server = EduTestSupport.logIn("13800000001", "123456");
		// Each row holds the screen class, the endpoint path, the parameter that carries the
		// query, and the text typed.
		String[][] screens = {{SearchUserActivity.class.getName(), "/GIeduIM/getUserList", "searchtext", "李华"},
				{AddFriendActivity.class.getName(), "/GIeduIM/getUserList", "searchtext", "王芳"},
				{PublicGroupActivity.class.getName(), "/chatim/getGroupInfo", "groupName", "软件"}};
		List<String> searched = new ArrayList<String>();
		for (final String[] screen : screens) {
			Activity activity = Robolectric.buildActivity(Class.forName(screen[0]).asSubclass(Activity.class)).setup().get();
			EditText search = (EditText) activity.findViewById(R.id.chat_main_search_edit);
			search.setText(screen[3]);
			// Masking the box's imeOptions with IME_MASK_ACTION yields the action its layout
			// declares, so the test presses whatever key the screen asks for instead of assuming
			// one.
			search.onEditorAction(search.getImeOptions() & EditorInfo.IME_MASK_ACTION);
			// Two screens share one path, so the wait also checks the value; otherwise the second
			// screen would match the first screen's request.
			waitFor(() -> server.last(screen[1]) != null && screen[3].equals(server.last(screen[1]).param(screen[2])));
			// A missing request is recorded as null, so a failure shows up in the list comparison.
			searched.add(server.last(screen[1]) == null ? null : server.last(screen[1]).param(screen[2]));
		}
		assertEquals(Arrays.asList("李华", "王芳", "软件"), searched);
	}
}
