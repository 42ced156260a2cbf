/* The stand-in server's paths for template pages, browser, forms; seed data in seed-template.json. */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class TemplateRoutes {

	/** {resultCode: 0, resultMsg, data} with data an object. */
	private static StubServer.Reply answer(JsonObject data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("resultCode", 0);
		answer.addProperty("resultMsg", "");
		answer.add("data", data);
		return StubServer.Reply.json(answer);
	}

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
		// HttpRequester.requestNotifyList: the latest school notices.
		server.route("/notify/list", new StubServer.Handler() {
			@Override
			public StubServer.Reply handle(StubServer.Request request) {
				JsonObject data = new JsonObject();
				data.add("notify_list", server.seed("template").get("notify_list"));
				return answer(data);
			}
		});
		// HttpRequester.requestNewsList: the school's news.
		server.route("/school/news", new StubServer.Handler() {
			@Override
			public StubServer.Reply handle(StubServer.Request request) {
				JsonObject data = new JsonObject();
				data.add("news_list", server.seed("template").get("news_list"));
				return answer(data);
			}
		});
		// A form's action URL (FormActivity posts the fields there): keeps what it receives.
		server.route("/form/submit", new StubServer.Handler() {
			@Override
			public StubServer.Reply handle(StubServer.Request request) {
				JsonObject form = new JsonObject();
				for (Map.Entry<String, String> param : request.params.entrySet()) {
					form.addProperty(param.getKey(), param.getValue());
				}
				JsonObject template = server.seed("template");
				if (!template.has("forms")) {
					template.add("forms", new JsonArray());
				}
				template.getAsJsonArray("forms").add(form);
				JsonObject answer = new JsonObject();
				answer.addProperty("resultCode", 0);
				answer.addProperty("resultMsg", "提交成功");
				answer.addProperty("data", "");
				return StubServer.Reply.json(answer);
			}
		});
	}
}
