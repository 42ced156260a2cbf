/*
 * Covers the device test screen: opening a report row's detail, running the full test to read the
 * re-login detail, and uploading the report to the stub server. setUp clears cached NetworkUtil,
 * SettingsManager and ConnectionManager instances. It then starts the stub, simulates Wi-Fi and
 * stores a phone and static password before the activity is built. Every test therefore starts
 * from the same connected, logged-in state.
 */
package com.melmevex.gwifi.functions.temp;

import android.content.Intent;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.NetworkUtil;
import com.melmevex.gwifi.util.SettingsManager;
import com.melmevex.stub.StubServer;
import com.melmevex.stub.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceTestActivityTest {

	private StubServer server;
	private DeviceTestActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.clearInstances(NetworkUtil.class, SettingsManager.class, ConnectionManager.class);
		server = StubServer.start();
		TestSupport.onWifi();
		AppPreferences.getInstance().setPhone("13900000002");
		AppPreferences.getInstance().setUserStaticPassword("abc123");
		activity = Robolectric.buildActivity(DeviceTestActivity.class).setup().get();
	}

	@Test
	public void reportRowOpensItsDetail() {
		activity.findViewById(R.id.lanxun).performClick();

		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DeviceTestDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The lanxun row passes type 2, which the detail screen shows as 域名解析检测 in its title.
		assertEquals(2, detail.getIntExtra("type", 0));
		DeviceTestDetailActivity shown = Robolectric.buildActivity(DeviceTestDetailActivity.class, detail).setup().get();
		assertEquals("域名解析检测", ((TextView) shown.findViewById(R.id.title_main_tv)).getText().toString());
	}

	@Test
	public void reloginDetailShowsTheCheckLogin() throws Exception {
		activity.findViewById(R.id.start_test).performClick();
		// Waiting for start_test to be enabled again marks the full run as done, so the relogin
		// detail has its result.
		TestSupport.waitFor(() -> activity.findViewById(R.id.start_test).isEnabled());
		activity.findViewById(R.id.relogin).performClick();

		Intent detail = shadowOf(activity).getNextStartedActivity();
		DeviceTestDetailActivity shown = Robolectric.buildActivity(DeviceTestDetailActivity.class, detail).setup().get();
		String success = ((TextView) shown.findViewById(R.id.report3)).getText().toString();
		// The check-login result must contain the stub's token for the stored phone; the text
		// itself is the failure message.
		assertTrue(success, success.contains("token-13900000002"));
	}

	@Test
	public void uploadSendsTheReportAndShowsTheAnswer() throws Exception {
		activity.findViewById(R.id.check_upload).performClick();
		// Any toast ends the wait, and the next line checks it was the success one; the stub keeps
		// the report with the stored phone.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13900000002", server.seed("wifi").getAsJsonArray("deviceReports").get(0).getAsJsonObject()
				.get("phone").getAsString());
	}
}
