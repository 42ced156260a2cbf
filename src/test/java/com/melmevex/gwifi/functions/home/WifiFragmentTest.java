/*
 * Hosts WifiFragment on its own and drives its status screen through simulated Wi-Fi states and
 * StubServer answers. setUp clears cached singletons, starts the server and stores the phone
 * number and static password used for the gateway login. connectTo fakes a connected network
 * through Robolectric's WifiManager and WifiInfo shadows, and start() builds the host activity.
 * statusIs waits for the status text at a given index of wifi_status_texts; as goOnline shows,
 * index 8 is connected but offline with the action button ready, and 10 is online. The tests cover
 * turning Wi-Fi on, the user screen, gateway login and logout, a wrong account password, a short
 * Wi-Fi password, the expiry reminder, the user level and the update dialog.
 */
package com.melmevex.gwifi.functions.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.functions.temp.UserActivity;
import com.melmevex.gwifi.functions.temp.UserLevelActivity;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.NetworkUtil;
import com.melmevex.gwifi.util.SettingsManager;
import com.melmevex.stub.StubServer;
import com.melmevex.stub.TestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.melmevex.stub.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiFragmentTest {

	/**
	 * Hosts the Wi-Fi tab as the main screen's first tab does (MainActivity itself needs every tab of
	 * the app in the build).
	 */
	public static class Host extends BaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout content = new FrameLayout(this);
			content.setId(R.id.content);
			setContentView(content);
			// commitNow attaches the fragment synchronously, so its views exist as soon as setup()
			// returns.
			getSupportFragmentManager().beginTransaction().add(R.id.content, new WifiFragment()).commitNow();
		}
	}

	private StubServer server;
	private WifiManager wifiManager;
	private Host host;

	@Before
	public void setUp() throws Exception {
		// Singletons from an earlier test hold that test's Application.
		TestSupport.clearInstances(NetworkUtil.class, SettingsManager.class, ConnectionManager.class);
		server = StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// This phone number is what the gateway auth request carries, as hotspotAuthGoesOnline
		// checks through its phone parameter; wrongAccountPassword overwrites the password before
		// going online.
		AppPreferences.getInstance().setPhone("13900000002");
		AppPreferences.getInstance().setUserStaticPassword("abc123");
	}

	private void connectTo(String ssid, String bssid) {
		wifiManager.setWifiEnabled(true);
		// The shadow factory creates the WifiInfo; its SSID and BSSID describe the access point
		// that WifiManager reports as connected.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(wifiManager).setConnectionInfo(info);
		TestSupport.onWifi();
	}

	private void start() {
		host = Robolectric.buildActivity(Host.class).setup().get();
	}

	private TextView status() {
		return (TextView) host.findViewById(R.id.wifi_alert_tv);
	}

	private Button action() {
		return (Button) host.findViewById(R.id.wifi_action_bt);
	}

	private Callable<Boolean> statusIs(final int index) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The expected text is read from the resource array on every call, so the tests
				// follow the app's own wording; an index beyond the array throws inside the wait.
				return status().getText().toString().equals(
						host.getResources().getStringArray(R.array.wifi_status_texts)[index]);
			}
		};
	}

	private WifiFragment page() {
		return (WifiFragment) host.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private int count(String path) {
		int n = 0;
		// Counting exact path matches in server.received lets a test wait for a repeat call, such
		// as a second /user/info request.
		for (StubServer.Request request : server.received) {
			if (request.path.equals(path)) {
				n++;
			}
		}
		return n;
	}

	private void goOnline() throws Exception {
		connectTo("GiWiFi", "aa:bb:cc:dd:ee:01");
		start();
		// Once connected to the hotspot, the fragment settles on status 8. The click starts
		// gateway auth, and status 10 is reached once StubServer accepts the login.
		waitFor(statusIs(8));
		action().performClick();
		waitFor(statusIs(10));
	}

	@Test
	public void wifiOffShowsOffStateAndTurnsItOn() throws Exception {
		wifiManager.setWifiEnabled(false);
		start();
		assertEquals(View.VISIBLE, host.findViewById(R.id.wifi_close_rl).getVisibility());
		assertEquals("WiFi已关闭", status().getText().toString());

		Button enable = (Button) host.findViewById(R.id.wifi_open);
		enable.performClick();
		assertTrue(wifiManager.isWifiEnabled());
		// The turn-on button stays disabled after the tap and is enabled again only once the
		// state-change broadcast below has been handled.
		assertFalse(enable.isEnabled());

		// The test sends the enabled-after-enabling state change itself, then idles the looper so
		// the fragment's receiver can update the status and the panel.
		host.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED)
				.putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
		ShadowLooper.idleMainLooper();
		assertEquals("WiFi已开启", status().getText().toString());
		assertEquals(View.GONE, host.findViewById(R.id.wifi_close_rl).getVisibility());
		assertTrue(enable.isEnabled());
	}

	@Test
	public void userCenterEntryOpensUserScreen() {
		wifiManager.setWifiEnabled(false);
		start();
		host.findViewById(R.id.wifi_user_center).performClick();
		// Read from the application's shadow, which records the activity the fragment started.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void hotspotAuthGoesOnlineWithTimerAndLogoutGoesOffline() throws Exception {
		goOnline();
		assertEquals("下线", action().getText().toString());
		assertEquals("13900000002", server.last("/gateway/auth").param("phone"));
		final TextView timer = (TextView) host.findViewById(R.id.wifi_fragment_online_time);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return timer.getVisibility() == View.VISIBLE;
			}
		});
		// The online timer shows hh:mm:ss, for example 00:00:01 just after login.
		assertTrue(timer.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));

		action().performClick();
		waitFor(statusIs(8));
		assertEquals("一键上网", action().getText().toString());
		assertEquals(View.GONE, timer.getVisibility());
		// After logout the seeded gateway state reads authState 1, the same value it holds after
		// the refused login in the next test.
		assertEquals(1, server.seed("wifi").getAsJsonObject("gateway").get("authState").getAsInt());
	}

	@Test
	public void wrongAccountPasswordStaysOfflineAndSaysSo() throws Exception {
		AppPreferences.getInstance().setUserStaticPassword("wrong-pass");
		connectTo("GiWiFi", "aa:bb:cc:dd:ee:01");
		start();
		waitFor(statusIs(8));
		final WifiFragment page = page();
		action().performClick();
		// checking is set synchronously by the click and cleared once the auth answer has been
		// handled. The wait ends on that flag, because the status never moves off index 8.
		assertTrue(page.checking);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !page.checking;
			}
		});
		assertEquals(host.getResources().getStringArray(R.array.wifi_status_texts)[8], status().getText().toString());
		assertEquals(1, server.seed("wifi").getAsJsonObject("gateway").get("authState").getAsInt());
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortWifiPasswordIsRefusedAndWrongOneShown() throws Exception {
		wifiManager.setWifiEnabled(true);
		// A secured network (WPA2-PSK) at -50 dBm is in the scan results but not connected, so
		// tapping the action button asks for its password.
		ScanResult own = new ScanResult();
		own.SSID = "GiWiFi";
		own.BSSID = "aa:bb:cc:dd:ee:02";
		own.capabilities = "[WPA2-PSK-CCMP][ESS]";
		own.level = -50;
		shadowOf(wifiManager).setScanResults(Arrays.asList(own));
		start();
		action().performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		((EditText) dialog.findViewById(R.id.wifi_password_et)).setText("1234");
		dialog.findViewById(R.id.wifi_password_ok).performClick();
		// A 4-character password is refused with a toast, and no network configuration is added.
		assertEquals("密码至少8位", ShadowToast.getTextOfLatestToast());
		assertTrue(wifiManager.getConfiguredNetworks().isEmpty());

		((EditText) dialog.findViewById(R.id.wifi_password_et)).setText("12345678");
		dialog.findViewById(R.id.wifi_password_ok).performClick();
		// 8 characters are accepted, and the key is stored inside quotes, the form
		// WifiConfiguration uses for a text passphrase.
		assertEquals("\"12345678\"", wifiManager.getConfiguredNetworks().get(0).preSharedKey);
		// An authentication error from the supplicant is what switches the status to the
		// wrong-password text.
		host.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
		ShadowLooper.idleMainLooper();
		assertEquals("WiFi密码错误", status().getText().toString());
	}

	@Test
	public void expiryUnderThreeDaysRemindsOnceThatDay() throws Exception {
		JsonObject plan = server.seed("wifi").getAsJsonObject("plan");
		// 3600 seconds, one hour, is under three days, so going online brings up the reminder
		// dialog.
		plan.addProperty("remain_time_seconds", 3600);
		goOnline();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog reminder = ShadowDialog.getLatestDialog();
		assertEquals("您的套餐或试用期即将到期，是否充值或办理业务？",
				((TextView) reminder.findViewById(R.id.content)).getText().toString());
		reminder.findViewById(R.id.add_bt).performClick();
		Intent recharge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The recharge address carries the stored phone number as its account parameter.
		assertEquals("http://login.wifiportal.example/user/recharge?account=13900000002", recharge.getStringExtra("url"));

		// A second user-info answer the same day brings no second reminder.
		int shown = ShadowDialog.getShownDialogs().size();
		// Reporting success again makes the fragment fetch user info a second time; waiting until
		// two /user/info requests exist confirms that second fetch took place.
		page().setConnectStatus(WifiFragment.ConnectStatus.SUCCESS, true);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return count("/user/info") == 2;
			}
		});
		// The sleep and the idle give the second answer time to reach the main thread, so an
		// unwanted dialog would already be counted when the totals are compared.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void userInfoFillsTheLevelScreenOfANonMember() throws Exception {
		// The level name starts empty, and the user-info answer during goOnline fills it, which is
		// what the wait detects.
		AppPreferences.getInstance().setUserLevelName("");
		goOnline();
		waitFor(() -> !AppPreferences.getInstance().getUserLevelName().isEmpty());
		assertEquals(0, AppPreferences.getInstance().getUserLevel());

		UserLevelActivity level = Robolectric.buildActivity(UserLevelActivity.class).setup().get();
		assertEquals("普通用户", ((TextView) level.findViewById(R.id.level_tv)).getText().toString());
		// A non-member at level 0 is shown two level entries.
		assertEquals(2, ((ListView) level.findViewById(R.id.user_level_gv)).getAdapter().getCount());
	}

	@Test
	public void offeredUpdateShowsItsDialog() throws Exception {
		JsonObject version = server.seed("wifi").getAsJsonObject("version");
		// A versionCode above the app's own makes the check offer an update, and the dialog shows
		// the seeded description.
		version.addProperty("versionCode", 302000000);
		version.addProperty("description", "新版本更稳定");
		// With Wi-Fi off, the gateway flow does not run, but the version check still does.
		wifiManager.setWifiEnabled(false);
		start();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新版本更稳定", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		assertEquals("安装", ((Button) dialog.findViewById(R.id.add_bt)).getText().toString());
	}

	@Test
	public void noUpdateWhenServerVersionIsNotNewer() throws Exception {
		wifiManager.setWifiEnabled(false);
		start();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.last("/app/checkVersion") != null;
			}
		});
		// Once the check request has been seen, a short real wait and a looper idle let its answer
		// be handled, so a null latest dialog means no dialog was shown.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
