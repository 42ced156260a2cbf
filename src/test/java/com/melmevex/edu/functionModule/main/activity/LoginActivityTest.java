/*
 * Tests LoginActivity against a fresh StubServer and EduImServer for each test. Empty fields are
 * refused locally with a toast. A wrong password shows the refusal toast and keeps the account
 * offline. A correct login opens MainActivity2 and, once the recorded services run, fills the
 * contact and offline message stores.
 */
package com.melmevex.edu.functionModule.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.melmevex.edu.EduTestSupport;
import com.melmevex.edu.R;
import com.melmevex.edu.circle.ChatMainFragment;
import com.melmevex.edu.util.Md5Util;
import com.melmevex.stub.EduImServer;
import com.melmevex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static com.melmevex.edu.EduTestSupport.contacts;
import static com.melmevex.edu.EduTestSupport.messages;
import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private StubServer server;
	private EduImServer im;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start();
		// startIm also resets the singletons and the database helper, so each test starts from
		// this Application.
		im = EduTestSupport.startIm(server);
	}

	/**
	 * Fills the two fields and clicks login. Anything asynchronous the click starts is left for
	 * the caller to wait on.
	 */
	private static LoginActivity loginWith(String phone, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.phone_et)).setText(phone);
		((EditText) activity.findViewById(R.id.static_password_et)).setText(password);
		activity.findViewById(R.id.login_btn).performClick();
		return activity;
	}

	@Test
	public void emptyPhoneOrPasswordIsRefusedBeforeAnyRequest() {
		LoginActivity activity = loginWith("", "123456");
		assertEquals(activity.getString(R.string.hint_uname_empty), ShadowToast.getTextOfLatestToast());

		activity = loginWith("13800000001", "");
		assertEquals(activity.getString(R.string.hint_pwd_empty), ShadowToast.getTextOfLatestToast());
		// Checked after both refusals: neither one reached the portal's login path.
		assertNull(server.last("/Auth/userLogin"));
	}

	@Test
	public void wrongPasswordShowsThePortalsRefusalAndStaysOnTheScreen() throws Exception {
		final LoginActivity activity = loginWith("13800000001", "000000");

		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.getString(R.string.hint_login_info_error).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(activity.getString(R.string.hint_login_info_error), ShadowToast.getTextOfLatestToast());
		// The password is sent hashed as reqpass, so the server sees Md5Util.md5 of the typed
		// text.
		assertEquals(Md5Util.md5("000000"), server.last("/Auth/userLogin").param("reqpass"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A refused portal login must not go on to log in to the IM server.
		assertFalse(im.isOnline("13800000001"));
	}

	@Test
	public void loginThroughPortalAndImOpensMainScreenAndServicesFillContactsAndOfflineMessages() throws Exception {
		final Activity activity = loginWith("13800000001", "123456");
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity removes the intent, so it is kept in next for the checks
				// below.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});

		assertEquals(MainActivity2.class.getName(), next[0].getComponent().getClassName());
		assertTrue(im.isOnline("13800000001"));
		// The login screen finishes itself after starting the main screen.
		assertTrue(activity.isFinishing());
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class, next[0]).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("chat") instanceof ChatMainFragment);

		// The contact and message stores stay empty until the recorded services are run here.
		EduTestSupport.runStartedServices();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return contacts("13800000001").size() == 2 && !messages(1, "13800000001", "13800000002").isEmpty()
						&& !messages(2, "13800000001", "2001").isEmpty();
			}
		});
		assertEquals(Arrays.asList("13800000002", "13800000003"), contacts("13800000001"));
		assertEquals(Collections.singletonList("明天上午十点图书馆见"), messages(1, "13800000001", "13800000002"));
		assertEquals(Collections.singletonList("班会改到教三305"), messages(2, "13800000001", "2001"));
	}
}
