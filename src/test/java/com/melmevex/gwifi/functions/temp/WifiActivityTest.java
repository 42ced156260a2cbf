/*
 * Feeds fake scan results through the shadow WifiManager and checks the Wi-Fi picker. Entries with
 * the same SSID merge into one row, and stronger networks come first. Picking a secured network
 * asks for a password, saves a configuration and closes the screen.
 */
package com.melmevex.gwifi.functions.temp;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmevex.gwifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiActivityTest {

	/**
	 * Sets the SSID, the capability string and the signal level in dBm directly on a new
	 * ScanResult.
	 */
	private static ScanResult network(String ssid, String caps, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.capabilities = caps;
		result.level = level;
		return result;
	}

	@Test
	public void listsNearbyNetworksStrongestFirstAndConnectsWithPassword() {
		WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Two entries share a secured SSID at -70 and -40, and an open one sits at -80. Two rows
		// means the same names merged, and the secured one ranks first because its best level,
		// -40, beats -80.
		shadowOf(wifiManager).setScanResults(Arrays.asList(network("Cafe", "[ESS]", -80),
				network("GiWiFi", "[WPA2-PSK-CCMP][ESS]", -70), network("GiWiFi", "[WPA2-PSK-CCMP][ESS]", -40)));
		WifiActivity activity = Robolectric.buildActivity(WifiActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.wifi_list_lv);
		assertEquals(2, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.wifi_group_title);
		assertEquals("GiWiFi", first.getText().toString());

		list.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.wifi_password_et)).setText("goodpass");
		dialog.findViewById(R.id.wifi_password_ok).performClick();
		// WifiConfiguration holds the SSID and preSharedKey wrapped in double quotes, the
		// platform's form for text values.
		assertEquals("\"GiWiFi\"", wifiManager.getConfiguredNetworks().get(0).SSID);
		assertEquals("\"goodpass\"", wifiManager.getConfiguredNetworks().get(0).preSharedKey);
		assertTrue(activity.isFinishing());
	}
}
