/*
 * The stand-in server's paths for the edu chat's conversations: voice and image files a
 * chat sends (/imserver/putUpload, kept and served back with a thumbnail beside an image), the private-chat quota,
 * the group-membership check of ChatWindowActivity and the feedback; its follow status and ban check are
 * EduUserRoutes', the chat tab's friend requests EduContactRoutes'. Accounts and groups are seed-edu.json's state
 * (EduRoutes.edu); the quota is PRIVATE_CHAT_LIMIT one-to-one messages less those the IM stand-in has relayed from
 * the user to the other. Feedback is kept in the state's "feedback" list. */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.UUID;

import javax.imageio.ImageIO;

final class EduChatRoutes extends EduRoutes {

	/** One-to-one messages a user may send to someone who does not follow them back. */
	static final int PRIVATE_CHAT_LIMIT = 3;
	/** The longer side of the thumbnail kept beside an uploaded image. */
	private static final int THUMB_SIDE = 200;

	static void register(final StubServer server) {
		// ChatWindowActivity.sendPicture / sendRecord: multipart username, orgId, createTime and the file under its
		// type ("image", "audio"); answers the sender's fields with the file's path and size.
		server.route("/imserver/putUpload", request -> {
			JsonObject account = EduRoutes.account(server, "username", request.param("username"));
			StubServer.Part file = request.filePart();
			if (account == null || file == null) {
				return status(201, "上传失败", null);
			}
			String path = "/chatfile/" + UUID.randomUUID().toString().replace("-", "")
					+ (file.fileName.contains(".") ? file.fileName.substring(file.fileName.lastIndexOf('.')) : "");
			keepFile(server, path, file.data);
			byte[] thumb = "image".equals(file.name) ? thumbnail(file.data) : null;
			if (thumb != null) {
				keepFile(server, path.replace("/chatfile/", "/chatfile/thumb_"), thumb);
			}
			JsonObject item = new JsonObject();
			item.add("uid", account.get("userId"));
			item.add("username", account.get("username"));
			item.add("user_name", account.get("user_name"));
			item.add("orgId", account.get("orgId"));
			item.addProperty("filePath", path);
			item.addProperty("size", String.valueOf(file.data.length));
			item.addProperty("createTime", request.param("createTime"));
			JsonArray data = new JsonArray();
			data.add(item);
			return status(200, "上传成功", data);
		});
		// The files: the receiver's IM handler fetches the thumbnail under /chat, ShowBigImageActivity the
		// original under /GIeduIM.
		serveFiles(server, "/chatfile/", "application/octet-stream", "/chat/chatfile/", "/GIeduIM/chatfile/");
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
		// ChatWindowActivity: 200 when the user is a member of the group, 201 when not (or no such group).
		server.route("/imserver/checkUserWithGroup", request -> {
			JsonObject account = EduRoutes.account(server, "userId", request.param("uid"));
			JsonObject group = EduRoutes.group(server, request.param("groupId"));
			boolean member = account != null && group != null
					&& group.getAsJsonArray("members").contains(account.get("username"));
			return member ? status(200, "", null) : status(201, "不在群组中", null);
		});
		// FeedbackActivity: username, orgId, create_time and feedback_content.
		server.route("/GIeduIM/doFeedback", forAccount(server, "username", "username", (request, account) -> {
			JsonObject feedback = new JsonObject();
			for (String field : new String[]{"username", "orgId", "create_time", "feedback_content"}) {
				feedback.addProperty(field, request.param(field));
			}
			edu(server).getAsJsonArray("feedback").add(feedback);
			return status(200, "反馈成功", null);
		}));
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
}
