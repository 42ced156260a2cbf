/* The stand-in server's paths for home tab, product lists, downloads; seed data in seed-home.json. */
package com.melmevex.stub;

final class HomeRoutes {

	static void register(StubServer server) {
	}
}
