/*
 * Runs AuthChecker's checks against StubServer on Wi-Fi and reads the CheckResult each check
 * passes to the shared callback. setUp gives every test a fresh server and clears the last result;
 * await() then runs the looper until the callback has stored a new one. The tests cover three
 * cases: an unreachable gateway, which counts as another network; a gateway that needs auth, which
 * leads to a login with the stored phone and a report entry; and a login answer with no data,
 * which still ends the check.
 */
package com.melmevex.gwifi.util;

import com.melmevex.gwifi.base.callback.ResultCallback;
import com.melmevex.gwifi.domain.CheckResult;
import com.melmevex.stub.StubServer;
import com.melmevex.stub.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthCheckerTest {

	private StubServer server;
	private CheckResult result;

	@Before
	public void setUp() throws Exception {
		TestSupport.clearInstances(NetworkUtil.class, SettingsManager.class);
		server = StubServer.start();
		TestSupport.onWifi();
		// Cleared so that await() waits for this test's answer rather than one left over.
		result = null;
	}

	/**
	 * The callback casts whatever it gets to CheckResult, so a result of any other type fails with
	 * a ClassCastException inside the callback.
	 */
	private final ResultCallback callback = new ResultCallback() {
		@Override
		public void onResult(Object object) {
			result = (CheckResult) object;
		}
	};

	private void await() throws Exception {
		TestSupport.idleUntil(() -> result != null);
		// Turns an answer that never came into a plain assertion failure instead of a null pointer
		// in the asserts that follow.
		assertNotNull(result);
	}

	@Test
	public void noGatewayMeansOtherNetwork() throws Exception {
		// seed("wifi") gives the stub's live JSON state, so setting gateway.reachable to false
		// here changes what this check sees.
		server.seed("wifi").getAsJsonObject("gateway").addProperty("reachable", false);
		AuthChecker.checkNetwork(RuntimeEnvironment.getApplication(), callback);
		await();
		assertFalse(result.isGiwifi());
		assertEquals(0, result.getGwReqState());
		// The server's name does not resolve here, so this network cannot reach the internet.
		assertEquals(0, result.getOnlineState());
	}

	@Test
	public void terminalCheckTriesLoginWhenGatewayNeedsAuth() throws Exception {
		AppPreferences.getInstance().setPhone("13900000002");
		AppPreferences.getInstance().setUserStaticPassword("abc123");
		// Clears earlier reports, so the "wangguan" entry checked below can only come from this
		// check.
		ReportManager.reset();
		AuthChecker.startCheck(RuntimeEnvironment.getApplication(), callback);
		await();
		assertTrue(result.isGiwifi());
		assertEquals(1, result.getOnlineState());
		assertEquals(1, result.getGwReqState());
		assertEquals(1, result.getLoginReqState());
		assertEquals("13900000002", server.last("/user/login").param("phone"));
		assertEquals("正常(1)", ReportManager.getReports().get("wangguan"));
	}

	@Test
	public void terminalCheckEndsWhenTheLoginAnswerHasNoData() throws Exception {
		AppPreferences.getInstance().setPhone("13900000002");
		AppPreferences.getInstance().setUserStaticPassword("abc123");
		// Replaces the login handler with a reply built from code 0, an empty string and null
		// data.
		server.route("/user/login", request -> StubServer.Reply.resultAsText(0, "", null));
		AuthChecker.startCheck(RuntimeEnvironment.getApplication(), callback);
		await();
		// The login request still counts as made (state 1), and the check still calls back,
		// because await() returned.
		assertEquals(1, result.getLoginReqState());
	}
}
