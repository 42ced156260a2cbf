package com.melmevex.gwifi.functions.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.NetworkUtil;
import com.melmevex.gwifi.util.SettingsManager;
import com.melmevex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckNetWorkReceiverTest {

	@Test
	public void droppedConnectionReauthenticatesWhenWifiReturns() throws Exception {
		for (Class<?> c : new Class<?>[]{NetworkUtil.class, SettingsManager.class, ConnectionManager.class}) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		StubServer server = StubServer.start();
		AppPreferences.getInstance().setPhone("13900000002");
		AppPreferences.getInstance().setUserStaticPassword("abc123");
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		ConnectionManager.getInstance().getConnection().setState(ConnectionManager.STATE_ONLINE);

		// Wi-Fi drops: the online connection is marked dropped.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(ConnectionManager.STATE_DROPPED, ConnectionManager.getInstance().getConnection().getState());

		// Wi-Fi is back on the GiWiFi network: the gateway is authenticated again.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		for (int i = 0; i < 100 && ConnectionManager.getInstance().getConnection().getState() != ConnectionManager.STATE_ONLINE; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals("abc123", server.last("/gateway/auth").param("password"));
		assertEquals(ConnectionManager.STATE_ONLINE, ConnectionManager.getInstance().getConnection().getState());
	}
}
