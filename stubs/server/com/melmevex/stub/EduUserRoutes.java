/*
 * The stand-in server's paths for the edu circle's profiles and fellows: a user's circle
 * profile (getUserDetail's fields, added to EduRoutes' answer), its edits (user/putProfile, putAvatar, the album's
 * putAlbum, delAlbum and sortAlbum, the images uploaded to upload/avatar and upload/album), the tags to choose from,
 * following (follow, followList, followStatus, followTotal), a circle's members or a post's likers
 * (getCircleUserList), the posting and speaking ban (user/getBanned, user/setBanned), the users to recommend, and
 * the fellows of a hometown (fellow/userList; joining their group is EduContactRoutes' addGroupUser), under the
 * contexts the screens use. Everything is kept in seed-edu.json's accounts (EduRoutes.edu): the portal's
 * user_name, sex ("1" man, "2" woman; the circle counts 0 man, 1 woman), headimage, user_hometown and user_city
 * ("省-市-区", the names of assets/city.json), and birthday, emotion, want, signature, tags, album added on the
 * first edit; the follows are the state's "follows" ({uid, follow_id}), which the article lists read too.
 */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.UUID;

/**
 * Answers the app's profile, follow, member-list and fellow requests by reading and changing the
 * shared state that EduRoutes.edu returns, so an edit made through one route shows in every other
 * route that reads the same accounts or follows; register installs all four groups of routes on
 * the server. A follow row is matched by comparing both ids as strings, and followStatus, followed
 * and the list routes work out mutual or one-way standing by looking the pair up in both
 * directions. The list routes build every row first, then cut one page of twenty with
 * StubServer.page and answer NO_MORE when that page is empty, so asking past the last page gives
 * NO_MORE rather than an empty list.
 */
final class EduUserRoutes extends EduRoutes {

	/** Where the app puts an uploaded path to show it ("http://203.0.113.10:8080/GIeduIM" + path). */
	private static final String IMAGE_HOST = "http://203.0.113.10:8080/GIeduIM";
	/** follow / followStatus: both follow each other; only the user follows the other; the user does not follow. */
	private static final int MUTUAL = 200, FOLLOWING = 201, NOT_FOLLOWING = 202;
	/** followList's followStatus of a row: followed both ways, one way. */
	private static final int ROW_MUTUAL = 3, ROW_ONE_WAY = 1;
	/** CircleUserListActivity's list type of a circle's members (CircleShowActivity); any other is a post's likers. */
	private static final int CIRCLE_MEMBERS = 1801231438;
	/** Follows and fellows per page. */
	private static final int PAGE_SIZE = 20;
	private static final String[] TAGS = {"摄影", "旅行", "音乐", "篮球", "读书", "美食", "电影", "编程", "跑步", "游戏"};

	static void register(final StubServer server) {
		registerProfile(server);
		registerFollows(server);
		registerUserList(server);
		registerFellows(server);
	}

	private static void registerProfile(final StubServer server) {
		// EditUserDetailActivity: the whole profile at once (avatar as uploaded or as read, nickname, sex 0/1,
		// birthday, hometown and city "省-市-区", emotion, want, signature, tags "a,b").
		server.route("/GIeduIM/user/putProfile", forAccount(server, "userId", "uid", (request, account) -> {
			account.addProperty("headimage", imageUrl(request.param("avatar")));
			account.addProperty("user_name", text(request.param("nickname")));
			account.addProperty("sex", String.valueOf(number(request.param("sex"), 0) + 1));
			account.addProperty("birthday", text(request.param("birthday")));
			account.addProperty("user_hometown", text(request.param("hometown")));
			account.addProperty("user_city", text(request.param("city")));
			account.addProperty("emotion", number(request.param("emotion"), 0));
			account.addProperty("want", number(request.param("want"), 0));
			account.addProperty("signature", text(request.param("signature")));
			account.addProperty("tags", text(request.param("tags")));
			return status(200, "保存成功", null);
		}));
		// CircleUserDetailActivity: the avatar, the album's photos (added one by one, deleted by the path shown).
		server.route("/GIeduIM/user/putAvatar", forAccount(server, "userId", "uid", (request, account) -> {
			account.addProperty("headimage", imageUrl(request.param("path")));
			return status(200, "", null);
		}));
		server.route("/GIeduIM/user/putAlbum", forAccount(server, "userId", "uid", (request, account) -> {
			album(account).add(imageUrl(request.param("path")));
			return status(200, "", null);
		}));
		server.route("/GIeduIM/user/delAlbum", request -> {
			JsonObject account = EduRoutes.account(server, "userId", request.param("uid"));
			if (account == null || !album(account).remove(new JsonPrimitive(imageUrl(request.param("path"))))) {
				return status(201, "删除失败", null);
			}
			return status(200, "", null);
		});
		// UserAlbumOrderActivity: the album's photos in their new order (a JSON list of the paths shown).
		server.route("/im/user/sortAlbum", forAccount(server, "userId", "uid", (request, account) -> {
			JsonArray sorted = new JsonArray();
			for (JsonElement path : JsonParser.parseString(request.param("list")).getAsJsonArray()) {
				sorted.add(imageUrl(path.getAsString()));
			}
			account.add("album", sorted);
			return status(200, "", null);
		}));
		// The avatar and album images (multipart, the file under "img…"): kept and answered as [path].
		StubServer.Handler upload = request -> {
			StubServer.Part file = request.filePart();
			if (file == null) {
				return status(201, "没有文件", null);
			}
			String path = "/userimg/" + UUID.randomUUID().toString().replace("-", "") + ".png";
			keepFile(server, path, file.data);
			JsonArray data = new JsonArray();
			data.add(path);
			return status(200, "", data);
		};
		server.route("/GIeduIM/upload/avatar", upload);
		server.route("/GIeduIM/upload/album", upload);
		serveFiles(server, "/userimg/", "image/png", "/GIeduIM/userimg/");
		// UserTagActivity: the tags to choose from.
		server.route("/im/tagsList", request -> {
			JsonArray data = new JsonArray();
			for (String tag : TAGS) {
				JsonObject item = new JsonObject();
				item.addProperty("tag", tag);
				data.add(item);
			}
			return status(200, "", data);
		});
		// CircleAddArticleActivity (/GIeduIM) and ChatWindowActivity (/imserver): data 1 when the user may not post
		// or speak (the account's is_banned); an admin's CircleUserDetailActivity sets it for another (type 1 ban,
		// 0 lift).
		StubServer.Handler getBanned = forAccount(server, "userId", "uid", (request, account) ->
				status(200, "", new JsonPrimitive(number(account.get("is_banned").getAsString(), 0))));
		server.route("/GIeduIM/user/getBanned", getBanned);
		server.route("/imserver/user/getBanned", getBanned);
		server.route("/GIeduIM/user/setBanned", request -> {
			JsonObject admin = EduRoutes.account(server, "userId", request.param("uid"));
			JsonObject other = EduRoutes.account(server, "userId", request.param("otherUid"));
			if (admin == null || other == null || !"1".equals(admin.get("is_del_article").getAsString())) {
				return status(403, "没有权限", null);
			}
			other.addProperty("is_banned", "1".equals(request.param("type")) ? "1" : "0");
			return status(200, "", null);
		});
		// ArticleListFragment3 (/im) and the featured tab (/IMServer): the org's users the user does not follow yet.
		StubServer.Handler recommend = request -> {
			JsonArray data = new JsonArray();
			List<String> followed = followed(server, request.param("uid"), true);
			for (JsonElement element : EduRoutes.edu(server).getAsJsonArray("accounts")) {
				JsonObject account = element.getAsJsonObject();
				String uid = account.get("userId").getAsString();
				if (!uid.equals(request.param("uid")) && !followed.contains(uid)
						&& account.get("orgId").getAsString().equals(request.param("orgId"))) {
					data.add(profile(server, account, request.param("uid")));
				}
			}
			return status(data.size() == 0 ? NO_MORE : 200, "", data);
		};
		server.route("/im/getRecommendUser", recommend);
		server.route("/IMServer/getRecommendUser", recommend);
	}

	private static void registerFollows(final StubServer server) {
		// CircleUserDetailActivity, FollowActivity (/GIeduIM) and CircleArticleDetailActivity (/imserver): uid
		// follows (status 1) or stops following (0) follow_id.
		StubServer.Handler follow = request -> {
			String uid = request.param("uid"), other = request.param("follow_id");
			if (EduRoutes.account(server, "userId", uid) == null || EduRoutes.account(server, "userId", other) == null) {
				return status(404, "用户不存在", null);
			}
			JsonArray follows = follows(server);
			synchronized (follows) {
				JsonObject pair = pair(follows, uid, other);
				if (!"1".equals(request.param("status"))) {
					follows.remove(pair);
					return status(NOT_FOLLOWING, "已取消关注", null);
				}
				if (pair == null) {
					pair = new JsonObject();
					pair.addProperty("uid", Integer.parseInt(uid));
					pair.addProperty("follow_id", Integer.parseInt(other));
					follows.add(pair);
				}
				return status(pair(follows, other, uid) != null ? MUTUAL : FOLLOWING, "关注成功", null);
			}
		};
		server.route("/GIeduIM/follow", follow);
		server.route("/imserver/follow", follow);
		// CircleUserDetailActivity (/GIeduIM), ChatWindowActivity and CircleArticleDetailActivity (/imserver): how
		// uid stands to follow_id.
		StubServer.Handler followStatus = request ->
				status(followStatus(server, request.param("uid"), request.param("follow_id")), "", null);
		server.route("/GIeduIM/followStatus", followStatus);
		server.route("/imserver/followStatus", followStatus);
		// CircleUserDetailActivity (one's own page): how many one follows and how many follow one.
		server.route("/GIeduIM/followTotal", request -> {
			JsonObject data = new JsonObject();
			data.addProperty("me_follow", followed(server, request.param("uid"), true).size());
			data.addProperty("follow_me", followed(server, request.param("uid"), false).size());
			return status(200, "", data);
		});
		// FollowActivity: the users uid follows (mode 0) or its fans (mode 1), a page at a time.
		server.route("/GIeduIM/followList", request -> {
			String uid = request.param("uid");
			boolean fans = "1".equals(request.param("mode"));
			List<String> mine = followed(server, uid, true);
			JsonArray all = new JsonArray();
			for (String other : followed(server, uid, !fans)) {
				JsonObject user = circleUser(EduRoutes.account(server, "userId", other));
				// FollowActivity reads the name as nickName
				user.add("nickName", user.remove("trueName"));
				user.addProperty("followStatus", mine.contains(other) && followed(server, other, true).contains(uid)
						? ROW_MUTUAL : ROW_ONE_WAY);
				all.add(user);
			}
			JsonArray data = StubServer.page(all, number(request.param("page"), 1), PAGE_SIZE);
			return data.size() == 0 ? status(NO_MORE, fans ? "还没有粉丝" : "还没有关注任何人", null) : status(200, "", data);
		});
	}

	private static void registerUserList(final StubServer server) {
		// CircleUserListActivity: a circle's members (type CIRCLE_MEMBERS, dataId the circle) or the likers of a
		// post (dataId the article), a page at a time; the circles are EduCircleRoutes', the posts EduArticleRoutes'.
		server.route("/GIeduIM/getCircleUserList", request -> {
			JsonArray uids = new JsonArray();
			if (String.valueOf(CIRCLE_MEMBERS).equals(request.param("type"))) {
				JsonObject circle = EduCircleRoutes.circle(server, request.param("dataId"));
				uids = circle == null ? uids : circle.getAsJsonArray("members");
			} else {
				JsonObject article = EduArticleRoutes.article(server, request.param("dataId"));
				uids = article == null ? uids : article.getAsJsonArray("likes");
			}
			JsonArray all = new JsonArray();
			for (JsonElement uid : uids) {
				all.add(circleUser(EduRoutes.account(server, "userId", uid.getAsString())));
			}
			JsonArray data = StubServer.page(all, number(request.param("page"), 1), PAGE_SIZE);
			return data.size() == 0 ? status(NO_MORE, "", null) : status(200, "", data);
		});
	}

	private static void registerFellows(final StubServer server) {
		// FellowActivity: the users from home (the hometown's province or city name) who live in city (the city's
		// name), of the sex asked (-1 any, 0 man, 1 woman), a page at a time.
		server.route("/imserver/fellow/userList", request -> {
			String sex = request.param("sex"), home = request.param("home"), city = request.param("city");
			JsonArray all = new JsonArray();
			for (JsonElement element : EduRoutes.edu(server).getAsJsonArray("accounts")) {
				JsonObject account = element.getAsJsonObject();
				String[] hometown = place(account, "user_hometown"), living = place(account, "user_city");
				if (account.get("userId").getAsString().equals(request.param("uid")) || hometown == null || living == null
						|| !(hometown[0].equals(home) || hometown[1].equals(home)) || !living[1].equals(city)
						|| !("-1".equals(sex) || String.valueOf(circleSex(account)).equals(sex))) {
					continue;
				}
				JsonObject fellow = new JsonObject();
				fellow.add("uid", account.get("userId"));
				fellow.addProperty("sex", circleSex(account));
				fellow.add("username", account.get("username"));
				fellow.add("user_name", account.get("user_name"));
				fellow.add("avatar", account.get("headimage"));
				fellow.add("user_city", account.get("user_city"));
				fellow.add("user_hometown", account.get("user_hometown"));
				fellow.addProperty("user_signature", field(account, "signature", ""));
				fellow.add("user_school_id", account.get("orgId"));
				fellow.addProperty("orgname", ORG_NAME);
				all.add(fellow);
			}
			JsonArray data = StubServer.page(all, number(request.param("page"), 1), PAGE_SIZE);
			return data.size() == 0 ? status(NO_MORE, "没有更多老乡", null) : status(200, "", data);
		});
	}

	/**
	 * The circle profile of an account as getUserDetail and getRecommendUser answer it (the viewer's uid tells
	 * isFriend); the circles it is a member of are EduCircleRoutes'.
	 */
	static JsonObject profile(StubServer server, JsonObject account, String viewerUid) {
		JsonObject data = new JsonObject();
		data.add("tableId", account.get("userId"));
		data.add("userId", account.get("userId"));
		data.addProperty("uSex", circleSex(account));
		data.addProperty("userLevel", 1);
		data.addProperty("backImg", "");
		data.add("uTrueName", account.get("user_name"));
		data.add("uUserName", account.get("username"));
		data.add("uOrgId", account.get("orgId"));
		data.addProperty("uOrgName", ORG_NAME);
		data.add("uHeadImg", account.get("headimage"));
		data.addProperty("uBirth", field(account, "birthday", ""));
		data.add("uHome", account.get("user_hometown"));
		data.add("uCity", account.get("user_city"));
		data.addProperty("uEmotion", field(account, "emotion", "0"));
		data.addProperty("uFind", field(account, "want", "0"));
		data.addProperty("uSign", field(account, "signature", ""));
		data.addProperty("uTags", field(account, "tags", ""));
		StringBuilder circles = new StringBuilder();
		for (JsonElement element : EduCircleRoutes.circles(server).getAsJsonArray("list")) {
			JsonObject circle = element.getAsJsonObject();
			if (circle.getAsJsonArray("members").contains(account.get("userId"))) {
				circles.append(circles.length() == 0 ? "" : "、").append(circle.get("name").getAsString());
			}
		}
		data.addProperty("uCricleList", circles.toString());
		JsonArray album = new JsonArray();
		int sort = 0;
		for (JsonElement path : album(account)) {
			JsonObject photo = new JsonObject();
			photo.add("user_id", account.get("userId"));
			photo.add("user_img_path", path);
			photo.addProperty("user_img_sort", ++sort);
			album.add(photo);
		}
		data.add("uAlbum", album);
		data.addProperty("isFriend", friendPair(server, account.get("userId").getAsString(), viewerUid) != null ? 1 : 0);
		return data;
	}

	/** How uid stands to followId: MUTUAL, FOLLOWING or NOT_FOLLOWING (followStatus' answer). */
	static int followStatus(StubServer server, String uid, String followId) {
		JsonArray follows = follows(server);
		if (pair(follows, uid, followId) == null) {
			return NOT_FOLLOWING;
		}
		return pair(follows, followId, uid) != null ? MUTUAL : FOLLOWING;
	}

	/** The state's follows ({uid, follow_id}). */
	private static JsonArray follows(StubServer server) {
		return EduRoutes.edu(server).getAsJsonArray("follows");
	}

	private static JsonObject pair(JsonArray follows, String uid, String followId) {
		for (JsonElement element : follows) {
			JsonObject follow = element.getAsJsonObject();
			if (follow.get("uid").getAsString().equals(uid) && follow.get("follow_id").getAsString().equals(followId)) {
				return follow;
			}
		}
		return null;
	}

	/** The uids the user follows (following true), or that follow the user, oldest first. */
	static List<String> followed(StubServer server, String uid, boolean following) {
		List<String> uids = new java.util.ArrayList<String>();
		for (JsonElement element : follows(server)) {
			JsonObject follow = element.getAsJsonObject();
			if (follow.get(following ? "uid" : "follow_id").getAsString().equals(uid)) {
				uids.add(follow.get(following ? "follow_id" : "uid").getAsString());
			}
		}
		return uids;
	}

	/** The account's album (full image addresses), made empty on first use. */
	private static JsonArray album(JsonObject account) {
		if (!account.has("album")) {
			account.add("album", new JsonArray());
		}
		return account.getAsJsonArray("album");
	}

	/** An uploaded path as the app shows it; a full address stays as it is. */
	private static String imageUrl(String path) {
		return path == null || "null".equals(path) ? "" : path.startsWith("/") ? IMAGE_HOST + path : path;
	}

	/** An account's place "省-市-区" split in three, or null when not set so. */
	private static String[] place(JsonObject account, String name) {
		String[] parts = field(account, name, "").split("-");
		return parts.length == 3 ? parts : null;
	}

	/** A form value as kept: the app sends the text "null" for a value it never set. */
	private static String text(String value) {
		return value == null || "null".equals(value) ? "" : value;
	}
}
