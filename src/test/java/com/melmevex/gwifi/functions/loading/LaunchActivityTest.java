/*
 * Checks where the splash screen leads, and what it does with its image ad, against a stub server
 * started before each test. The last-login time in AppPreferences chooses the route: the current
 * time leads to MainActivity, and -1 leads to CheckPhoneActivity. waitForNextScreen pumps the main
 * looper and sleeps between polls, because the launch work finishes off the main thread. The last
 * test shows that credentials handed to MainActivity are kept. A later launch then skips the phone
 * check, and gateway authentication sends the stored password.
 */
package com.melmevex.gwifi.functions.loading;

import android.content.Intent;
import android.view.View;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.functions.webview.WebViewActivity;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.SettingsManager;
import com.melmevex.stub.StubServer;
import com.melmevex.stub.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
	}

	/**
	 * Each of up to 100 rounds advances the main looper 200 ms, checks for a started Intent, then
	 * sleeps 50 ms of real time. The budget is 20 s of looper time and 5 s of wall time. It
	 * returns null on timeout, which callers turn into an assertion failure.
	 */
	private static Intent waitForNextScreen(ShadowActivity activity) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			Intent next = activity.getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void splashWithoutAdOpensMainScreenAfterConfig() throws Exception {
		// A current login time counts as a stored session, so the splash must go to MainActivity,
		// and only after /app/config was requested.
		AppPreferences.getInstance().setUserLastLoginTime(System.currentTimeMillis());

		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Intent next = waitForNextScreen(shadowOf(activity));

		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(server.last("/app/config"));
	}

	@Test
	public void splashWithoutLoginOpensPhoneCheck() throws Exception {
		AppPreferences.getInstance().setUserLastLoginTime(-1L);
		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		Intent next = waitForNextScreen(shadowOf(activity));

		assertNotNull(next);
		assertEquals(CheckPhoneActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void serverImageAdClickOpensAdPage() throws Exception {
		// Both URLs come from the stub's shell seed, so the page URL asserted at the end matches
		// what was stored.
		String imageUrl = server.seed("shell").getAsJsonObject("splashAd").get("imageUrl").getAsString();
		String pageUrl = server.seed("shell").getAsJsonObject("splashAd").get("pageUrl").getAsString();
		AppPreferences.getInstance().setUserLastLoginTime(System.currentTimeMillis());
		// The chained setters store the ad settings before launch; with these values the image ad,
		// its tag and the action panel are expected to show.
		AppPreferences.getInstance().setAdSourceType(1).setImgAndWebUrl(imageUrl, pageUrl).setAccessStrategy(2)
				.setAdStartState(1);

		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Polls with the same 100-round budget as waitForNextScreen until the ad image becomes
		// visible.
		for (int i = 0; i < 100 && activity.adImageView.getVisibility() != View.VISIBLE; i++) {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertEquals(View.VISIBLE, activity.adImageView.getVisibility());
		assertEquals(View.VISIBLE, activity.imageAdTag.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.launch_action_panel).getVisibility());

		activity.adImageView.performClick();

		Intent page = null;
		boolean mainStarted = false;
		// Each call pops one Intent, so the loop drains them all. The click must start both
		// MainActivity and WebViewActivity, in either order.
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
			if (next.getComponent().getClassName().equals(WebViewActivity.class.getName())) {
				page = next;
			}
			mainStarted |= next.getComponent().getClassName().equals(MainActivity.class.getName());
		}
		assertTrue(mainStarted);
		assertEquals(pageUrl, page.getStringExtra("url"));
	}

	@Test
	public void loginHandedToMainIsKeptSoTheNextStartSkipsThePhoneCheck() throws Exception {
		// Cached singletons are cleared so they are rebuilt from the preferences written in this
		// test, not left over from another.
		TestSupport.clearInstances(SettingsManager.class, ConnectionManager.class);
		AppPreferences.getInstance().setUserLastLoginTime(-1L);
		// Building MainActivity with these extras is what stores the login; nothing it starts is
		// inspected.
		Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("phone", "13900000002").putExtra("staticPassword", "abc123")).setup();

		LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), waitForNextScreen(shadowOf(activity)).getComponent().getClassName());
		// authenticate(null) sends a gateway request; the wait ends once the stub has recorded
		// /gateway/auth, whose password must be the one handed in.
		ConnectionManager.getInstance().authenticate(null);
		TestSupport.waitFor(() -> server.last("/gateway/auth") != null);
		assertEquals("abc123", server.last("/gateway/auth").param("password"));
	}
}
