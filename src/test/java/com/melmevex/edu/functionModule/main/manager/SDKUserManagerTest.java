/*
 * These tests exercise SDK login against a fresh stub server and stub IM server. A good password
 * returns 200, puts the account online in IM, and lets the started services fill contacts and
 * offline messages. A login also gives the web module a session cookie, and an update that changes
 * only the avatar keeps the stored name. A wrong password returns 401, leaves IM offline, and is
 * still sent as its MD5 hash.
 */
package com.melmevex.edu.functionModule.main.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.util.Md5Util;
import com.melmevex.edu.web.WebViewActivity;
import com.melmevex.stub.EduImServer;
import com.melmevex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.melmevex.edu.EduTestSupport.contacts;
import static com.melmevex.edu.EduTestSupport.loginThroughSdk;
import static com.melmevex.edu.EduTestSupport.messages;
import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SDKUserManagerTest {

	private StubServer server;
	private EduImServer im;

	/**
	 * Each test gets its own stub server and IM server, so the online state and the recorded
	 * requests do not carry over between tests.
	 */
	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		im = EduTestSupport.startIm(server);
	}

	@Test
	public void loginWithoutTheScreenLogsInToImAndServicesFillContactsAndOfflineMessages() throws Exception {
		List<Integer> codes = loginThroughSdk("13800000001", "123456");

		assertEquals(Collections.singletonList(200), codes);
		assertTrue(im.isOnline("13800000001"));
		// Checks which device token reached the login request.
		assertEquals("device-1", server.last("/Auth/userLogin").param("devices_token"));
		// Contacts and offline messages are fetched by services the login started. They are run
		// here, and the results are polled because the fetch is asynchronous.
		EduTestSupport.runStartedServices();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return contacts("13800000001").size() == 2 && !messages(1, "13800000001", "13800000003").isEmpty();
			}
		});
		assertEquals(Arrays.asList("13800000002", "13800000003"), contacts("13800000001"));
		assertEquals(Collections.singletonList("作业记得周三前交"), messages(1, "13800000001", "13800000003"));
	}

	@Test
	public void loginGivesTheWebModuleThePortalSessionAndAnAvatarOnlyUpdateKeepsTheName() throws Exception {
		assertEquals(Collections.singletonList(200), loginThroughSdk("13800000001", "123456"));
		String page = "http://portal.school-net.example/index.php/Yingxin/index";
		Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("chooseModel", page)).setup();
		String cookie = CookieManager.getInstance().getCookie(page);
		// The cookie stored for the page's address must be a single PHPSESSID of 32 lowercase hex
		// digits.
		assertTrue(cookie, cookie.matches("PHPSESSID=[0-9a-f]{32}"));

		List<Integer> codes = new ArrayList<Integer>();
		// The name passed is empty and only the avatar path is set. The stored real name must stay
		// as it was, and the avatar must be stored.
		new SDKUserManager(RuntimeEnvironment.getApplication()).updateUserInfo("13800000001", "", 0, "/upload/me.png",
				EduTestSupport.recording(codes));
		assertEquals(Collections.singletonList(200), EduTestSupport.waitForCodes(codes));
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
		assertEquals("张明", stored.getString("EDU_SHARE_TRUE_UNAME", null));
		assertEquals("/upload/me.png", stored.getString("SHARE_LOGIN_AVATAR", null));
	}

	@Test
	public void wrongPasswordIsReported401AndNoImLoginIsMade() throws Exception {
		List<Integer> codes = loginThroughSdk("13800000001", "000000");

		// The SDK reports the server's 401 as its only code.
		assertEquals(Collections.singletonList(401), codes);
		// The password never travels in plain text: reqpass holds its MD5.
		assertEquals(Md5Util.md5("000000"), server.last("/Auth/userLogin").param("reqpass"));
		assertFalse(im.isOnline("13800000001"));
	}
}
