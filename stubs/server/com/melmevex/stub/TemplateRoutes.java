/* The stand-in server's paths for template pages, browser, forms; seed data in seed-template.json. */
package com.melmevex.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class TemplateRoutes {

	static void register(final StubServer server) {
		// HttpRequester.requestLayoutData: the page's layout JSON as data (an object).
		server.route("/template/layout", request -> StubServer.Reply.result(0, "", server.seed("template").get("layout")));
		// HttpRequester.requestNotifyList: the latest school notices.
		server.route("/notify/list", request -> {
			JsonObject data = new JsonObject();
			data.add("notify_list", server.seed("template").get("notify_list"));
			return StubServer.Reply.result(0, "", data);
		});
		// HttpRequester.requestNewsList: the school's news.
		server.route("/school/news", request -> {
			JsonObject data = new JsonObject();
			data.add("news_list", server.seed("template").get("news_list"));
			return StubServer.Reply.result(0, "", data);
		});
		// A form's action URL (FormActivity posts the fields there; tests read them from the requests received).
		server.route("/form/submit", request -> StubServer.Reply.result(0, "提交成功", new JsonPrimitive("")));
	}
}
