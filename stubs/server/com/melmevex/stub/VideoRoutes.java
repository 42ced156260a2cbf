/* The stand-in server's paths for video, TV, live channels, play history; seed data in seed-video.json. */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class VideoRoutes {

	static void register(final StubServer server) {
		// VideoDataLoader.requestLiveChannels: page (from 1) of pageSize channels, resultCode 02x1001; data is the
		// page's TvMobile list (needMember 1: members only).
		server.route("/video/liveChannels", request -> {
			JsonArray all = server.seed("video").getAsJsonArray("liveChannels");
			int page = Integer.parseInt(request.param("page"));
			int size = Integer.parseInt(request.param("pageSize"));
			JsonArray data = new JsonArray();
			for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
				data.add(all.get(i));
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("resultCode", "02x1001");
			answer.add("data", data);
			return StubServer.Reply.json(answer);
		});
		// VideoDataLoader.requestLocalSources: whether the local (campus) source is reachable from the network given.
		server.route("/video/localSources", request -> {
			boolean local = false;
			for (JsonElement network : server.seed("video").getAsJsonArray("localNetworks")) {
				local |= network.getAsString().equalsIgnoreCase(request.param("network"));
			}
			JsonObject data = new JsonObject();
			data.addProperty("local", local);
			return answer(0, data);
		});
		// VideoDataLoader.requestVideoDetail / loadProduct: the product's detail (product, other, downloads with
		// their sources, sources, recommend); an unknown product answers resultCode 1.
		StubServer.Handler detail = request -> {
			JsonObject videos = server.seed("video").getAsJsonObject("videos");
			String id = request.param("productId");
			return videos.has(id) ? answer(0, videos.get(id)) : answer(1, null);
		};
		server.route("/video/detail", detail);
		server.route("/product/detail", detail);
		// VideoDataLoader.requestVideoList: the filter groups and one page (10) of the tag's videos.
		server.route("/video/list", request -> {
			JsonObject video = server.seed("video");
			JsonArray all = video.getAsJsonObject("lists").has(request.param("tagId"))
					? video.getAsJsonObject("lists").getAsJsonArray(request.param("tagId")) : new JsonArray();
			int page = Integer.parseInt(request.param("page"));
			JsonArray products = new JsonArray();
			for (int i = (page - 1) * 10; i >= 0 && i < all.size() && i < page * 10; i++) {
				products.add(all.get(i));
			}
			JsonObject data = new JsonObject();
			data.add("groupList", video.getAsJsonArray("groups"));
			data.add("productList", products);
			return answer(0, data);
		});
		// The media files the app plays or downloads: bytes.
		server.route("/media/*", request -> new StubServer.Reply(200, "video/mp4",
				("stand-in media " + request.path).getBytes(StandardCharsets.UTF_8)));
	}

	static StubServer.Reply answer(int code, JsonElement data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("resultCode", code);
		answer.addProperty("resultMsg", "");
		if (data != null) {
			answer.add("data", data);
		}
		return StubServer.Reply.json(answer);
	}
}
