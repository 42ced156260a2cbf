/*
 * Tests the contact page that MainActivity2 hosts inside its "chat" fragment, after logging in
 * through EduTestSupport. In the first test, the search box's keyboard-done action shows a hint
 * toast only when the box is empty. In the second, a pull-down fetches the friends, and the list
 * shows them under index letters. The letter bar scrolls a letter to the top, and the top row
 * opens MyGroupActivity. The helpers measure and lay out the RecyclerView by hand so that its rows
 * exist to be read, and they find the page among the chat fragment's child fragments.
 */
package com.melmevex.edu.functionModule.main.chat.fragment;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.activity.MainActivity2;
import com.melmevex.edu.functionModule.main.chat.activitys.MyGroupActivity;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatMainContactFragmentTest {

	/** The rows' texts (names and index letters) from the first shown one on. */
	private static List<String> rows(RecyclerView list, int height) {
		// The list is measured and laid out at a fixed width of 480 and at the given height, so
		// the height decides how many rows are created. A height of 1600 returns all five rows; a
		// height of 100 returns only the rows that fit from the first one shown.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, height);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.contact_item_name);
			// An index-letter row has no name view, so its letter view is read instead.
			if (name == null) {
				name = (TextView) list.getChildAt(i).findViewById(R.id.contact_item_character);
			}
			texts.add(name.getText().toString());
		}
		return texts;
	}

	private static ChatMainContactFragment contactPage(MainActivity2 main) {
		// If the "chat" fragment is missing, this throws; if none of its children is a
		// ChatMainContactFragment, the method returns null.
		for (Fragment fragment : main.getSupportFragmentManager().findFragmentByTag("chat").getChildFragmentManager().getFragments()) {
			if (fragment instanceof ChatMainContactFragment) {
				return (ChatMainContactFragment) fragment;
			}
		}
		return null;
	}

	@Test
	public void keyboardDoneAsksForTextOnlyWhenTheBoxIsEmpty() throws Exception {
		EduTestSupport.logIn("13800000001", "123456");
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		EditText search = (EditText) contactPage(main).getView().findViewById(R.id.chat_main_search_edit);
		search.setText("李");
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// With text in the box, done shows no toast at all.
		assertNull(ShadowToast.getLatestToast());
		search.setText("");
		// With the box emptied, done shows the input-tips string as a toast.
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals(main.getString(R.string.im_chat_input_text_tips), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactsAreFetchedThroughTheProxyIndexedByLetterAndMyGroupOpensByName() throws Exception {
		final StubServer server = EduTestSupport.logIn("13800000001", "123456");
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		ChatMainContactFragment page = contactPage(main);
		final RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.contact_recycler_view);
		String myGroup = main.getString(R.string.im_chat_main_contact_top_menu_mygroup);
		// pulled down, the list fetches the friends from the literal host, which the proxy setting sends here
		final PullToRefreshScrollView pull = (PullToRefreshScrollView) page.getView().findViewById(R.id.contact_list_scroll);
		// Dragging from y 0 to y 600 is a pull-down on the scroll view, which starts a refresh.
		EduTestSupport.drag(pull, 0, 600);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The request, the end of the refresh and five rows must all be present: the
				// my-group row, L, 李华, W and 王芳.
				return server.last("/GIeduIM/getMyFriend") != null && !pull.isRefreshing() && rows(list, 1600).size() == 5;
			}
		});
		assertEquals("115.159.57.184", server.last("/GIeduIM/getMyFriend").host);
		assertEquals(Arrays.asList(myGroup, "L", "李华", "W", "王芳"), rows(list, 1600));

		// the index bar's "W" brings that letter to the top of a short list
		View letters = page.getView().findViewById(R.id.letter_view);
		// The bar is given 30 by 270 pixels so that a touch at x 15, y 225 lands on its W entry.
		letters.layout(0, 0, 30, 270);
		long down = SystemClock.uptimeMillis();
		letters.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 15, 225, 0));
		assertEquals("W", rows(list, 100).get(0));
		// W is at position 3, after the my-group row (0), L (1) and 李华 (2).
		assertEquals(3, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

		// the top row opens its screen by class name
		rows(list, 1600);
		list.getChildAt(0).performClick();
		// The click only records the start of the activity, so the component class name is read
		// from that recorded intent.
		assertEquals(MyGroupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
