/* The stand-in server's paths for video, TV, live channels, play history; seed data in seed-video.json. */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;

final class VideoRoutes {

	/** The list items' field each sort orders by, highest first. */
	private static final String[] SORT_KEYS = {"updated", "playCount", "downloadCount"};

	static void register(final StubServer server) {
		// VideoDataLoader.requestLiveChannels: page (from 1) of pageSize channels, resultCode 02x1001; data is the
		// page's TvMobile list (needMember 1: members only).
		server.route("/video/liveChannels", request -> {
			JsonArray all = server.seed("video").getAsJsonArray("liveChannels");
			JsonObject answer = new JsonObject();
			answer.addProperty("resultCode", "02x1001");
			answer.add("data", StubServer.page(all, Integer.parseInt(request.param("page")),
					Integer.parseInt(request.param("pageSize"))));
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
			return StubServer.Reply.result(0, "", data);
		});
		// VideoDataLoader.requestVideoDetail: the product's detail (product, other, downloads with their sources,
		// sources, recommend); an unknown product answers resultCode 1. (/product/detail, which loadProduct asks,
		// is HomeRoutes'; it answers a video with this detail too.)
		server.route("/video/detail", request -> detail(server, request.param("productId")));
		// VideoDataLoader.requestVideoList: the filter groups and one page (10) of the tag's videos, in the order
		// sort asks (TextFormat: 1 newest, 2 most played, 3 most downloaded first).
		server.route("/video/list", request -> {
			JsonObject video = server.seed("video");
			JsonArray all = video.getAsJsonObject("lists").has(request.param("tagId"))
					? video.getAsJsonObject("lists").getAsJsonArray(request.param("tagId")).deepCopy() : new JsonArray();
			String key = SORT_KEYS[Integer.parseInt(request.param("sort")) - 1];
			all.asList().sort(Comparator.comparingDouble(item -> -item.getAsJsonObject().get(key).getAsDouble()));
			int page = Integer.parseInt(request.param("page"));
			JsonObject data = new JsonObject();
			data.add("groupList", video.getAsJsonArray("groups"));
			// a page before the first is empty
			data.add("productList", page < 1 ? new JsonArray() : StubServer.page(all, page, 10));
			return StubServer.Reply.result(0, "", data);
		});
		// The media files the app plays or downloads: bytes.
		server.route("/media/*", request -> new StubServer.Reply(200, "video/mp4",
				("stand-in media " + request.path).getBytes(StandardCharsets.UTF_8)));
	}

	static StubServer.Reply detail(StubServer server, String id) {
		JsonObject videos = server.seed("video").getAsJsonObject("videos");
		return StubServer.Reply.result(videos.has(id) ? 0 : 1, "", videos.get(id));
	}
}
