/*
 * Plays one redbag round over a socket. RedbagGameServer listens on a local port, and the activity
 * is pointed at it through a stored preference and given uid 7. idleUntil pumps the looper until
 * the list adapter reaches the expected shape: four items before joining, then two after the
 * server has received the join. The test then reads the join message the server got and the result
 * records shown for the round.
 */
package com.melmevex.gwifi.functions.redbag;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.stub.RedbagGameServer;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.melmevex.stub.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RedbagMainActivityTest {

	@Test
	public void joiningTheRoundOverTheSocketShowsItsResult() throws Exception {
		RedbagGameServer game = RedbagGameServer.start(StubServer.start());
		// commit writes synchronously, so the address is stored before the activity is built.
		GBApplication.getInstance().getPreferences().edit()
				.putString(RedbagMainActivity.SERVER_KEY, "127.0.0.1:" + game.port()).commit();
		// This uid is the accountId the server must later receive.
		AppPreferences.getInstance().setUid(7);
		RedbagMainActivity activity = Robolectric.buildActivity(RedbagMainActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lv);
		// the round as the server has it: last result, the join card, the two players already in
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		View running = list.getAdapter().getView(1, null, list);
		assertEquals("2/3", ((TextView) running.findViewById(R.id.redbag_join_num)).getText().toString());

		running.findViewById(R.id.iv_open_redbag).performClick();
		// After the click the list shrinks to two items and the server holds at least two
		// messages; the second, index 1, is the join.
		idleUntil(() -> list.getAdapter().getCount() == 2 && game.received.size() >= 2);

		assertEquals(4003, game.received.get(1).get("command").getAsInt());
		assertEquals(7, game.received.get(1).get("accountId").getAsInt());
		ListView results = (ListView) list.getAdapter().getView(0, null, list).findViewById(R.id.lv_result);
		ListAdapter records = results.getAdapter();
		assertEquals(3, records.getCount());
		// Index 2 is the third record, the one naming uid 7.
		TextView mine = (TextView) records.getView(2, null, results).findViewById(R.id.result_userone);
		assertEquals("用户7获得了7旺豆", mine.getText().toString());
		activity.finish();
		game.stop();
	}
}
