/* The stand-in server's paths for template pages, browser, forms; seed data in seed-template.json. */
package com.melmevex.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class TemplateRoutes {

	static void register(final StubServer server) {
		// HttpRequester.requestLayoutData: the layout JSON of the templateType's page as data (an object); a type
		// with no page answers resultCode 1.
		server.route("/template/layout", request -> {
			JsonObject layouts = server.seed("template").getAsJsonObject("layouts");
			String type = request.param("templateType");
			return layouts.has(type) ? StubServer.Reply.result(0, "", layouts.get(type))
					: StubServer.Reply.result(1, "没有该页面", null);
		});
		// HttpRequester.requestNotifyList: one page (10) of the latest school notices (the app asks page 0: the first).
		server.route("/notify/list", request -> {
			JsonObject data = new JsonObject();
			data.add("notify_list", StubServer.page(server.seed("template").getAsJsonArray("notify_list"),
					Math.max(1, Integer.parseInt(request.param("page"))), 10));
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
