/* The stand-in server's paths for Wi-Fi tab, portal gateway, auth, online time; seed data in seed-wifi.json. */
package com.melmevex.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

final class WifiRoutes {

	/** Result codes the app checks. */
	static final int OK = 0, PASSWORD_WRONG = 27;

	static void register(final StubServer server) {
		// HttpRequester.getAuthState (gateway): auth_state 1 = not authenticated, 2 = online.
		server.route("/gateway/getAuthState", request -> {
			JsonObject gateway = gateway(server);
			// Off the GiWiFi network there is no gateway to answer.
			if (!gateway.get("reachable").getAsBoolean()) {
				return new StubServer.Reply(502, "text/plain", "no gateway".getBytes(StandardCharsets.UTF_8));
			}
			JsonObject data = new JsonObject();
			data.addProperty("auth_state", gateway.get("authState").getAsInt());
			data.addProperty("gw_id", gateway.get("gw_id").getAsString());
			data.addProperty("station_sn", gateway.get("station_sn").getAsString());
			data.addProperty("client_mac", request.param("mac") == null ? "" : request.param("mac"));
			data.addProperty("online_time", onlineSeconds(gateway));
			data.addProperty("logout_reason", gateway.get("logout_reason").getAsInt());
			data.addProperty("contact_phone", gateway.get("contact_phone").getAsString());
			data.addProperty("suggest_phone", gateway.get("suggest_phone").getAsString());
			return StubServer.Reply.resultAsText(OK, "", data);
		});
		// HttpRequester.authenticate (gateway): a known phone with its password goes online.
		server.route("/gateway/auth", request -> {
			JsonObject user = AccountRoutes.user(server, request.param("phone"));
			if (user == null || !user.get("password").getAsString().equals(request.param("password"))) {
				return StubServer.Reply.resultAsText(PASSWORD_WRONG, "账号或密码错误", null);
			}
			JsonObject gateway = gateway(server);
			gateway.addProperty("authState", 2);
			gateway.addProperty("onlineSince", System.currentTimeMillis());
			gateway.addProperty("logout_reason", 0);
			return StubServer.Reply.resultAsText(OK, "", null);
		});
		// HttpRequester.logout (gateway): offline again.
		server.route("/gateway/logout", request -> {
			JsonObject gateway = gateway(server);
			gateway.addProperty("authState", 1);
			gateway.addProperty("onlineSince", 0);
			gateway.addProperty("logout_reason", 1);
			return StubServer.Reply.resultAsText(OK, "", null);
		});
		// HttpRequester.getOnlineTime: seconds online, -1 when offline.
		server.route("/user/onlineTime", request -> {
			JsonObject gateway = gateway(server);
			JsonObject data = new JsonObject();
			data.addProperty("onlineTime", gateway.get("authState").getAsInt() == 2 ? onlineSeconds(gateway) : -1);
			return StubServer.Reply.resultAsText(OK, "", data);
		});
		// HttpRequester.checkVersion: the newest version as the seed gives it.
		server.route("/app/checkVersion", request -> StubServer.Reply.resultAsText(OK, "",
				server.seed("wifi").getAsJsonObject("version")));
		// The update's package (downloaded by the Wi-Fi tab before its install dialog).
		server.route("/app/gwifi.apk", request -> new StubServer.Reply(200, "application/vnd.android.package-archive",
				"apk".getBytes(StandardCharsets.UTF_8)));
		// HttpRequester.requestWifiConfig: data is an object here (the tab reads it with JsonUtil.parseMap).
		server.route("/app/config", request -> StubServer.Reply.result(OK, "",
				server.seed("wifi").getAsJsonObject("config")));
		// DeviceTestActivity.uploadDeviceInfo: the device report (data, a JSON text) is kept in deviceReports.
		server.route("/device/upload", request -> {
			JsonObject report = JsonParser.parseString(request.param("data")).getAsJsonObject();
			server.seed("wifi").getAsJsonArray("deviceReports").add(report);
			return StubServer.Reply.resultAsText(OK, "", null);
		});
		// EnvironmentChecker's probe (http://www.baidu.com/): the portal redirects until the device is online.
		server.route("/", request -> {
			if (gateway(server).get("authState").getAsInt() == 2) {
				return new StubServer.Reply(200, "text/html; charset=utf-8", "<html></html>".getBytes(StandardCharsets.UTF_8));
			}
			StubServer.Reply reply = new StubServer.Reply(302, "text/html; charset=utf-8", new byte[0]);
			reply.headers.put("Location", server.seed("wifi").get("portalLocation").getAsString());
			return reply;
		});
	}

	/** The plan's fields for the user info answer (AccountRoutes' /user/info): remaining time and level from the seed. */
	static void addPlan(StubServer server, JsonObject data) {
		JsonObject plan = server.seed("wifi").getAsJsonObject("plan");
		for (String key : plan.keySet()) {
			data.add(key, plan.get(key));
		}
	}

	private static JsonObject gateway(StubServer server) {
		return server.seed("wifi").getAsJsonObject("gateway");
	}

	private static long onlineSeconds(JsonObject gateway) {
		long since = gateway.get("onlineSince").getAsLong();
		return since == 0 ? 0 : (System.currentTimeMillis() - since) / 1000;
	}
}
