/* The stand-in server's paths for log-in and account; seed data in seed-account.json. */
package com.melmevex.stub;

final class AccountRoutes {

	static void register(StubServer server) {
	}
}
