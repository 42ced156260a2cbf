/*
 * Drives the dig screen against the stub server. The test waits until the grid shows three cells
 * and the balance request has been served, then taps the first cell's content. It then checks the
 * revealed panel, the gain label, the beans parameter sent to the gain endpoint and the stub's
 * stored balance. The local helper alternates advancing the paused main looper with real sleeps,
 * so posted UI work and the stub server's replies both get time to land.
 */
package com.melmevex.gwifi.functions.temp;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DigActivityTest {

	/**
	 * Polls at most 100 rounds, each 50 ms of looper time plus 50 ms of wall time, so about 10
	 * seconds in all. On timeout it returns quietly, and the assertions that follow report the
	 * failure.
	 */
	private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// the clock moves on too, so the grid's layout pass (a frame callback) runs
		for (int i = 0; i < 100 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	@Test
	public void clickedAdCellShowsTheBeansGained() throws Exception {
		final StubServer server = StubServer.start();
		DigActivity activity = Robolectric.buildActivity(DigActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		idleUntil(() -> grid.getChildCount() == 3 && server.last("/dig/balance") != null);
		// The extra real sleep and idle let a reply still in flight after the condition held reach
		// the UI before the tap.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		View cell = grid.getChildAt(0);
		((RelativeLayout) cell.findViewById(R.id.rl_content)).getChildAt(0).performClick();
		// Advances looper time by two seconds so timed work queued by the click can run before
		// polling for the panel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		final View chosen = cell.findViewById(R.id.ll_chose);
		idleUntil(() -> chosen.getVisibility() == View.VISIBLE);

		assertEquals(View.VISIBLE, chosen.getVisibility());
		assertEquals("+5", ((TextView) cell.findViewById(R.id.tv_dig_balance)).getText().toString());
		assertEquals("5", server.last("/dig/gain").param("beans"));
		// The stub keeps the state its handlers change, so reading the seed after the click shows
		// the 5-bean gain applied to the dig balance, giving 105.
		assertEquals(105, server.seed("content").getAsJsonObject("dig").get("balance").getAsInt());
	}
}
