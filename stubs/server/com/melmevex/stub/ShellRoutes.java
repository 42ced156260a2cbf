/* The stand-in server's paths for splash, main screen, config, ads, push; seed data in seed-shell.json. */
package com.melmevex.stub;

final class ShellRoutes {

	static void register(StubServer server) {
	}
}
