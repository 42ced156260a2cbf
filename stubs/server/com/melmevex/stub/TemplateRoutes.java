/* The stand-in server's paths for template pages, browser, forms; seed data in seed-template.json. */
package com.melmevex.stub;

final class TemplateRoutes {

	static void register(StubServer server) {
	}
}
