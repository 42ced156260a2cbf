/* The stand-in server's paths for home tab, product lists, downloads; seed data in seed-home.json. */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class HomeRoutes {

	static final int OK = 0, NOT_FOUND = 1;

	static void register(final StubServer server) {
		// AccountRequests.requestHomeData: the home page's banners, hot areas, channels and modules.
		server.route("/home/data", request -> answer(OK, server.seed("home").getAsJsonObject("home")));
		// AccountRequests.getProductList: products of a type ("01" video, "03" app, else game) and category
		// (0 = all), page by page (page from 1).
		server.route("/product/list", request -> {
			String type = request.param("productType");
			int catId = Integer.parseInt(request.param("catId"));
			int page = Integer.parseInt(request.param("page"));
			int pageSize = Integer.parseInt(request.param("pageSize"));
			JsonArray matching = new JsonArray();
			for (JsonElement element : server.seed("home").getAsJsonArray("products")) {
				JsonObject product = element.getAsJsonObject();
				String productType = product.get("productType").getAsString();
				boolean typeMatches = "01".equals(type) || "03".equals(type) ? productType.equals(type)
						: !productType.equals("01") && !productType.equals("03");
				if (typeMatches && (catId == 0 || product.get("catId").getAsInt() == catId)) {
					matching.add(product);
				}
			}
			JsonObject data = new JsonObject();
			data.add("products", StubServer.page(matching, page, pageSize));
			data.addProperty("total", matching.size());
			return answer(OK, data);
		});
		// AccountRequests.getProductDetail; a video ("01", VideoDataLoader.loadProduct) answers as /video/detail does
		server.route("/product/detail", request -> {
			if ("01".equals(request.param("productType"))) {
				return VideoRoutes.detail(server, request.param("productId"));
			}
			int productId = Integer.parseInt(request.param("productId"));
			for (JsonElement element : server.seed("home").getAsJsonArray("products")) {
				if (element.getAsJsonObject().get("productId").getAsInt() == productId) {
					return answer(OK, element);
				}
			}
			return answer(NOT_FOUND, null);
		});
		// A product's download URL: real bytes (seed fileSize of them), from the Range start when one is
		// asked for; answered after a short wait, as a file server far away would.
		server.route("/files/*", request -> {
			Thread.sleep(300);
			int size = server.seed("home").get("fileSize").getAsInt();
			byte[] file = new byte[size];
			for (int i = 0; i < size; i++) {
				file[i] = (byte) (i * 31 + request.path.length());
			}
			java.util.List<String> range = request.headers.get("Range");
			int from = 0;
			if (range != null && !range.isEmpty()) {
				from = Integer.parseInt(range.get(0).replaceAll("bytes=(\\d+)-.*", "$1"));
				if (from >= size) {
					return new StubServer.Reply(416, "application/octet-stream", new byte[0]);
				}
			}
			byte[] body = java.util.Arrays.copyOfRange(file, from, size);
			StubServer.Reply reply = new StubServer.Reply(from > 0 ? 206 : 200, "application/vnd.android.package-archive", body);
			if (from > 0) {
				reply.headers.put("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
			}
			return reply;
		});
	}

	/** {resultCode, resultMsg, data} with data as a JSON object, as JsonUtil.parseMap reads it. */
	static StubServer.Reply answer(int code, JsonElement data) {
		return StubServer.Reply.result(code, code == OK ? "" : "产品不存在", data);
	}
}
