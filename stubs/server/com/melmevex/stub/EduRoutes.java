/*
 * The stand-in server's paths for the edu module (campus chat and circle); seed data in seed-edu.json.
 * The PHP portal (config/ServerUrls.eduUrl, under /index.php) answers {errcode, errdata/errmsg}; the IM/API
 * server (203.0.113.10:8080, the port as stored at login) answers {status, msg, data}. The UDP side is EduImServer.
 * The other Edu*Routes extend this class for the pieces they share: the state and its lookups, the answer, the
 * account lookup of a path, the uploaded files (the state's "uploads") and the circle's view of a user.
 */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

class EduRoutes {

	/** Offline messages handed out per page. */
	private static final int OFFLINE_PAGE_SIZE = 20;
	/** What the IM server answers when a list has no (more) items: the app's paging stops on a status other than 200. */
	static final int NO_MORE = 201;
	/** The school's name (the accounts' orgId 1) as the circle screens show it. */
	static final String ORG_NAME = "示例大学";

	/** A path's answer for the account the request names (forAccount). */
	interface AccountHandler {
		StubServer.Reply handle(StubServer.Request request, JsonObject account) throws Exception;
	}

	static void register(final StubServer server) {
		registerPortal(server);
		// SingleOfflineService: the user's one-to-one messages that arrived while away, a page at a time; the
		// request after the last page (status 201) counts them as delivered.
		StubServer.Handler singleOffline = request -> offlinePage(server, "singleOffline",
				request.param("receiverUsername"), request.param("page"), null);
		server.route("/GIeduIM/getSingleOffline", singleOffline);
		server.route("/im/getSingleOffline", singleOffline);
		// GroupOfflineService: the same for the groups' messages, with the groups they came from (groupData).
		server.route("/im/getGroupOffline", request -> {
			JsonObject account = account(server, "userId", request.param("uid"));
			return offlinePage(server, "groupOffline", account == null ? null : account.get("username").getAsString(),
					request.param("page"), account);
		});
		// GetContactService and the contact screens: the user's friends, with their profile fields.
		server.route("/GIeduIM/getMyFriend", request -> {
			JsonArray data = new JsonArray();
			for (JsonObject friend : friends(server, Integer.parseInt(request.param("uid")))) {
				data.add(contact(friend));
			}
			return status(200, null, data);
		});
		// GetCommentService: comment (isThumb 0) and like (1, 3) notices on the user's articles; type picks
		// which ("0" comments, "1,3" likes), none means all.
		server.route("/GIeduIM/getCommentNotice", request -> {
			String type = request.param("type");
			List<String> kinds = type == null || type.isEmpty() ? null : Arrays.asList(type.split(","));
			JsonArray data = new JsonArray();
			for (JsonElement element : edu(server).getAsJsonArray("notices")) {
				JsonObject notice = element.getAsJsonObject();
				if (notice.get("to").getAsString().equals(request.param("uid"))
						&& (kinds == null || kinds.contains(notice.get("isThumb").getAsString()))) {
					data.add(notice);
				}
			}
			return status(200, null, data);
		});
		// CreateGroupService: the hometown groups (fellows of home city cId and home province pId living in
		// province fId), made on first use; the user joins both.
		server.route("/GIeduIM/login", request -> {
			JsonObject account = account(server, "userId", request.param("uid"));
			if (account == null) {
				return status(404, null, null);
			}
			JsonObject data = new JsonObject();
			data.addProperty("cGroupId", hometownGroup(server, request.param("fId") + "-" + request.param("cId"),
					request.param("fName") + "-" + request.param("cName") + "老乡群", account));
			data.addProperty("pGroupId", hometownGroup(server, request.param("fId") + "-" + request.param("pId"),
					request.param("fName") + "-" + request.param("pName") + "老乡群", account));
			return status(200, null, data);
		});
		// ChatTransDataEventImpl / SingleOfflineService: another user's card; the circle screens read its profile.
		StubServer.Handler userDetail = request -> {
			JsonObject account = account(server, "userId", request.param("otherUid"));
			if (account == null) {
				return status(404, null, null);
			}
			JsonObject data = EduUserRoutes.profile(server, account, request.param("uid"));
			data.add("userId", account.get("userId"));
			data.add("uHeadImg", account.get("headimage"));
			data.add("uTrueName", account.get("user_name"));
			data.add("uUserName", account.get("username"));
			return status(200, null, data);
		};
		server.route("/GIeduIM/getUserDetail", userDetail);
		server.route("/chat/getUserDetail", userDetail);
		// WebViewActivity: the module page a host app opens (extra chooseModel), here the freshman check-in
		// (迎新) on the portal. Its link "doScan" is answered by the screen's scanner, which calls back
		// qrCodeScan(text). The query (orgId, reqpass, requsername, projectType, phonemac) and the Cookie and
		// Referer headers it was asked with stay in server.received.
		server.route("/index.php/Yingxin/index", request -> new StubServer.Reply(200, "text/html; charset=utf-8",
				("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>迎新报到</title><script>"
						+ "function qrCodeScan(text){document.getElementById('scan').innerText=text;}</script></head>"
						+ "<body><a href=\"doScan\">扫码报到</a><p id=\"scan\"></p></body></html>")
						.getBytes(StandardCharsets.UTF_8)));
	}

	/** The PHP portal: login, profile update and the app's update check, under any of ServerUrls' portal hosts. */
	private static void registerPortal(final StubServer server) {
		// LoginActivity / SDKUserManager: requsername and reqpass (md5 of the password); 100 with the user's
		// fields and the IM ports, 1002 a wrong password, 1001 an unknown user. The session comes as a cookie.
		server.route("/index.php/Auth/userLogin", request -> {
			JsonObject account = account(server, "username", request.param("requsername"));
			JsonObject answer = new JsonObject();
			if (account == null) {
				answer.addProperty("errcode", "1001");
				answer.addProperty("errmsg", "用户不存在");
			} else if (!md5(account.get("password").getAsString()).equals(request.param("reqpass"))) {
				answer.addProperty("errcode", "1002");
				answer.addProperty("errmsg", "用户名或密码错误");
			} else {
				JsonObject data = account.deepCopy();
				data.remove("password");
				data.remove("username");
				data.addProperty("service_api_port", "8080");
				JsonElement imPort = edu(server).get("imPort");
				data.addProperty("service_im_port", imPort == null ? "7901" : imPort.getAsString());
				answer.addProperty("errcode", "100");
				answer.add("errdata", data);
			}
			StubServer.Reply reply = StubServer.Reply.json(answer);
			reply.headers.put("Set-Cookie", "PHPSESSID=" + UUID.randomUUID().toString().replace("-", "") + "; path=/");
			return reply;
		});
		// SDKUserManager.updateUserInfo: the user's nickname, sex and avatar (an empty one is not given and stays);
		// 401 an unknown user.
		server.route("/index.php/Auth/userUpdate", request -> {
			JsonObject account = account(server, "username", request.param("username"));
			JsonObject answer = new JsonObject();
			if (account == null) {
				answer.addProperty("errcode", "401");
			} else {
				if (!request.param("nickname").isEmpty()) {
					account.addProperty("user_name", request.param("nickname"));
				}
				account.addProperty("sex", request.param("sex"));
				if (!request.param("avatar").isEmpty()) {
					account.addProperty("headimage", request.param("avatar"));
				}
				answer.addProperty("errcode", "100");
			}
			return StubServer.Reply.json(answer);
		});
		// LoginActivity.checkAppVersion: the latest edu app (seed "app").
		server.route("/index.php/NorthApp/checkAppVersion", request -> {
			JsonObject answer = edu(server).getAsJsonObject("app").deepCopy();
			answer.addProperty("errcode", "100");
			return StubServer.Reply.json(answer);
		});
	}

	static JsonObject edu(StubServer server) {
		return server.seed("edu");
	}

	/** The account whose field (username or userId) has the value, or null. */
	static JsonObject account(StubServer server, String field, String value) {
		for (JsonElement element : edu(server).getAsJsonArray("accounts")) {
			if (element.getAsJsonObject().get(field).getAsString().equals(value)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** The group with the id, or null. */
	static JsonObject group(StubServer server, String groupId) {
		for (JsonElement element : edu(server).getAsJsonArray("groups")) {
			if (element.getAsJsonObject().get("groupId").getAsString().equals(groupId)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static List<JsonObject> friends(StubServer server, int uid) {
		List<JsonObject> friends = new java.util.ArrayList<JsonObject>();
		for (JsonElement pair : edu(server).getAsJsonArray("friends")) {
			int a = pair.getAsJsonArray().get(0).getAsInt(), b = pair.getAsJsonArray().get(1).getAsInt();
			if (a == uid || b == uid) {
				friends.add(account(server, "userId", String.valueOf(a == uid ? b : a)));
			}
		}
		return friends;
	}

	/** The friends entry of two users, or null when they are not friends. */
	static JsonArray friendPair(StubServer server, String uid, String otherUid) {
		for (JsonElement element : edu(server).getAsJsonArray("friends")) {
			JsonArray pair = element.getAsJsonArray();
			String a = pair.get(0).getAsString(), b = pair.get(1).getAsString();
			if (a.equals(uid) && b.equals(otherUid) || a.equals(otherUid) && b.equals(uid)) {
				return pair;
			}
		}
		return null;
	}

	/** A user's fields as the contact screens read them. */
	static JsonObject contact(JsonObject account) {
		JsonObject contact = new JsonObject();
		contact.add("uid", account.get("userId"));
		for (String field : new String[]{"username", "user_name", "sex", "user_edu_num", "user_school_campus",
				"user_school_department", "user_grade", "user_class", "user_dorm", "user_type", "headimage"}) {
			contact.add(field, account.get(field));
		}
		return contact;
	}

	/**
	 * One page of the offline messages kept for the user in the list; past the last page, 201, and the user's
	 * messages are delivered (dropped). For groups (account given) the page also carries its groups' data.
	 */
	private static StubServer.Reply offlinePage(StubServer server, String list, String username, String page,
			JsonObject account) {
		JsonArray all = edu(server).getAsJsonArray(list);
		synchronized (all) {
			return offlinePage(server, all, username, page, account);
		}
	}

	private static StubServer.Reply offlinePage(StubServer server, JsonArray all, String username, String page,
			JsonObject account) {
		JsonArray mine = new JsonArray();
		for (JsonElement element : all) {
			if (element.getAsJsonObject().get("to").getAsString().equals(username)) {
				mine.add(element);
			}
		}
		JsonArray items = StubServer.page(mine, Integer.parseInt(page), OFFLINE_PAGE_SIZE);
		if (items.size() == 0) {
			for (JsonElement element : mine) {
				all.remove(element);
			}
			return status(NO_MORE, null, null);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("status", 200);
		answer.add("data", items);
		if (account != null) {
			JsonArray groupData = new JsonArray();
			for (JsonElement element : items) {
				JsonObject group = group(server, element.getAsJsonObject().get("talker").getAsString());
				if (group != null && !groupData.contains(groupInfo(group))) {
					groupData.add(groupInfo(group));
				}
			}
			answer.add("groupData", groupData);
		}
		return StubServer.Reply.json(answer);
	}

	/** A group's fields as the app reads them (without its members). */
	static JsonObject groupInfo(JsonObject group) {
		JsonObject info = group.deepCopy();
		info.remove("members");
		info.remove("key");
		return info;
	}

	/** A new group, numbered with the next group id, kept in the state's groups with no members yet. */
	static JsonObject newGroup(StubServer server, JsonElement uid, int orgId, long createTime, String name,
			String summary, String notice, String icon, int isShow, int isChecked) {
		int groupId = edu(server).get("nextGroupId").getAsInt();
		edu(server).addProperty("nextGroupId", groupId + 1);
		JsonObject group = new JsonObject();
		group.addProperty("groupId", groupId);
		group.add("uid", uid);
		group.addProperty("orgId", orgId);
		group.addProperty("createTime", createTime);
		group.addProperty("groupNumber", groupId);
		group.addProperty("groupName", name);
		group.addProperty("groupSummary", summary);
		group.addProperty("groupNotice", notice);
		group.addProperty("groupIcon", icon);
		group.addProperty("groupQRCode", "");
		group.addProperty("isShow", isShow);
		group.addProperty("isChecked", isChecked);
		group.add("members", new JsonArray());
		edu(server).getAsJsonArray("groups").add(group);
		return group;
	}

	/** The id of the hometown group with the key, made with the name if new; the user joins it. */
	private static int hometownGroup(StubServer server, String key, String name, JsonObject account) {
		JsonObject group = null;
		for (JsonElement element : edu(server).getAsJsonArray("groups")) {
			JsonElement groupKey = element.getAsJsonObject().get("key");
			if (groupKey != null && groupKey.getAsString().equals(key)) {
				group = element.getAsJsonObject();
			}
		}
		if (group == null) {
			group = newGroup(server, new JsonPrimitive(1), 1, System.currentTimeMillis() / 1000, name, name, "", "", 1, 1);
			group.addProperty("key", key);
		}
		if (!group.getAsJsonArray("members").contains(account.get("username"))) {
			group.getAsJsonArray("members").add(account.get("username"));
		}
		return group.get("groupId").getAsInt();
	}

	/** The IM/API server's answer {status, msg, data}; msg and data are left out when null. */
	static JsonObject answer(int status, String msg, JsonElement data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		if (msg != null) {
			answer.addProperty("msg", msg);
		}
		if (data != null) {
			answer.add("data", data);
		}
		return answer;
	}

	static StubServer.Reply status(int status, String msg, JsonElement data) {
		return StubServer.Reply.json(answer(status, msg, data));
	}

	/** A handler for the account whose field (userId or username) is the request's param: 404 when there is none. */
	static StubServer.Handler forAccount(StubServer server, String field, String param, AccountHandler handler) {
		return request -> {
			JsonObject account = account(server, field, request.param(param));
			return account == null ? status(404, "用户不存在", null) : handler.handle(request, account);
		};
	}

	/** Sends a message of type typeu to a logged-in user through the IM stand-in, when one runs. */
	static void push(String to, String from, int typeu, JsonObject content) throws IOException {
		EduImServer im = EduImServer.current();
		if (im != null) {
			im.push(to, from, typeu, content);
		}
	}

	/** Keeps an uploaded file in the state's "uploads" (its bytes as ISO-8859-1 text) under its path. */
	static void keepFile(StubServer server, String path, byte[] data) {
		edu(server).getAsJsonObject("uploads").addProperty(path, new String(data, StandardCharsets.ISO_8859_1));
	}

	/** Serves the kept files under each prefix, found by their path from dir on; 404 for one not kept. */
	static void serveFiles(StubServer server, String dir, String type, String... prefixes) {
		StubServer.Handler file = request -> {
			JsonElement data = edu(server).getAsJsonObject("uploads").get(request.path.substring(request.path.indexOf(dir)));
			return data == null ? new StubServer.Reply(404, "text/plain", new byte[0])
					: new StubServer.Reply(200, type, data.getAsString().getBytes(StandardCharsets.ISO_8859_1));
		};
		for (String prefix : prefixes) {
			server.route(prefix + "*", file);
		}
	}

	/** A user as the circle's lists read it. */
	static JsonObject circleUser(JsonObject account) {
		JsonObject user = new JsonObject();
		user.add("uid", account.get("userId"));
		user.add("userName", account.get("username"));
		user.add("trueName", account.get("user_name"));
		user.addProperty("sex", circleSex(account));
		user.add("headImg", account.get("headimage"));
		user.addProperty("orgName", ORG_NAME);
		return user;
	}

	/** The circle's sex of an account: 1 woman (the portal's "2"), 0 man. */
	static int circleSex(JsonObject account) {
		return "2".equals(account.get("sex").getAsString()) ? 1 : 0;
	}

	static String field(JsonObject object, String name) {
		return field(object, name, "");
	}

	static String field(JsonObject object, String name, String fallback) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? fallback : value.getAsString();
	}

	static int number(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
