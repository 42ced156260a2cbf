/* The stand-in server's paths for news, search, notices, feedback, red packets, dig; seed data in seed-content.json. */
package com.melmevex.stub;

final class ContentRoutes {

	static void register(StubServer server) {
	}
}
