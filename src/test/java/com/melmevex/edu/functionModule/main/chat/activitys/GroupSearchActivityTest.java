/*
 * Checks that emptying GroupSearchActivity's search box, opened for group 2001 after a full login,
 * makes it ask the server for group info again with an empty groupName.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.content.Intent;
import android.widget.EditText;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.stub.StubServer;
import com.melmevex.stub.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GroupSearchActivityTest {

	@Test
	public void clearingTheSearchTextAsksForNoGroupName() throws Exception {
		final StubServer server = EduTestSupport.logIn("13800000001", "123456");
		GroupSearchActivity search = Robolectric.buildActivity(GroupSearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupSearchActivity.class).putExtra("groupId", "2001"))
				.setup().get();
		// Waits for the request sent on opening, so that a later request can be told apart from
		// it.
		TestSupport.waitFor(() -> server.last("/GIeduIM/getGroupInfo") != null);

		((EditText) search.findViewById(R.id.chat_main_search_edit)).setText("");
		// Waits until the last recorded request's groupName is no longer "2001", which means a new
		// request followed the text change.
		TestSupport.waitFor(() -> !"2001".equals(server.last("/GIeduIM/getGroupInfo").param("groupName")));
		assertEquals("", server.last("/GIeduIM/getGroupInfo").param("groupName"));
	}
}
