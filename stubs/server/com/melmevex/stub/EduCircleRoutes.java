/*
 * The stand-in server's paths for the edu circles and points: the circle lists
 * (getCircleList types 1 mine, 2 hot, 3 search, 4 recommended, 5 by category), the categories, a circle's detail,
 * info with its members and pinned posts, joining and leaving (ioCircle), the points of an account, tipping points
 * to an author (pointTip), the tippers of a post (getPointUser) and the reward record (getPointRecord), under the
 * contexts the screens use. The circles, the points per account and the tips are the stand-in's "edu-circles"
 * state (seed-edu-circles.json); what the app posts is kept there, so what it reads back shows it. A circle's posts
 * are the articles' (EduArticleRoutes, state "articles"); a tip reaches its receiver over IM as a 4002. A circle's
 * members listed page by page (getCircleUserList) are EduUserRoutes', the comment notices (getCommentNotice)
 * EduRoutes'.
 */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class EduCircleRoutes extends EduRoutes {

	/** getCircleList types: the user's circles, hot circles, a search, circles to recommend, one category. */
	private static final int MINE = 1, HOT = 2, SEARCH = 3, RECOMMENDED = 4, BY_TYPE = 5;
	/** Circles per page (four rows of the three-column grid), tippers and records per page. */
	private static final int PAGE_SIZE = 12;
	/** ioCircle operType: join, leave. */
	private static final String JOIN = "0";
	/** pointTip's answer codes (its own shape: response, data, message). */
	private static final String TIP_DONE = "100", TIP_REFUSED = "101";
	private static final int POINT_REWARD = 4002;

	static void register(final StubServer server) {
		registerCircles(server);
		registerPoints(server);
	}

	private static void registerCircles(final StubServer server) {
		// CircleInterestActivity (1, 2), CircleSearchActivity (3), ArticleListFragment2 (4) under /GIeduIM;
		// CircleInterestFragment and CircleAllFragment (5) under /im; the featured tab (4) under /IMServer.
		StubServer.Handler circleList = request -> {
			int uid = number(request.param("uid"), 0);
			int type = number(request.param("type"), 0);
			String text = request.param("searchText") == null ? "" : request.param("searchText");
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement element : circles(server).getAsJsonArray("list")) {
				JsonObject circle = element.getAsJsonObject();
				boolean member = isMember(circle, uid);
				if ((type == MINE && member) || type == HOT || (type == RECOMMENDED && !member)
						|| (type == SEARCH && !text.isEmpty() && field(circle, "name").contains(text))
						|| (type == BY_TYPE && field(circle, "typeId").equals(request.param("typeId")))) {
					found.add(circle);
				}
			}
			if (type == HOT) {
				found.sort((a, b) -> b.getAsJsonArray("members").size() - a.getAsJsonArray("members").size());
			}
			JsonArray all = new JsonArray();
			for (JsonObject circle : found) {
				JsonObject item = summary(server, circle);
				// CircleAllFragment's rows show the circle's latest post.
				JsonObject latest = latestArticle(server, circle.get("circleId").getAsInt());
				item.addProperty("articleId", latest == null ? 0 : latest.get("articleId").getAsInt());
				item.addProperty("articleUid", latest == null ? 0 : latest.get("uid").getAsInt());
				item.addProperty("articleCreatedTime", latest == null ? 0 : latest.get("createdTime").getAsInt());
				item.addProperty("articleContent", latest == null ? "" : field(latest, "content"));
				all.add(item);
			}
			JsonArray data = StubServer.page(all, Math.max(1, number(request.param("page"), 1)), PAGE_SIZE);
			return data.size() == 0 ? status(NO_MORE, "没有更多圈子了", null) : status(200, "", data);
		};
		for (String context : new String[]{"GIeduIM", "im", "IMServer"}) {
			server.route("/" + context + "/getCircleList", circleList);
		}
		// CircleAllActivity: one tab per category.
		server.route("/GIeduIM/getCircleTypeList", request -> status(200, "", circles(server).getAsJsonArray("types")));
		// CircleDetailActivity: the circle's page, with whether the user is a member.
		server.route("/app/getCircleDetail", request -> {
			JsonObject circle = circle(server, request.param("circleId"));
			if (circle == null) {
				return status(404, "圈子不存在", null);
			}
			JsonObject data = summary(server, circle);
			data.add("anonymous", circle.get("anonymous"));
			data.add("updateTime", circle.get("updateTime"));
			data.addProperty("isMember", isMember(circle, number(request.param("uid"), 0)) ? 1 : 0);
			return status(200, "", data);
		});
		// CircleShowActivity: the circle's info and its members.
		server.route("/server/getCircleInfo", request -> {
			JsonObject circle = circle(server, request.param("circleId"));
			if (circle == null) {
				return status(404, "圈子不存在", null);
			}
			JsonObject data = summary(server, circle);
			data.add("updateTime", circle.get("updateTime"));
			data.addProperty("orgName", ORG_NAME);
			JsonArray users = new JsonArray();
			for (JsonElement uid : circle.getAsJsonArray("members")) {
				JsonObject account = EduRoutes.account(server, "userId", uid.getAsString());
				if (account != null) {
					users.add(circleUser(account));
				}
			}
			data.add("userList", users);
			return status(200, "", data);
		});
		// CircleDetailActivity's join button (/app) and CircleShowActivity's join / leave (/server).
		StubServer.Handler ioCircle = request -> {
			JsonObject circle = circle(server, request.param("circleId"));
			if (circle == null || EduRoutes.account(server, "userId", request.param("uid")) == null) {
				return status(404, "圈子不存在", null);
			}
			JsonArray members = circle.getAsJsonArray("members");
			int uid = number(request.param("uid"), 0);
			boolean join = JOIN.equals(request.param("operType"));
			if (join && !isMember(circle, uid)) {
				members.add(uid);
			} else if (!join) {
				for (int i = members.size() - 1; i >= 0; i--) {
					if (members.get(i).getAsInt() == uid) {
						members.remove(i);
					}
				}
			}
			return status(200, join ? "已加入圈子" : "已退出圈子", null);
		};
		server.route("/app/ioCircle", ioCircle);
		server.route("/server/ioCircle", ioCircle);
		// CircleDetailActivity: the pinned posts.
		server.route("/app/getTopArticle", request -> {
			JsonObject circle = circle(server, request.param("circleId"));
			if (circle == null || circle.getAsJsonArray("top").size() == 0) {
				return status(NO_MORE, "没有置顶帖子", null);
			}
			JsonArray data = new JsonArray();
			for (JsonElement element : circle.getAsJsonArray("top")) {
				JsonObject article = element.getAsJsonObject().deepCopy();
				article.add("circleName", circle.get("name"));
				data.add(article);
			}
			return status(200, "", data);
		});
		// CircleDetailActivity: a circle shared (the record only).
		server.route("/app/share", request -> status(200, "", null));
	}

	private static void registerPoints(final StubServer server) {
		// CirclePointActivity, CircleRewardRecordActivity, CircleUserDetailActivity: the account's points.
		server.route("/GIeduIM/getPoint", forAccount(server, "username", "phone", (request, account) -> {
			JsonObject data = new JsonObject();
			data.addProperty("point", String.valueOf(points(server, field(account, "username"))));
			int articles = 0, thumbs = 0;
			for (JsonElement element : EduArticleRoutes.articles(server)) {
				JsonObject article = element.getAsJsonObject();
				if (article.has("uid") && article.get("uid").getAsString().equals(field(account, "userId"))) {
					articles++;
					thumbs += article.has("likes") ? article.getAsJsonArray("likes").size() : 0;
				}
			}
			data.addProperty("articleNum", articles);
			data.addProperty("thumbNum", thumbs);
			return status(200, "", data);
		}));
		// CirclePointActivity: fphone tips point points to tUid for a post (activity); more than the sender has is
		// refused. The receiver hears of it over IM (4002).
		server.route("/GIeduIM/pointTip", request -> {
			JsonObject from = EduRoutes.account(server, "username", request.param("fphone"));
			JsonObject to = EduRoutes.account(server, "userId", request.param("tUid"));
			int point = number(request.param("point"), 0);
			JsonObject answer = new JsonObject();
			if (from == null || to == null || point < 1 || point > points(server, field(from, "username"))) {
				answer.addProperty("response", TIP_REFUSED);
				answer.addProperty("message", from == null || to == null ? "用户不存在" : "积分不足");
				return StubServer.Reply.json(answer);
			}
			JsonObject state = circles(server);
			JsonObject points = state.getAsJsonObject("points");
			points.addProperty(field(from, "username"), points(server, field(from, "username")) - point);
			points.addProperty(field(to, "username"), points(server, field(to, "username")) + point);
			JsonObject tip = new JsonObject();
			tip.addProperty("id", state.get("nextTipId").getAsInt());
			state.addProperty("nextTipId", state.get("nextTipId").getAsInt() + 1);
			tip.add("fromUid", from.get("userId"));
			tip.add("toUid", to.get("userId"));
			tip.addProperty("point", point);
			tip.addProperty("activity", number(request.param("activity"), 0));
			tip.addProperty("activityCreateTime", number(request.param("activityCreateTime"), 0));
			tip.addProperty("remark", request.param("remark"));
			tip.addProperty("createdTime", System.currentTimeMillis() / 1000);
			state.getAsJsonArray("tips").add(tip);
			try {
				JsonObject reward = new JsonObject();
				reward.add("point", tip.get("point"));
				reward.add("activity", tip.get("activity"));
				reward.add("uid", from.get("userId"));
				push(field(to, "username"), "0", POINT_REWARD, reward);
			} catch (Exception e) {
				// the IM stand-in of an earlier test is gone: the tip stands
			}
			answer.addProperty("response", TIP_DONE);
			answer.addProperty("data", "打赏成功，已送出" + point + "积分");
			answer.addProperty("message", "");
			return StubServer.Reply.json(answer);
		});
		// PointUserListActivity (/im, paged) and the post's tippers row (/imserver): who tipped the post, most first.
		StubServer.Handler pointUsers = request -> {
			List<JsonObject> tippers = new ArrayList<JsonObject>();
			for (JsonElement element : circles(server).getAsJsonArray("tips")) {
				JsonObject tip = element.getAsJsonObject();
				if (!field(tip, "activity").equals(request.param("activity"))) {
					continue;
				}
				JsonObject tipper = null;
				for (JsonObject user : tippers) {
					tipper = field(user, "uid").equals(field(tip, "fromUid")) ? user : tipper;
				}
				if (tipper == null) {
					JsonObject account = EduRoutes.account(server, "userId", field(tip, "fromUid"));
					tipper = new JsonObject();
					tipper.add("uid", account.get("userId"));
					tipper.add("trueName", account.get("user_name"));
					tipper.add("headImg", account.get("headimage"));
					tipper.addProperty("sex", circleSex(account));
					tipper.addProperty("pointNum", 0);
					tippers.add(tipper);
				}
				tipper.addProperty("pointNum", tipper.get("pointNum").getAsInt() + tip.get("point").getAsInt());
			}
			tippers.sort((a, b) -> b.get("pointNum").getAsInt() - a.get("pointNum").getAsInt());
			JsonArray all = new JsonArray();
			tippers.forEach(all::add);
			JsonArray data = StubServer.page(all, number(request.param("page"), 1), PAGE_SIZE);
			return data.size() == 0 ? status(NO_MORE, "还没有人打赏", null) : status(200, "", data);
		};
		server.route("/im/getPointUser", pointUsers);
		server.route("/imserver/getPointUser", pointUsers);
		// CircleRewardRecordActivity: the user's tips, newest first: given (-point, with the author) and received
		// (+point, with the tipper).
		server.route("/GIeduIM/getPointRecord", request -> {
			JsonObject me = EduRoutes.account(server, "username", request.param("username"));
			JsonArray all = new JsonArray();
			JsonArray tips = circles(server).getAsJsonArray("tips");
			for (int i = tips.size() - 1; me != null && i >= 0; i--) {
				JsonObject tip = tips.get(i).getAsJsonObject();
				boolean given = field(tip, "fromUid").equals(field(me, "userId"));
				if (!given && !field(tip, "toUid").equals(field(me, "userId"))) {
					continue;
				}
				JsonObject other = EduRoutes.account(server, "userId", field(tip, given ? "toUid" : "fromUid"));
				JsonObject article = EduArticleRoutes.article(server, field(tip, "activity"));
				JsonObject record = new JsonObject();
				record.add("id", tip.get("id"));
				record.addProperty("point", given ? -tip.get("point").getAsInt() : tip.get("point").getAsInt());
				record.add("rewardCreateTime", tip.get("createdTime"));
				record.add("articleId", tip.get("activity"));
				record.add("articleUid", tip.get("toUid"));
				record.add("articleCreateTime", tip.get("activityCreateTime"));
				record.addProperty("articleAnonymous", article != null && article.has("anonymous") ? article.get("anonymous").getAsInt() : 0);
				record.addProperty("articleContent", article == null ? "" : field(article, "content"));
				record.addProperty("articleImage", article == null || !article.has("images") || article.getAsJsonArray("images").size() == 0
						? "" : article.getAsJsonArray("images").get(0).getAsString());
				record.add("username", other.get("username"));
				record.add("trueName", other.get("user_name"));
				record.add("userAvatar", other.get("headimage"));
				record.addProperty("sex", circleSex(other));
				record.addProperty("orgName", ORG_NAME);
				all.add(record);
			}
			JsonArray data = StubServer.page(all, number(request.param("page"), 1), PAGE_SIZE);
			return data.size() == 0 ? status(NO_MORE, "没有打赏记录", null) : status(200, "", data);
		});
	}

	/** The circles' state, from seed-edu-circles.json. */
	static JsonObject circles(StubServer server) {
		return server.seed("edu-circles");
	}

	static JsonObject circle(StubServer server, String circleId) {
		for (JsonElement element : circles(server).getAsJsonArray("list")) {
			if (field(element.getAsJsonObject(), "circleId").equals(circleId)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static boolean isMember(JsonObject circle, int uid) {
		for (JsonElement member : circle.getAsJsonArray("members")) {
			if (member.getAsInt() == uid) {
				return true;
			}
		}
		return false;
	}

	/** A circle as the lists read it. */
	private static JsonObject summary(StubServer server, JsonObject circle) {
		JsonObject item = new JsonObject();
		for (String key : new String[]{"circleId", "name", "headImg", "summary", "backImg", "memberName", "articleName",
				"isShow", "createdTime", "orgId"}) {
			item.add(key, circle.get(key));
		}
		item.addProperty("memberNum", circle.getAsJsonArray("members").size());
		int posts = 0;
		for (JsonElement article : EduArticleRoutes.articles(server)) {
			posts += field(article.getAsJsonObject(), "circleId").equals(field(circle, "circleId")) ? 1 : 0;
		}
		item.addProperty("articleNum", posts);
		return item;
	}

	private static int points(StubServer server, String username) {
		JsonObject points = circles(server).getAsJsonObject("points");
		return points.has(username) ? points.get(username).getAsInt() : 0;
	}

	/** The circle's newest post, or null. */
	private static JsonObject latestArticle(StubServer server, int circleId) {
		JsonObject latest = null;
		for (JsonElement element : EduArticleRoutes.articles(server)) {
			JsonObject article = element.getAsJsonObject();
			if (field(article, "circleId").equals(String.valueOf(circleId)) && article.has("articleId")
					&& (latest == null || article.get("createdTime").getAsInt() > latest.get("createdTime").getAsInt())) {
				latest = article;
			}
		}
		return latest;
	}
}
