/* The stand-in server's paths for log-in and account; seed data in seed-account.json. */
package com.melmevex.stub;

import com.google.gson.JsonObject;

import java.util.Random;

final class AccountRoutes {

	/** ResultMessages.ErrorCode ordinals and AppConstants result codes the app checks. */
	static final int OK = 0, USER_NOT_EXIST = 16, CODE_WRONG = 17, USER_HAS_EXIST = 26, PASSWORD_WRONG = 27,
			PASSWORD_NOT_SET = 32;

	private static final Random random = new Random();

	static void register(final StubServer server) {
		// HttpRequester.checkPhone: type 0 unknown phone, 1 known without password, 2 known with password.
		server.route("/user/checkPhone", request -> {
			JsonObject account = server.seed("account");
			JsonObject user = user(server, request.param("phone"));
			JsonObject data = new JsonObject();
			data.addProperty("type", user == null ? 0 : user.get("password").getAsString().isEmpty() ? 1 : 2);
			data.addProperty("contactPhone", account.get("contactPhone").getAsString());
			data.addProperty("suggestPhone", account.get("suggestPhone").getAsString());
			return StubServer.Reply.resultAsText(OK, "", data);
		});
		// AccountRequests.sendVerifyCode: type 1/3 register (phone must be new), 2/4 set password (phone must
		// be known). The code issued is kept for the phone.
		server.route("/user/sendVerifyCode", request -> {
			String phone = request.param("phone");
			int type = Integer.parseInt(request.param("type"));
			boolean known = user(server, phone) != null;
			if ((type == 1 || type == 3) && known) {
				return StubServer.Reply.resultAsText(USER_HAS_EXIST, "用户已存在", null);
			}
			if ((type == 2 || type == 4) && !known) {
				return StubServer.Reply.resultAsText(USER_NOT_EXIST, "账户不存在", null);
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			server.seed("account").getAsJsonObject("codes").addProperty(phone, code);
			return StubServer.Reply.resultAsText(OK, "", null);
		});
		// HttpRequester.register: with the issued code, the phone becomes a known user with that password.
		server.route("/user/register", request -> {
			String phone = request.param("phone");
			if (!codeMatches(server, phone, request.param("verifyCode"))) {
				return StubServer.Reply.resultAsText(CODE_WRONG, "短信校验码错误，验证失败，请重新获取", null);
			}
			if (user(server, phone) != null) {
				return StubServer.Reply.resultAsText(USER_HAS_EXIST, "用户已存在", null);
			}
			JsonObject user = new JsonObject();
			user.addProperty("password", request.param("password"));
			user.addProperty("status", 0);
			user.addProperty("userType", 1);
			user.addProperty("alias", phone);
			server.seed("account").getAsJsonObject("users").add(phone, user);
			server.seed("account").getAsJsonObject("codes").remove(phone);
			return StubServer.Reply.resultAsText(OK, "", loginData(phone, user));
		});
		// HttpRequester.setPassword: with the issued code, the known phone's password is replaced.
		server.route("/user/setPassword", request -> {
			String phone = request.param("phone");
			if (!codeMatches(server, phone, request.param("verifyCode"))) {
				return StubServer.Reply.resultAsText(CODE_WRONG, "短信校验码错误，验证失败，请重新获取", null);
			}
			JsonObject user = user(server, phone);
			if (user == null) {
				return StubServer.Reply.resultAsText(USER_NOT_EXIST, "账户不存在", null);
			}
			user.addProperty("password", request.param("password"));
			server.seed("account").getAsJsonObject("codes").remove(phone);
			return StubServer.Reply.resultAsText(OK, "", null);
		});
		// HttpRequester.login: unknown 16, account state (frozen 33 ...) as its code, no password 32, wrong 27.
		server.route("/user/login", request -> {
			String phone = request.param("phone");
			JsonObject user = user(server, phone);
			if (user == null) {
				return StubServer.Reply.resultAsText(USER_NOT_EXIST, "账户不存在", null);
			}
			int status = user.get("status").getAsInt();
			if (status != 0) {
				return StubServer.Reply.resultAsText(status, server.seed("account").getAsJsonObject("statusMessages")
						.get(String.valueOf(status)).getAsString(), null);
			}
			String password = user.get("password").getAsString();
			if (password.isEmpty()) {
				return StubServer.Reply.resultAsText(PASSWORD_NOT_SET, "密码未设置，请设置密码", null);
			}
			if (!password.equals(request.param("password"))) {
				return StubServer.Reply.resultAsText(PASSWORD_WRONG, "密码不正确", null);
			}
			return StubServer.Reply.resultAsText(OK, "", loginData(phone, user));
		});
		// HttpRequester.getUserInfo: the logged-in phone's profile.
		server.route("/user/info", request -> {
			JsonObject user = user(server, request.param("phone"));
			if (user == null) {
				return StubServer.Reply.resultAsText(USER_NOT_EXIST, "账户不存在", null);
			}
			JsonObject data = new JsonObject();
			data.addProperty("alias", user.get("alias").getAsString());
			data.addProperty("userType", user.get("userType").getAsInt());
			WifiRoutes.addPlan(server, data);
			return StubServer.Reply.resultAsText(OK, "", data);
		});
	}

	static JsonObject user(StubServer server, String phone) {
		JsonObject users = server.seed("account").getAsJsonObject("users");
		return phone != null && users.has(phone) ? users.getAsJsonObject(phone) : null;
	}

	private static boolean codeMatches(StubServer server, String phone, String code) {
		JsonObject codes = server.seed("account").getAsJsonObject("codes");
		return phone != null && codes.has(phone) && codes.get(phone).getAsString().equals(code);
	}

	private static JsonObject loginData(String phone, JsonObject user) {
		JsonObject data = new JsonObject();
		data.addProperty("userToken", "token-" + phone);
		data.addProperty("userType", user.get("userType").getAsInt());
		data.addProperty("limitTime", 0);
		return data;
	}
}
