/*
 * Drives the account screens end to end under Robolectric against a StubServer started before each
 * test. The flows covered are the phone check, registration with an SMS code, password log-in,
 * refusals, the frozen-account dialog and the error screen. Each test builds an activity, fills
 * fields through type and clicks a button. It then waits with nextStarted or waitFor, because the
 * request finishes in the background. Only then does it assert on toasts, dialogs, the next
 * Intent's extras or what the stub recorded and stored. Log-in tests call portalMode before
 * building their activity.
 */
package com.melmevex.gwifi.functions.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Started before every test; all later checks through server.last and server.seed read
		// this instance.
		server = StubServer.start();
	}

	/** The next screen the activity starts, waited for. */
	private static Intent nextStarted(final Activity activity) throws Exception {
		// The one-slot array lets the anonymous Callable hand back the Intent it found, since it
		// can capture only effectively final locals.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity removes the Intent it returns, so the found one is kept
				// in next[0] instead of being read again after the wait.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/**
	 * The text is set directly rather than typed, and the id must name an EditText or the cast
	 * fails.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Log-in goes straight to the server in portal mode (no environment probe). */
	private static void portalMode() {
		// These preferences stay set for the rest of the test, so call this before the log-in
		// activity is built and clicked.
		AppPreferences.getInstance().setPortal(true);
		AppPreferences.getInstance().setProtalHost("gw.wifiportal.example");
	}

	@Test
	public void emptyPhoneIsRefusedByTheScreensOwnCheck() {
		CheckPhoneActivity activity = Robolectric.buildActivity(CheckPhoneActivity.class).setup().get();

		// Nothing was typed, so the refusal must come from the screen itself: the toast shows and
		// no /user/checkPhone request reaches the stub.
		activity.findViewById(R.id.new_ui_next).performClick();

		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(server.last("/user/checkPhone"));
	}

	@Test
	public void unknownPhoneRegistersWithTheSmsCodeAndOpensMain() throws Exception {
		final String phone = "13912345678";
		CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class).setup().get();
		type(check, R.id.new_ui_et, phone);
		check.findViewById(R.id.new_ui_next).performClick();
		Intent toRegister = nextStarted(check);
		assertEquals(RegisterUserActivity.class.getName(), toRegister.getComponent().getClassName());
		assertEquals(phone, toRegister.getStringExtra("phone"));

		RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class, toRegister).setup().get();
		// The stub keeps each code it issues under its account seed, keyed by phone. The test
		// reads the code back from there instead of knowing it in advance.
		register.findViewById(R.id.send_code_btn).performClick();
		final JsonObject codes = server.seed("account").getAsJsonObject("codes");
		// The success toast marks the code request as done, so the codes object can be read safely
		// after it.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "获取验证码成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(codes.has(phone));
		type(register, R.id.verify_code_et, codes.get(phone).getAsString());
		type(register, R.id.static_password_et, "pass1234");
		register.findViewById(R.id.register_btn).performClick();
		Intent toMain = nextStarted(register);

		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals(phone, toMain.getStringExtra("phone"));
		assertEquals("pass1234", toMain.getStringExtra("staticPassword"));
		// Registration is checked on both sides: the password travels to MainActivity in the
		// Intent and is stored for this phone in the stub's users.
		assertEquals("pass1234", server.seed("account").getAsJsonObject("users").getAsJsonObject(phone)
				.get("password").getAsString());
	}

	@Test
	public void knownPhoneLogsInWithItsPasswordAndOpensMain() throws Exception {
		portalMode();
		CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class).setup().get();
		// This number must already be known to the stub, so the phone check routes to
		// LoginThirdActivity rather than registration.
		type(check, R.id.new_ui_et, "13900000002");
		check.findViewById(R.id.new_ui_next).performClick();
		Intent toLogin = nextStarted(check);
		assertEquals(LoginThirdActivity.class.getName(), toLogin.getComponent().getClassName());

		// LoginThirdActivity is held as LoginNewActivity, its supertype; its phone field is filled
		// from the forwarded Intent's phone extra.
		LoginNewActivity login = Robolectric.buildActivity(LoginThirdActivity.class, toLogin).setup().get();
		assertEquals("13900000002", ((TextView) login.findViewById(R.id.phone_et)).getText().toString());
		type(login, R.id.static_password_et, "abc123");
		login.findViewById(R.id.login_btn).performClick();
		Intent toMain = nextStarted(login);

		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals("13900000002", toMain.getStringExtra("phone"));
		assertEquals("abc123", toMain.getStringExtra("staticPassword"));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		portalMode();
		// Built directly with a phone extra, skipping the phone check screen.
		final LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class,
				new Intent().putExtra("phone", "13900000002")).setup().get();
		type(login, R.id.static_password_et, "wrong99");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "密码不正确".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// After the server refuses, the screen must stay open and start nothing.
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(!login.isFinishing());
	}

	@Test
	public void frozenAccountShowsTheContactSupportDialog() throws Exception {
		portalMode();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The phone field takes this account name, which the stub is expected to answer as frozen.
		// The answer shows as a dialog that has an add_bt button.
		type(login, R.id.phone_et, "gwifi_frozen");
		type(login, R.id.static_password_et, "abc123");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.findViewById(R.id.add_bt) != null;
			}
		});

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog.findViewById(R.id.add_bt));
		assertEquals("该账号已冻结,请联系客服", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		assertEquals("联系客服", ((TextView) dialog.findViewById(R.id.add_bt)).getText().toString());
		// The dialog's button places a call, seen as an ACTION_DIAL Intent started from the
		// activity.
		dialog.findViewById(R.id.add_bt).performClick();
		assertEquals(Intent.ACTION_DIAL, shadowOf(login).getNextStartedActivity().getAction());
	}

	@Test
	public void loginErrorScreenShowsTheErrorUnderItsTitleBar() {
		// Needs no server: the errinfo extra is shown unchanged in login_error_info, under the
		// title bar.
		LoginErrorActivity activity = Robolectric.buildActivity(LoginErrorActivity.class,
				new Intent().putExtra("errinfo", "认证失败")).setup().get();

		assertEquals("认证失败", ((TextView) activity.findViewById(R.id.login_error_info)).getText().toString());
		assertNotNull(activity.findViewById(R.id.title_main_tv));
	}
}
