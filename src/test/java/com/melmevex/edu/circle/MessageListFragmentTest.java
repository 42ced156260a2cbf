/*
 * Logs in and runs the started services until one user conversation and one group conversation are
 * stored. It then hosts MessageListFragment in a bare activity and checks that its RecyclerView
 * shows five rows, whose last three sorted names are the three conversations.
 */
package com.melmevex.edu.circle;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.melmevex.edu.EduTestSupport.messages;
import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The h1000dp qualifier gives a tall screen so all five rows are laid out at once, since
 * getChildCount counts only the rows that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MessageListFragmentTest {

	@Test
	public void messageListComesUpWithTheConversations() throws Exception {
		EduTestSupport.startIm(StubServer.start());
		EduTestSupport.loginThroughSdk("13800000001", "123456");
		EduTestSupport.runStartedServices();
		waitFor(() -> !messages(1, "13800000001", "13800000003").isEmpty() && !messages(2, "13800000001", "2001").isEmpty());
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageListFragment()).commitNow();
		RecyclerView list = (RecyclerView) host.findViewById(R.id.data_recycler);
		waitFor(() -> list.getChildCount() == 5);

		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_msg_name);
			// Rows without item_msg_name give empty strings, which sort ahead of any name. The
			// assertion keeps only the last three sorted entries.
			names.add(name == null ? "" : name.getText().toString());
		}
		Collections.sort(names);
		assertEquals(Arrays.asList("李华", "王芳", "软件1班"), names.subList(2, 5));
	}
}
