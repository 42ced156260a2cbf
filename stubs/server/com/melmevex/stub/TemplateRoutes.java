/* The stand-in server's paths for template pages, browser, forms; seed data in seed-template.json. */
package com.melmevex.stub;

import com.google.gson.JsonObject;

final class TemplateRoutes {

	static void register(final StubServer server) {
		// HttpRequester.requestLayoutData: the page's layout JSON as data (an object).
		server.route("/template/layout", new StubServer.Handler() {
			@Override
			public StubServer.Reply handle(StubServer.Request request) {
				JsonObject answer = new JsonObject();
				answer.addProperty("resultCode", 0);
				answer.addProperty("resultMsg", "");
				answer.add("data", server.seed("template").get("layout"));
				return StubServer.Reply.json(answer);
			}
		});
	}
}
