/*
 * Runs EnvironmentChecker.checkEnvironment twice against one StubServer. The first run, on the
 * stub's default gateway, stores the portal host and port in AppPreferences. After the gateway's
 * authState is seeded to 2, the second run leaves the host empty. check() clears the flag, starts
 * the check with a callback that sets it, and runs the looper until it is set.
 */
package com.melmevex.gwifi.util;

import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.melmevex.stub.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EnvironmentCheckerTest {

	private final boolean[] done = new boolean[1];

	private void check() throws Exception {
		// Reset on every call, so the second check waits for its own callback and not the first
		// one's.
		done[0] = false;
		EnvironmentChecker.checkEnvironment(RuntimeEnvironment.getApplication(), new ResultCallback() {
			@Override
			public void onResult(Object result) {
				done[0] = true;
			}
		});
		idleUntil(() -> done[0]);
		assertTrue(done[0]);
	}

	@Test
	public void portalRedirectGivesPortalHostAndOnlineClearsIt() throws Exception {
		StubServer server = StubServer.start();
		check();
		assertEquals("portal.wifiportal.example", AppPreferences.getInstance().getProtalHost());
		assertEquals(8060, AppPreferences.getInstance().getProtalPort());

		// authState 2 is the gateway state this test treats as online; it is seeded on the same
		// server before the second run.
		server.seed("wifi").getAsJsonObject("gateway").addProperty("authState", 2);
		check();
		assertEquals("", AppPreferences.getInstance().getProtalHost());
	}
}
