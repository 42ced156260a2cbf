/*
 * The stand-in server's paths for the edu circle's articles (posts), comments, likes, shares, topics, image uploads
 * and scroll statistics, under each context the app's screens use (/GIeduIM, /imserver, /im, /IMServer, /app,
 * /server, /chatserver). Articles live in the edu state (seed-edu.json) under "articles", each with its images,
 * likes (the likers' uids) and comments (each with its likes; a reply names its parent in parentId); topics under
 * "topics", the uploaded images under "uploads". An article's author comes from the accounts, its circle from
 * "circles". A comment or like on another account's article becomes a notice for the author ("notices", read by
 * /getCommentNotice) and reaches the author as a 4001 through the IM stand-in. Answers are {status, msg, data};
 * a list past its last page answers 201, which ends the app's paging.
 */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class EduArticleRoutes extends EduRoutes {

	/** Articles (and comments) handed out per page. */
	static final int PAGE_SIZE = 10;
	/** The IM message type of a comment or like notice. */
	private static final int ARTICLE_NOTICE = 4001;
	/** getArticleList types; any other (3100 all) shows every article. */
	private static final int SCHOOL = 3101, FEATURED = 3102, MINE = 3103, FOLLOWING = 3104, TOPIC = 3105,
			LIKED = 3107;
	private static final Pattern TOPIC_PATTERN = Pattern.compile("#([^\\#|.]+)#");

	private EduArticleRoutes() {
	}

	static void register(final StubServer server) {
		for (String context : new String[]{"/GIeduIM", "/im", "/IMServer", "/app"}) {
			server.route(context + "/getArticleList", request -> articleList(server, request));
		}
		server.route("/imserver/getArticleDetail", request -> {
			JsonObject article = article(server, request.param("articleId"));
			if (article == null) {
				return status(404, "文章不存在", null);
			}
			if ("1".equals(request.param("hitsType"))) {
				article.addProperty("hits", intField(article, "hits") + 1);
			}
			return status(200, "获取成功", view(server, article, request.param("uid")));
		});
		server.route("/imserver/getArticleComment", request -> comments(server, request));
		StubServer.Handler addComment = request -> addComment(server, request);
		for (String context : new String[]{"/GIeduIM", "/imserver", "/im", "/chatserver"}) {
			server.route(context + "/addComment", addComment);
		}
		StubServer.Handler thumbArticle = request -> {
			JsonObject article = article(server, request.param("articleId"));
			if (article == null) {
				return status(404, "文章不存在", null);
			}
			boolean liked = toggle(article.getAsJsonArray("likes"), request.param("uid"));
			if (liked) {
				notice(server, article, null, Integer.parseInt(request.param("uid")), "", 1);
			}
			return status(liked ? 200 : 203, liked ? "点赞成功" : "已取消点赞", likers(server, article));
		};
		for (String context : new String[]{"/GIeduIM", "/imserver", "/im", "/IMServer"}) {
			server.route(context + "/thumbArticle", thumbArticle);
		}
		StubServer.Handler thumbComment = request -> {
			JsonObject comment = comment(server, request.param("commentId"));
			if (comment == null) {
				return status(404, "评论不存在", null);
			}
			boolean liked = toggle(comment.getAsJsonArray("likes"), request.param("uid"));
			return status(liked ? 200 : 203, liked ? "点赞成功" : "已取消点赞", likers(server, comment));
		};
		server.route("/GIeduIM/thumbComment", thumbComment);
		server.route("/imserver/thumbComment", thumbComment);
		StubServer.Handler delComment = request -> {
			JsonObject comment = comment(server, request.param("commentId"));
			if (comment == null) {
				return status(404, "评论不存在", null);
			}
			JsonArray comments = articleOf(server, comment).getAsJsonArray("comments");
			List<String> gone = new ArrayList<String>();
			gone.add(comment.get("commentId").getAsString());
			// the comment goes with the replies under it
			for (boolean more = true; more; ) {
				more = false;
				for (JsonElement element : comments) {
					JsonObject other = element.getAsJsonObject();
					if (!gone.contains(other.get("commentId").getAsString())
							&& gone.contains(other.get("parentId").getAsString())) {
						gone.add(other.get("commentId").getAsString());
						more = true;
					}
				}
			}
			for (int i = comments.size() - 1; i >= 0; i--) {
				if (gone.contains(comments.get(i).getAsJsonObject().get("commentId").getAsString())) {
					comments.remove(i);
				}
			}
			return status(200, "删除成功", null);
		};
		server.route("/GIeduIM/delComment", delComment);
		server.route("/imserver/delComment", delComment);
		server.route("/imserver/delArticle", request -> {
			JsonObject article = article(server, request.param("articleId"));
			if (article == null) {
				return status(404, "文章不存在", null);
			}
			articles(server).remove(article);
			return status(200, "删除成功", null);
		});
		// Shares: targetType 1 an article (its share count goes up), 0 a topic.
		StubServer.Handler share = request -> {
			JsonObject article = "1".equals(request.param("targetType")) ? article(server, request.param("targetID")) : null;
			if (article != null) {
				article.addProperty("shares", intField(article, "shares") + 1);
			}
			return status(200, "分享成功", null);
		};
		server.route("/GIeduIM/share", share);
		server.route("/imserver/share", share);
		// NewArticleService: the images first (multipart img0, img1, ...), answered with their paths in order;
		// then the article with img1..img9 set to them. The paths are served back as the images.
		server.route("/GIeduIM/uploadPic", request -> {
			JsonArray paths = new JsonArray();
			for (StubServer.Part part : request.parts) {
				if (part.fileName != null) {
					String path = "/GIeduIM/upload/article/" + (edu(server).getAsJsonObject("uploads").size() + 1) + "_"
							+ part.fileName;
					keepFile(server, path, part.data);
					paths.add("http://203.0.113.10:8080" + path);
				}
			}
			return status(200, "上传成功", paths);
		});
		serveFiles(server, "/GIeduIM/upload/article/", "image/jpeg", "/GIeduIM/upload/article/");
		server.route("/GIeduIM/addArticle", request -> {
			JsonObject article = new JsonObject();
			int now = (int) (System.currentTimeMillis() / 1000);
			article.addProperty("articleId", nextId(articles(server), "articleId", 500));
			article.addProperty("uid", Integer.parseInt(request.param("uid")));
			article.addProperty("circleId", Integer.parseInt(request.param("circleId")));
			article.addProperty("content", request.param("content"));
			article.addProperty("createdTime", now);
			article.addProperty("updatedTime", now);
			article.addProperty("permission", Integer.parseInt(request.param("permission")));
			article.addProperty("anonymous", Integer.parseInt(request.param("anonymous")));
			JsonArray images = new JsonArray();
			for (int i = 1; i <= 9 && request.param("img" + i) != null; i++) {
				images.add(request.param("img" + i));
			}
			article.add("images", images);
			article.add("likes", new JsonArray());
			article.add("comments", new JsonArray());
			articles(server).add(article);
			// a new #topic# becomes a topic of its own
			for (String keywords : topicsOf(request.param("content"))) {
				if (topic(server, keywords) == null) {
					JsonObject topic = new JsonObject();
					topic.addProperty("topicId", nextId(topics(server), "topicId", 100));
					topic.addProperty("keywords", keywords);
					topic.addProperty("summary", "");
					topic.addProperty("headimg", "");
					topic.addProperty("hot", "0");
					topic.addProperty("createdTime", now);
					topics(server).add(topic);
				}
			}
			return status(200, "发布成功", null);
		});
		// Topics: type 1 a search for searchText, otherwise all (the newest first).
		StubServer.Handler topicList = request -> {
			String searchText = "1".equals(request.param("type")) ? request.param("searchText") : null;
			JsonArray data = new JsonArray();
			for (int i = topics(server).size() - 1; i >= 0; i--) {
				JsonObject topic = topics(server).get(i).getAsJsonObject();
				if (searchText == null || topic.get("keywords").getAsString().contains(searchText.replace("#", ""))) {
					data.add(topicView(server, topic));
				}
			}
			return data.size() == 0 ? status(NO_MORE, "暂无话题", null) : status(200, "获取成功", data);
		};
		server.route("/GIeduIM/getTopicList", topicList);
		server.route("/IMServer/getTopicList", topicList);
		server.route("/server/getTopicList", topicList);
		server.route("/GIeduIM/getTopicDetail", request -> {
			JsonObject topic = topic(server, request.param("keywords").replace("#", ""));
			return topic == null ? status(404, "话题不存在", null) : status(200, "获取成功", topicView(server, topic));
		});
		// The pages' scroll statistics: each report is kept (server.received has them); 200 records it.
		StubServer.Handler scroll = request -> status(200, "记录成功", null);
		for (String context : new String[]{"/GIeduIM", "/im", "/IMServer"}) {
			server.route(context + "/statistics/scroll", scroll);
		}
	}

	/** One page of the articles of a list type, newest first (featured: most liked first). */
	private static StubServer.Reply articleList(StubServer server, StubServer.Request request) {
		int type = Integer.parseInt(request.param("type"));
		String uid = request.param("uid");
		int circleId = request.param("circleId") == null ? 0 : Integer.parseInt(request.param("circleId"));
		JsonObject viewer = EduRoutes.account(server, "userId", uid);
		List<String> followed = EduUserRoutes.followed(server, uid, true);
		String keywords = request.param("keywords") == null ? null : request.param("keywords").replace("#", "");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement element : articles(server)) {
			JsonObject article = element.getAsJsonObject();
			String author = article.get("uid").getAsString();
			JsonObject account = EduRoutes.account(server, "userId", author);
			boolean own = author.equals(uid);
			// 仅圈内可见: outside its circle's own list only its author sees it
			if (intField(article, "permission") == 1 && !own && circleId == 0) {
				continue;
			}
			if (circleId != 0 && intField(article, "circleId") != circleId) {
				continue;
			}
			boolean shown;
			switch (type) {
				case SCHOOL:
					shown = viewer != null && account != null && viewer.get("orgId").equals(account.get("orgId"));
					break;
				case MINE:
					shown = own;
					break;
				case FOLLOWING:
					shown = followed.contains(author);
					break;
				case TOPIC:
					shown = keywords != null && topicsOf(article.get("content").getAsString()).contains(keywords);
					break;
				case LIKED:
					shown = article.getAsJsonArray("likes").contains(new JsonPrimitive(Integer.parseInt(uid)));
					break;
				default:
					shown = true;
			}
			if (shown) {
				found.add(article);
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				if (type == FEATURED && a.getAsJsonArray("likes").size() != b.getAsJsonArray("likes").size()) {
					return b.getAsJsonArray("likes").size() - a.getAsJsonArray("likes").size();
				}
				return intField(b, "createdTime") - intField(a, "createdTime");
			}
		});
		JsonArray all = new JsonArray();
		for (JsonObject article : found) {
			all.add(view(server, article, uid));
		}
		JsonArray page = StubServer.page(all, Integer.parseInt(request.param("page")), PAGE_SIZE);
		return page.size() == 0 ? status(NO_MORE, "没有更多了", null) : status(200, "获取成功", page);
	}

	/**
	 * One page of an article's comments (parentId 0), each with its replies (the comments under it, at any
	 * depth); type 1 only the author's, order 0 oldest first, 1 newest first.
	 */
	private static StubServer.Reply comments(StubServer server, StubServer.Request request) {
		JsonObject article = article(server, request.param("articleId"));
		if (article == null) {
			return status(404, "文章不存在", null);
		}
		List<JsonObject> top = new ArrayList<JsonObject>();
		for (JsonElement element : article.getAsJsonArray("comments")) {
			JsonObject comment = element.getAsJsonObject();
			if (intField(comment, "parentId") == 0 && (!"1".equals(request.param("type"))
					|| comment.get("userId").equals(article.get("uid")))) {
				top.add(comment);
			}
		}
		if ("1".equals(request.param("order"))) {
			Collections.reverse(top);
		}
		JsonArray all = new JsonArray();
		for (JsonObject comment : top) {
			all.add(commentView(server, article, comment, request.param("uid")));
		}
		JsonArray page = StubServer.page(all, Integer.parseInt(request.param("page")), PAGE_SIZE);
		return page.size() == 0 ? status(NO_MORE, "暂无评论", null) : status(200, "获取成功", page);
	}

	/** A comment (pid 0) or a reply to the comment pid; answers the new comment's id. */
	private static StubServer.Reply addComment(StubServer server, StubServer.Request request) throws IOException {
		JsonObject article = article(server, request.param("articleId"));
		if (article == null) {
			return status(404, "文章不存在", null);
		}
		JsonArray comments = article.getAsJsonArray("comments");
		JsonObject comment = new JsonObject();
		int commentId = nextCommentId(server);
		int pid = request.param("pid") == null ? 0 : Integer.parseInt(request.param("pid"));
		comment.addProperty("commentId", commentId);
		comment.addProperty("userId", Integer.parseInt(request.param("uid")));
		comment.addProperty("parentId", pid);
		comment.addProperty("content", request.param("content"));
		comment.addProperty("pircture", "");
		comment.addProperty("createdTime", (int) (System.currentTimeMillis() / 1000));
		comment.add("likes", new JsonArray());
		comments.add(comment);
		JsonObject parent = pid == 0 ? null : comment(server, String.valueOf(pid));
		notice(server, article, parent, comment.get("userId").getAsInt(), request.param("content"), 0,
				commentId);
		return status(200, "评论成功", new JsonPrimitive(String.valueOf(commentId)));
	}

	/** A like (isThumb 1) or comment (0) notice for the article's author, unless the author did it. */
	private static void notice(StubServer server, JsonObject article, JsonObject parent, int from, String content,
			int isThumb) throws IOException {
		notice(server, article, parent, from, content, isThumb, nextNoticeId(server));
	}

	private static void notice(StubServer server, JsonObject article, JsonObject parent, int from, String content,
			int isThumb, int commentId) throws IOException {
		int to = article.get("uid").getAsInt();
		if (to == from) {
			return;
		}
		JsonObject author = EduRoutes.account(server, "userId", String.valueOf(to));
		JsonObject account = EduRoutes.account(server, "userId", String.valueOf(from));
		JsonArray images = article.getAsJsonArray("images");
		JsonObject notice = new JsonObject();
		notice.addProperty("to", to);
		notice.addProperty("commentId", commentId);
		notice.addProperty("userId", from);
		notice.addProperty("content", content);
		notice.addProperty("picture", "");
		notice.addProperty("createdTime", (int) (System.currentTimeMillis() / 1000));
		notice.addProperty("parentId", parent == null ? 0 : parent.get("commentId").getAsInt());
		notice.addProperty("parentContent", parent == null ? article.get("content").getAsString()
				: parent.get("content").getAsString());
		notice.add("articleId", article.get("articleId"));
		notice.addProperty("articleUid", to);
		notice.add("articleCreateTime", article.get("createdTime"));
		notice.add("articleContent", article.get("content"));
		notice.addProperty("articleImage", images.size() == 0 ? "" : images.get(0).getAsString());
		notice.add("username", account.get("username"));
		notice.add("trueName", account.get("user_name"));
		notice.add("userAvatar", account.get("headimage"));
		notice.addProperty("sex", circleSex(account));
		notice.addProperty("orgName", ORG_NAME);
		notice.addProperty("isThumb", isThumb);
		EduRoutes.edu(server).getAsJsonArray("notices").add(notice);
		if (author != null) {
			push(author.get("username").getAsString(), account.get("username").getAsString(), ARTICLE_NOTICE, notice);
		}
	}

	/** An article as the lists and the detail read it, for the viewer. */
	static JsonObject view(StubServer server, JsonObject article, String viewer) {
		JsonObject view = new JsonObject();
		for (String field : new String[]{"articleId", "circleId", "content", "createdTime", "uid"}) {
			view.add(field, article.get(field));
		}
		JsonArray images = article.getAsJsonArray("images");
		for (int i = 1; i <= 9; i++) {
			view.addProperty("image" + i, images.size() >= i ? images.get(i - 1).getAsString() : "");
		}
		view.addProperty("updatedTime", article.has("updatedTime") ? intField(article, "updatedTime")
				: intField(article, "createdTime"));
		for (String field : new String[]{"isTop", "permission", "anonymous", "articleType", "shares", "hits"}) {
			view.addProperty(field, intField(article, field));
		}
		view.addProperty("comments", article.getAsJsonArray("comments").size());
		view.addProperty("thumbs", article.getAsJsonArray("likes").size());
		view.addProperty("isThumb", viewer != null && article.getAsJsonArray("likes")
				.contains(new JsonPrimitive(Integer.parseInt(viewer))) ? 1 : 0);
		JsonObject author = EduRoutes.account(server, "userId", article.get("uid").getAsString());
		view.addProperty("trueName", author == null ? "" : author.get("user_name").getAsString());
		view.addProperty("sex", author == null ? 0 : circleSex(author));
		view.addProperty("headImg", author == null ? "" : author.get("headimage").getAsString());
		view.addProperty("orgName", author == null ? "" : ORG_NAME);
		JsonObject circle = EduCircleRoutes.circle(server, String.valueOf(intField(article, "circleId")));
		view.addProperty("circleName", circle == null ? "" : field(circle, "name"));
		view.addProperty("circleIsReward", circle == null ? 0 : intField(circle, "isReward"));
		view.add("userList", likers(server, article));
		return view;
	}

	private static JsonObject commentView(StubServer server, JsonObject article, JsonObject comment, String viewer) {
		JsonObject view = new JsonObject();
		for (String field : new String[]{"commentId", "userId", "parentId", "content", "createdTime", "pircture"}) {
			view.add(field, comment.get(field));
		}
		view.add("articleId", article.get("articleId"));
		view.addProperty("thumbs", comment.getAsJsonArray("likes").size());
		view.addProperty("isThumb", comment.getAsJsonArray("likes").contains(new JsonPrimitive(Integer.parseInt(viewer))) ? 1 : 0);
		JsonObject account = EduRoutes.account(server, "userId", comment.get("userId").getAsString());
		view.add("trueName", account.get("user_name"));
		view.add("userAvatar", account.get("headimage"));
		view.addProperty("sex", circleSex(account));
		view.addProperty("orgName", ORG_NAME);
		JsonArray replies = new JsonArray();
		for (JsonElement element : article.getAsJsonArray("comments")) {
			JsonObject reply = element.getAsJsonObject();
			if (intField(reply, "parentId") != 0 && root(article, reply) == comment) {
				JsonObject parent = commentIn(article, reply.get("parentId").getAsString());
				JsonObject replied = EduRoutes.account(server, "userId", parent.get("userId").getAsString());
				JsonObject replyView = new JsonObject();
				replyView.add("mCommentId", reply.get("commentId"));
				replyView.add("mUserTrueName", EduRoutes.account(server, "userId", reply.get("userId").getAsString()).get("user_name"));
				replyView.add("mReplyUserTrueName", replied.get("user_name"));
				replyView.add("mCreatedTime", reply.get("createdTime"));
				replyView.add("mContent", reply.get("content"));
				replyView.add("mUserId", reply.get("userId"));
				replyView.add("mReplyUserId", parent.get("userId"));
				replies.add(replyView);
			}
		}
		view.add("replyList", replies);
		return view;
	}

	private static JsonObject topicView(StubServer server, JsonObject topic) {
		JsonObject view = topic.deepCopy();
		int count = 0;
		for (JsonElement article : articles(server)) {
			if (topicsOf(article.getAsJsonObject().get("content").getAsString()).contains(topic.get("keywords").getAsString())) {
				count++;
			}
		}
		view.addProperty("articlenums", count);
		return view;
	}

	/** The likers of an article or a comment, as the lists and the detail read them. */
	private static JsonArray likers(StubServer server, JsonObject liked) {
		JsonArray users = new JsonArray();
		for (JsonElement uid : liked.getAsJsonArray("likes")) {
			users.add(circleUser(EduRoutes.account(server, "userId", uid.getAsString())));
		}
		return users;
	}

	static JsonArray articles(StubServer server) {
		return EduRoutes.edu(server).getAsJsonArray("articles");
	}

	private static JsonArray topics(StubServer server) {
		return EduRoutes.edu(server).getAsJsonArray("topics");
	}

	static JsonObject article(StubServer server, String articleId) {
		for (JsonElement element : articles(server)) {
			if (element.getAsJsonObject().get("articleId").getAsString().equals(articleId)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject comment(StubServer server, String commentId) {
		for (JsonElement element : articles(server)) {
			JsonObject comment = commentIn(element.getAsJsonObject(), commentId);
			if (comment != null) {
				return comment;
			}
		}
		return null;
	}

	private static JsonObject commentIn(JsonObject article, String commentId) {
		for (JsonElement element : article.getAsJsonArray("comments")) {
			if (element.getAsJsonObject().get("commentId").getAsString().equals(commentId)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject articleOf(StubServer server, JsonObject comment) {
		for (JsonElement element : articles(server)) {
			if (element.getAsJsonObject().getAsJsonArray("comments").contains(comment)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** The top comment a reply is under. */
	private static JsonObject root(JsonObject article, JsonObject comment) {
		while (comment != null && intField(comment, "parentId") != 0) {
			comment = commentIn(article, comment.get("parentId").getAsString());
		}
		return comment;
	}

	private static JsonObject topic(StubServer server, String keywords) {
		for (JsonElement element : topics(server)) {
			if (element.getAsJsonObject().get("keywords").getAsString().equals(keywords)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** The #topics# of a text, without the marks. */
	private static List<String> topicsOf(String content) {
		List<String> topics = new ArrayList<String>();
		Matcher matcher = TOPIC_PATTERN.matcher(content == null ? "" : content);
		while (matcher.find()) {
			topics.add(matcher.group(1));
		}
		return topics;
	}

	/** Adds the uid to the list, or removes it if there: true when added. */
	private static boolean toggle(JsonArray list, String uid) {
		JsonPrimitive id = new JsonPrimitive(Integer.parseInt(uid));
		if (list.contains(id)) {
			list.remove(id);
			return false;
		}
		list.add(id);
		return true;
	}

	private static int nextId(JsonArray list, String field, int start) {
		int max = start;
		for (JsonElement element : list) {
			max = Math.max(max, element.getAsJsonObject().get(field).getAsInt());
		}
		return max + 1;
	}

	private static int nextCommentId(StubServer server) {
		int max = 8000;
		for (JsonElement article : articles(server)) {
			max = Math.max(max, nextId(article.getAsJsonObject().getAsJsonArray("comments"), "commentId", 8000) - 1);
		}
		return max + 1;
	}

	private static int nextNoticeId(StubServer server) {
		return nextId(EduRoutes.edu(server).getAsJsonArray("notices"), "commentId", 9000);
	}

	private static int intField(JsonObject object, String field) {
		JsonElement value = object.get(field);
		return value == null || value.isJsonNull() ? 0 : value.getAsInt();
	}
}
