/*
 * Follows the connectivity broadcast path against StubServer: a broadcast with no active network
 * marks an online connection as dropped. A later broadcast, once Wi-Fi is back, leads to a gateway
 * auth request with the stored password and the state returning to online. The second half starts
 * from the dropped state the first half leaves, so the two broadcasts must stay in this order.
 */
package com.melmevex.gwifi.functions.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.NetworkUtil;
import com.melmevex.gwifi.util.SettingsManager;
import com.melmevex.stub.StubServer;
import com.melmevex.stub.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckNetWorkReceiverTest {

	@Test
	public void droppedConnectionReauthenticatesWhenWifiReturns() throws Exception {
		// Runs before the stub server starts and before any getInstance() call below, so no
		// instance left from another test is used here.
		TestSupport.clearInstances(NetworkUtil.class, SettingsManager.class, ConnectionManager.class);
		StubServer server = StubServer.start();
		AppPreferences.getInstance().setPhone("13900000002");
		AppPreferences.getInstance().setUserStaticPassword("abc123");
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connection starts online, so the drop has a state to change from.
		ConnectionManager.getInstance().getConnection().setState(ConnectionManager.STATE_ONLINE);

		// Wi-Fi drops: the online connection is marked dropped.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is delivered through the main looper, so it must be idled before the
		// receiver's effect can be asserted.
		ShadowLooper.idleMainLooper();
		assertEquals(ConnectionManager.STATE_DROPPED, ConnectionManager.getInstance().getConnection().getState());

		// Wi-Fi is back on the GiWiFi network: the gateway is authenticated again.
		TestSupport.onWifi();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Reauthentication goes over the network to the stub server, so one idle is not enough.
		// idleUntil keeps running the looper until the state is back to online.
		TestSupport.idleUntil(() -> ConnectionManager.getInstance().getConnection().getState() == ConnectionManager.STATE_ONLINE);
		// The stub keeps the last /gateway/auth request it got, and its password parameter must be
		// the static password stored above.
		assertEquals("abc123", server.last("/gateway/auth").param("password"));
		assertEquals(ConnectionManager.STATE_ONLINE, ConnectionManager.getInstance().getConnection().getState());
	}
}
