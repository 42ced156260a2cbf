/* The stand-in server's paths for splash, main screen, config, ads, push; seed data in seed-shell.json. */
package com.melmevex.stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class ShellRoutes {

	static void register(final StubServer server) {
		// HttpRequester.requestDeviceConfig (main screen): accepted; nothing reads the device id back, so none is kept.
		server.route("/app/deviceConfig", request -> StubServer.Reply.result(0, "", null));
		// The splash ad's image and the page it opens (their addresses come with the config's ad list).
		server.route("/static/ad/splash.png", request -> new StubServer.Reply(200, "image/png",
				Base64.getDecoder().decode(splashAd(server).get("imagePng").getAsString())));
		server.route("/static/ad/detail.html", request -> html(splashAd(server).get("pageTitle").getAsString()));
		// OnlineServiceManager: the customer service chat page.
		server.route("/service/chat", request -> html("在线客服 " + request.param("id")));
	}

	static JsonObject splashAd(StubServer server) {
		return server.seed("shell").getAsJsonObject("splashAd");
	}

	private static StubServer.Reply html(String text) {
		return new StubServer.Reply(200, "text/html; charset=utf-8",
				("<html><body><h1>" + text + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
