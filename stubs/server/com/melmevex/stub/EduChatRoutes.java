/*
 * The stand-in server's paths for the edu chat's conversations (issue 15, jobs 2 and 6): voice and image files a
 * chat sends (/imserver/putUpload, kept and served back with a thumbnail beside an image), the private-chat quota,
 * the follow status, the ban and group-membership checks of ChatWindowActivity, the chat tab's friend requests and
 * feedback. Accounts, groups and follows are seed-edu.json's state (EduRoutes.edu); the quota is PRIVATE_CHAT_LIMIT
 * one-to-one messages less those the IM stand-in has relayed from the user to the other. Feedback is kept in the
 * state's "feedback" list.
 */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class EduChatRoutes {

	/** One-to-one messages a user may send to someone who does not follow them back. */
	static final int PRIVATE_CHAT_LIMIT = 3;
	/** The longer side of the thumbnail kept beside an uploaded image. */
	private static final int THUMB_SIDE = 200;
	/** /imserver/followStatus: both follow each other; only the asker follows; neither does. */
	private static final int FOLLOW_BOTH = 200, FOLLOW_ONE_WAY = 201, FOLLOW_NONE = 202;

	/** Files sent in chats, by the path answered as filePath: "/chatfile/a.jpg", its thumbnail "/chatfile/thumb_a.jpg". */
	private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	static void register(final StubServer server) {
		// ChatWindowActivity.sendPicture / sendRecord: multipart username, orgId, createTime and the file under its
		// type ("image", "audio"); answers the sender's fields with the file's path and size.
		server.route("/imserver/putUpload", request -> {
			Map<String, String> names = new HashMap<String, String>();
			Map<String, byte[]> parts = multipart(request, names);
			JsonObject account = EduRoutes.account(server, "username", text(parts.get("username")));
			String field = names.isEmpty() ? null : names.keySet().iterator().next();
			if (account == null || field == null) {
				return status(201, "上传失败", null);
			}
			String name = names.get(field);
			String path = "/chatfile/" + UUID.randomUUID().toString().replace("-", "")
					+ (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
			files.put(path, parts.get(field));
			byte[] thumb = "image".equals(field) ? thumbnail(parts.get(field)) : null;
			if (thumb != null) {
				files.put(path.replace("/chatfile/", "/chatfile/thumb_"), thumb);
			}
			JsonObject item = new JsonObject();
			item.add("uid", account.get("userId"));
			item.add("username", account.get("username"));
			item.add("user_name", account.get("user_name"));
			item.add("orgId", account.get("orgId"));
			item.addProperty("filePath", path);
			item.addProperty("size", String.valueOf(parts.get(field).length));
			item.addProperty("createTime", text(parts.get("createTime")));
			JsonArray data = new JsonArray();
			data.add(item);
			return status(200, "上传成功", data);
		});
		// The files: the receiver's IM handler fetches the thumbnail under /chat, ShowBigImageActivity the
		// original under /GIeduIM.
		StubServer.Handler file = request -> {
			byte[] bytes = files.get(request.path.substring(request.path.indexOf("/chatfile/")));
			return bytes == null ? new StubServer.Reply(404, "text/plain", new byte[0])
					: new StubServer.Reply(200, "application/octet-stream", bytes);
		};
		server.route("/chat/chatfile/*", file);
		server.route("/GIeduIM/chatfile/*", file);
		// ChatWindowActivity: how many more one-to-one messages uid may send to_uid.
		server.route("/imserver/getPrivateChatNum", request -> {
			JsonObject from = EduRoutes.account(server, "userId", request.param("uid"));
			JsonObject to = EduRoutes.account(server, "userId", request.param("to_uid"));
			if (from == null || to == null) {
				return status(404, "用户不存在", null);
			}
			int sent = 0;
			EduImServer im = EduImServer.current();
			for (JsonObject message : im == null ? Collections.<JsonObject>emptyList() : im.received) {
				if ("data".equals(message.get("type").getAsString()) && message.get("typeu").getAsInt() == 2001
						&& message.get("from").equals(from.get("username")) && message.get("to").equals(to.get("username"))) {
					sent++;
				}
			}
			return status(200, "", new JsonPrimitive(Math.max(0, PRIVATE_CHAT_LIMIT - sent)));
		});
		// ChatWindowActivity: whether uid and follow_id follow each other (200), only uid follows (201), or neither
		// (202), from the state's "follows" ({uid, follow_id}, kept by EduUserRoutes' follow).
		server.route("/imserver/followStatus", request -> {
			String uid = request.param("uid"), other = request.param("follow_id");
			return status(!follows(server, uid, other) ? FOLLOW_NONE : follows(server, other, uid) ? FOLLOW_BOTH
					: FOLLOW_ONE_WAY, "", null);
		});
		// ChatWindowActivity: data 1 when the user is banned from speaking (the account's is_banned).
		server.route("/imserver/user/getBanned", request -> {
			JsonObject account = EduRoutes.account(server, "userId", request.param("uid"));
			return account == null ? status(404, "用户不存在", null)
					: status(200, "", new JsonPrimitive(account.get("is_banned").getAsInt()));
		});
		// ChatWindowActivity: 200 when the user is a member of the group, 201 when not (or no such group).
		server.route("/imserver/checkUserWithGroup", request -> {
			JsonObject account = EduRoutes.account(server, "userId", request.param("uid"));
			JsonObject group = EduRoutes.group(server, request.param("groupId"));
			boolean member = account != null && group != null
					&& group.getAsJsonArray("members").contains(account.get("username"));
			return member ? status(200, "", null) : status(201, "不在群组中", null);
		});
		// ChatMainNoticeFragment: the friend requests sent to the user (the IM stand-in keeps them as they pass),
		// by asker and status (1 asked, 2 refused, 3 accepted).
		server.route("/GIeduIM/getNewFriend", request -> {
			JsonArray data = new JsonArray();
			for (JsonElement element : EduRoutes.edu(server).getAsJsonArray("friendRequests")) {
				JsonObject ask = element.getAsJsonObject();
				if (ask.get("friend_username").getAsString().equals(request.param("username"))) {
					JsonObject item = new JsonObject();
					item.add("username", ask.get("username"));
					item.addProperty("status", ask.has("status") ? ask.get("status").getAsString() : "1");
					data.add(item);
				}
			}
			return status(data.size() == 0 ? 201 : 200, "", data);
		});
		// FeedbackActivity: username, orgId, create_time and feedback_content.
		server.route("/GIeduIM/doFeedback", request -> {
			if (EduRoutes.account(server, "username", request.param("username")) == null) {
				return status(404, "用户不存在", null);
			}
			JsonObject feedback = new JsonObject();
			for (String field : new String[]{"username", "orgId", "create_time", "feedback_content"}) {
				feedback.addProperty(field, request.param(field));
			}
			JsonObject edu = EduRoutes.edu(server);
			if (!edu.has("feedback")) {
				edu.add("feedback", new JsonArray());
			}
			edu.getAsJsonArray("feedback").add(feedback);
			return status(200, "反馈成功", null);
		});
	}

	private static boolean follows(StubServer server, String who, String whom) {
		JsonArray follows = EduRoutes.edu(server).getAsJsonArray("follows");
		for (JsonElement element : follows == null ? new JsonArray() : follows) {
			JsonObject follow = element.getAsJsonObject();
			if (follow.get("uid").getAsString().equals(who) && follow.get("follow_id").getAsString().equals(whom)) {
				return true;
			}
		}
		return false;
	}

	/** The parts of a multipart body by field name; the file parts' names go into fileNames. */
	private static Map<String, byte[]> multipart(StubServer.Request request, Map<String, String> fileNames) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		List<String> types = request.headers.get("Content-Type");
		String type = types == null ? "" : types.get(0);
		if (!type.contains("boundary=")) {
			return parts;
		}
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String name = attribute(head, "name");
			if (name != null) {
				parts.put(name, part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
				if (attribute(head, "filename") != null) {
					fileNames.put(name, attribute(head, "filename"));
				}
			}
		}
		return parts;
	}

	private static String attribute(String head, String name) {
		int start = head.indexOf(" " + name + "=\"");
		if (start < 0) {
			start = head.indexOf(";" + name + "=\"");
		}
		if (start < 0) {
			return null;
		}
		start += name.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}

	private static String text(byte[] bytes) {
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	/** A smaller copy of the image (its longer side THUMB_SIDE), as JPEG; null if it is no image. */
	private static byte[] thumbnail(byte[] image) throws IOException {
		BufferedImage source = ImageIO.read(new ByteArrayInputStream(image));
		if (source == null) {
			return null;
		}
		double scale = Math.min(1.0, (double) THUMB_SIDE / Math.max(source.getWidth(), source.getHeight()));
		int width = Math.max(1, (int) (source.getWidth() * scale)), height = Math.max(1, (int) (source.getHeight() * scale));
		BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		thumb.getGraphics().drawImage(source.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(thumb, "jpg", out);
		return out.toByteArray();
	}

	private static StubServer.Reply status(int status, String msg, JsonElement data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		answer.addProperty("msg", msg);
		if (data != null) {
			answer.add("data", data);
		}
		return StubServer.Reply.json(answer);
	}
}
