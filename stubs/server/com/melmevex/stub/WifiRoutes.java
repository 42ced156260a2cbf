/* The stand-in server's paths for Wi-Fi tab, portal gateway, auth, online time; seed data in seed-wifi.json. */
package com.melmevex.stub;

final class WifiRoutes {

	static void register(StubServer server) {
	}
}
