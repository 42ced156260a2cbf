/* The stand-in server's paths for news, search, notices, feedback, red packets, dig; seed data in seed-content.json. */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ContentRoutes {

	static void register(final StubServer server) {
		// AccountRequests.getNewsList: {dataList, totalPageSize}, pages from 1.
		server.route("/newsList", request -> {
			JsonArray news = server.seed("content").getAsJsonArray("news");
			int pageSize = Integer.parseInt(request.param("pageSize"));
			JsonObject answer = new JsonObject();
			answer.add("dataList", StubServer.page(news, Integer.parseInt(request.param("page")), pageSize));
			answer.addProperty("totalPageSize", (news.size() + pageSize - 1) / pageSize);
			return StubServer.Reply.json(answer);
		});
		// AccountRequests.getHeaderImages: {dataList} of {title, imageUrl}.
		server.route("/headerImages", request -> {
			JsonObject answer = new JsonObject();
			answer.add("dataList", server.seed("content").getAsJsonArray("headerImages"));
			return StubServer.Reply.json(answer);
		});
		// HttpRequester.requestHotWords: data.words.
		server.route("/search/hotWords", request -> {
			JsonObject data = new JsonObject();
			data.add("words", server.seed("content").getAsJsonArray("hotWords"));
			return StubServer.Reply.result(0, "", data);
		});
		// HttpRequester.searchCount: how many products of each type have the keyword in their name; match_type the
		// first type with any ("03" app, "01" video, "05" game).
		server.route("/search/count", request -> {
			String keyword = request.param("keyword");
			int app = matches(server, keyword, "03").size();
			int video = matches(server, keyword, "01").size();
			int game = matches(server, keyword, "05").size();
			JsonObject data = new JsonObject();
			data.addProperty("app", app);
			data.addProperty("video", video);
			data.addProperty("game", game);
			data.addProperty("book", 0);
			data.addProperty("match_type", app > 0 ? "03" : video > 0 ? "01" : game > 0 ? "05" : "00");
			return StubServer.Reply.result(0, "", data);
		});
		// AccountRequests.searchProducts: data.products, one page of those matching keyword and productType.
		server.route("/product/search", request -> {
			JsonArray found = matches(server, request.param("keyword"), request.param("productType"));
			JsonObject data = new JsonObject();
			data.add("products", StubServer.page(found, Integer.parseInt(request.param("page")),
					Integer.parseInt(request.param("pageSize"))));
			return StubServer.Reply.result(0, "", data);
		});
		registerFeedback(server);
		registerDig(server);
		// HttpRequester.requestXunYouLogin / requestXunYouTrial: the accelerator's token for the phone (the trial
		// answers with the same token).
		server.route("/xunyou/login", request -> xunYouToken(server, request.param("phone")));
		server.route("/xunyou/trial", request -> xunYouToken(server, request.param("phone")));
		// HttpRequester.requestAllNotify: data.notify_list, one page (10, from 1) of the school's notices.
		server.route("/notify/all", request -> {
			JsonObject data = new JsonObject();
			data.add("notify_list", StubServer.page(server.seed("content").getAsJsonArray("notices"),
					Integer.parseInt(request.param("page")), 10));
			return StubServer.Reply.result(0, "", data);
		});
	}

	private static void registerDig(final StubServer server) {
		// HttpRequester.requestDigConfig: data.adCfgList, the grid's cells.
		server.route("/dig/config", request -> {
			JsonObject data = new JsonObject();
			data.add("adCfgList", server.seed("content").getAsJsonObject("dig").getAsJsonArray("adCfgList"));
			return StubServer.Reply.result(0, "", data);
		});
		// HttpRequester.requestDigBalance: the beans a gain awards, its maximum and whether a gain is allowed.
		server.route("/dig/balance", request -> {
			JsonObject dig = server.seed("content").getAsJsonObject("dig");
			JsonObject data = new JsonObject();
			data.add("hitBeans", dig.get("hitBeans"));
			data.add("maxHitBeans", dig.get("maxHitBeans"));
			data.add("permitGain", dig.get("permitGain"));
			return StubServer.Reply.result(0, "", data);
		});
		// HttpRequester.requestDigGain: adds the beans to the kept balance.
		server.route("/dig/gain", request -> {
			JsonObject dig = server.seed("content").getAsJsonObject("dig");
			dig.addProperty("balance", dig.get("balance").getAsInt() + Integer.parseInt(request.param("beans")));
			return StubServer.Reply.result(0, "", null);
		});
	}

	private static void registerFeedback(final StubServer server) {
		// HttpRequester.postSuggestion: kept in content.suggestions.
		server.route("/suggest/add", request -> {
			JsonObject suggestion = new JsonObject();
			suggestion.addProperty("phone", request.param("phone"));
			suggestion.addProperty("content", request.param("content"));
			server.seed("content").getAsJsonArray("suggestions").add(suggestion);
			return StubServer.Reply.result(0, "", null);
		});
	}

	private static StubServer.Reply xunYouToken(StubServer server, String phone) {
		JsonObject xunyou = server.seed("content").getAsJsonObject("xunyou");
		JsonObject data = new JsonObject();
		data.add("access_token", xunyou.get("access_token"));
		data.add("refresh_token", xunyou.get("refresh_token"));
		data.addProperty("user_id", "xy" + phone);
		data.add("expires_in", xunyou.get("expires_in"));
		return StubServer.Reply.result(0, "", data);
	}

	private static JsonArray matches(StubServer server, String keyword, String productType) {
		JsonArray found = new JsonArray();
		for (com.google.gson.JsonElement element : server.seed("content").getAsJsonArray("products")) {
			JsonObject product = element.getAsJsonObject();
			if (product.get("productType").getAsString().equals(productType)
					&& product.get("productName").getAsString().contains(keyword)) {
				found.add(product);
			}
		}
		return found;
	}
}
