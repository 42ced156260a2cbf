/*
 * The stand-in server's paths for the edu chat's friends and groups: user search and
 * profiles, phone contacts, friend requests and their answers, the organisation tree, groups (create, members,
 * info, nickname, dismiss, public groups) and the group icon uploads. Accounts, friends, groups and the friend
 * requests the IM stand-in keeps are seed-edu.json's state (EduRoutes.edu); what the app posts is kept there, so
 * what it reads back shows it. An answered friend request (2003), a group joined (5001) and a dismissed group
 * (5002) go to the other accounts over IM through EduImServer.push. The answers and lookups are EduRoutes'.
 */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

final class EduContactRoutes extends EduRoutes {

	private static final int GROUP_JOINED = 5001, GROUP_DISMISSED = 5002, FRIEND_REPLY = 2003;
	/** Friend request states as the app stores them in im_user.type: asked (1), friends (3); 2 is refused. */
	private static final String ASKED = "1", FRIENDS = "3";

	static void register(final StubServer server) {
		registerFriends(server);
		registerGroups(server);
	}

	private static void registerFriends(final StubServer server) {
		// AddFriendActivity / SearchUserActivity: users whose phone, name or school number holds searchtext.
		server.route("/GIeduIM/getUserList", request -> {
			String text = request.param("searchtext") == null ? "" : request.param("searchtext");
			JsonArray data = new JsonArray();
			for (JsonElement element : edu(server).getAsJsonArray("accounts")) {
				JsonObject account = element.getAsJsonObject();
				if (!text.isEmpty() && (field(account, "username").contains(text) || field(account, "user_name").contains(text)
						|| field(account, "user_edu_num").contains(text))) {
					JsonObject user = contact(account);
					user.addProperty("orgname", ORG_NAME);
					user.addProperty("extend", "0");
					data.add(user);
				}
			}
			return status(data.size() == 0 ? 201 : 200, "", data);
		});
		// UserDetailActivity: one user's profile by username.
		server.route("/GIeduIM/getUserInfo", forAccount(server, "username", "username", (request, account) ->
				status(200, "", contact(account))));
		// UserDetailActivity: deletes the friendship of uid and deluid.
		server.route("/GIeduIM/delFriend", request -> {
			JsonArray pair = friendPair(server, request.param("uid"), request.param("deluid"));
			if (pair == null) {
				return status(201, "不是好友", null);
			}
			edu(server).getAsJsonArray("friends").remove(pair);
			return status(200, "已删除", null);
		});
		// AddContactActivity: the phone contacts (mPhone, mContactName) uploaded; kept per user, answered with
		// the ones that have an account, and whether they are friends already.
		server.route("/GIeduIM/getContactList", request -> {
			JsonArray uploaded = JsonParser.parseString(request.param("contactList")).getAsJsonArray();
			edu(server).getAsJsonObject("phoneContacts").add(request.param("uid"), uploaded);
			JsonArray data = new JsonArray();
			for (JsonElement element : uploaded) {
				JsonObject contact = element.getAsJsonObject();
				JsonObject account = EduRoutes.account(server, "username", field(contact, "mPhone"));
				if (account != null && !field(account, "userId").equals(request.param("uid"))) {
					JsonObject user = contact.deepCopy();
					user.add("mUid", account.get("userId"));
					user.add("mName", account.get("user_name"));
					user.add("mHeadImage", account.get("headimage"));
					user.addProperty("friend", String.valueOf(friendPair(server, request.param("uid"), field(account, "userId")) != null));
					data.add(user);
				}
			}
			return status(data.size() == 0 ? 201 : 200, "", data);
		});
		// NewFriendActivity / ContactListAdapter (/im), ChatMainNoticeFragment's badge (/GIeduIM): the friend
		// requests sent to the user (kept by the IM stand-in as they pass), with the asker's profile; id numbers
		// them, status 1 asked, 2 refused, 3 accepted.
		StubServer.Handler newFriends = request -> {
			JsonArray data = new JsonArray();
			JsonArray requests = edu(server).getAsJsonArray("friendRequests");
			for (int i = requests.size() - 1; i >= 0; i--) {
				JsonObject ask = requests.get(i).getAsJsonObject();
				JsonObject account = EduRoutes.account(server, "username", field(ask, "username"));
				if (account != null && field(ask, "friend_username").equals(request.param("username"))) {
					JsonObject item = contact(account);
					item.addProperty("id", i + 1);
					item.add("content", ask.get("friend_content"));
					item.add("create_time", ask.get("create_time"));
					item.addProperty("status", ask.has("status") ? field(ask, "status") : ASKED);
					data.add(item);
				}
			}
			return status(data.size() == 0 ? 201 : 200, "", data);
		};
		server.route("/im/getNewFriend", newFriends);
		server.route("/GIeduIM/getNewFriend", newFriends);
		// NewFriendActivity: the user answers request from_id (status 3 accept, 2 refuse); on accepting they
		// become friends. The asker hears the answer (2003); a refusal is answered with a status other than 200.
		server.route("/im/putVerifyManage", request -> {
			JsonObject ask = edu(server).getAsJsonArray("friendRequests").get(Integer.parseInt(request.param("from_id")) - 1)
					.getAsJsonObject();
			JsonObject me = EduRoutes.account(server, "username", request.param("username"));
			String answer = request.param("status");
			ask.addProperty("status", answer);
			boolean accepted = FRIENDS.equals(answer);
			if (accepted && friendPair(server, field(me, "userId"), request.param("from_uid")) == null) {
				JsonArray pair = new JsonArray();
				pair.add(me.get("userId"));
				pair.add(Integer.parseInt(request.param("from_uid")));
				edu(server).getAsJsonArray("friends").add(pair);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("uid", field(me, "userId"));
			reply.addProperty("username", field(me, "username"));
			reply.addProperty("from_uid", request.param("from_uid"));
			reply.addProperty("from_username", request.param("from_username"));
			reply.addProperty("status", answer);
			push(request.param("from_username"), field(me, "username"), FRIEND_REPLY, reply);
			return accepted ? status(200, "已通过好友验证", null) : status(202, "已拒绝好友请求", null);
		});
		// MyFriendActivity: the organisation tree, one branch per department of the user's school.
		server.route("/GIeduIM/getOrgList", request -> {
			JsonArray data = new JsonArray();
			List<String> departments = departments(server, request.param("orgId"));
			for (int i = 0; i < departments.size(); i++) {
				JsonObject org = new JsonObject();
				org.addProperty("groupId", String.valueOf(i + 1));
				org.addProperty("groupName", departments.get(i));
				data.add(org);
			}
			return status(data.size() == 0 ? 201 : 200, "", data);
		});
		// MyFriendActivity: the members of one branch (groupId as getOrgList numbers them).
		server.route("/GIeduIM/getOrgUserList", request -> {
			List<String> departments = departments(server, request.param("orgId"));
			String department = departments.get(Integer.parseInt(request.param("groupId")) - 1);
			JsonArray data = new JsonArray();
			for (JsonElement element : edu(server).getAsJsonArray("accounts")) {
				if (field(element.getAsJsonObject(), "user_school_department").equals(department)
						&& field(element.getAsJsonObject(), "orgId").equals(request.param("orgId"))) {
					data.add(contact(element.getAsJsonObject()));
				}
			}
			return status(200, "", data);
		});
	}

	private static void registerGroups(final StubServer server) {
		// NewGroupActivity / GroupHeadActivity / UpdateGroupInfoActivity: a group icon (multipart, the image
		// under any file field), kept and served back under the path answered as filePath.
		StubServer.Handler upload = request -> {
			StubServer.Part file = request.filePart();
			if (file == null) {
				return status(201, "没有文件", null);
			}
			String path = "/upload/" + UUID.randomUUID().toString().replace("-", "") + ".png";
			EduRoutes.keepFile(server, path, file.data);
			JsonObject item = new JsonObject();
			item.addProperty("filePath", path);
			JsonArray data = new JsonArray();
			data.add(item);
			return status(200, "", data);
		};
		server.route("/im/putUpload", upload);
		server.route("/GIeduIM/putUpload", upload);
		EduRoutes.serveFiles(server, "/upload/", "image/png", "/im/upload/", "/GIeduIM/upload/");
		// NewGroupActivity: one form field "params", a JSON object of the group's fields and userList (a JSON
		// map of the members' usernames). The creator is the group's lord; the others hear of it (5001).
		server.route("/im/createGroup", request -> {
			JsonObject params = JsonParser.parseString(request.param("params")).getAsJsonObject();
			JsonObject creator = EduRoutes.account(server, "username", field(params, "username"));
			JsonObject group = EduRoutes.newGroup(server, creator.get("userId"), Integer.parseInt(field(params, "orgId")),
					Integer.parseInt(field(params, "createTime")), field(params, "groupName"), field(params, "groupSummary"),
					field(params, "groupNotice"), field(params, "groupIcon"), "true".equals(field(params, "isShow")) ? 1 : 0,
					"true".equals(field(params, "isChecked")) ? 1 : 0);
			join(server, group, creator, JsonParser.parseString(field(params, "userList")).getAsJsonObject().keySet());
			JsonArray data = new JsonArray();
			data.add(EduRoutes.groupInfo(group));
			return status(200, "创建成功", data);
		});
		// MyGroupActivity (the user's groups, groupName a search text), GroupSearchActivity (isShow 2: every
		// group by name or number, extend telling whether the user is in it).
		server.route("/GIeduIM/getGroupInfo", request -> {
			JsonObject account = EduRoutes.account(server, "userId", request.param("uid"));
			String text = request.param("groupName") == null ? "" : request.param("groupName");
			boolean search = "2".equals(request.param("isShow"));
			JsonArray data = new JsonArray();
			for (JsonElement element : edu(server).getAsJsonArray("groups")) {
				JsonObject group = element.getAsJsonObject();
				boolean named = field(group, "groupName").contains(text) || field(group, "groupNumber").equals(text);
				boolean member = group.getAsJsonArray("members").contains(account.get("username"));
				if (search ? !text.isEmpty() && named : member && named) {
					JsonObject info = EduRoutes.groupInfo(group);
					if (search) {
						info.addProperty("extend", member);
					}
					data.add(info);
				}
			}
			return status(data.size() == 0 ? 201 : 200, "", data);
		});
		// PublicGroupActivity / PublicGroupDetailActivity: the org's public groups (isShow 1), by name or id;
		// isIn tells whether the user is in the one asked for by id.
		server.route("/chatim/getGroupInfo", request -> {
			String text = request.param("groupName") == null ? "" : request.param("groupName");
			JsonObject account = EduRoutes.account(server, "userId", request.param("uid"));
			boolean isIn = false;
			JsonArray data = new JsonArray();
			for (JsonElement element : edu(server).getAsJsonArray("groups")) {
				JsonObject group = element.getAsJsonObject();
				if (field(group, "isShow").equals("1") && field(group, "orgId").equals(request.param("orgId"))
						&& field(group, "groupName").contains(text)
						&& (request.param("groupId") == null || field(group, "groupId").equals(request.param("groupId")))) {
					data.add(EduRoutes.groupInfo(group));
					isIn |= request.param("groupId") != null && group.getAsJsonArray("members").contains(account.get("username"));
				}
			}
			JsonObject answer = answer(data.size() == 0 ? 201 : 200, "", data);
			answer.addProperty("isIn", isIn);
			return StubServer.Reply.json(answer);
		});
		// GroupSearchDetailActivity / PublicGroupDetailActivity: the user joins the group.
		StubServer.Handler joinGroup = request -> {
			JsonObject group = EduRoutes.group(server, request.param("groupId"));
			JsonObject account = EduRoutes.account(server, "userId", request.param("uid"));
			if (group == null) {
				return status(404, "群不存在", null);
			}
			if (group.getAsJsonArray("members").contains(account.get("username"))) {
				return status(201, "已在群中", null);
			}
			group.getAsJsonArray("members").add(account.get("username"));
			JsonArray data = new JsonArray();
			data.add(EduRoutes.groupInfo(group));
			return status(200, "加入成功", data);
		};
		server.route("/GIeduIM/addPublicGroup", joinGroup);
		server.route("/chatim/addPublicGroup", joinGroup);
		// GroupDetailActivity: the members with their profiles and their nickname in the group.
		server.route("/GIeduIM/getGroupUser", request -> {
			JsonObject group = EduRoutes.group(server, request.param("groupId"));
			if (group == null) {
				return status(404, "群不存在", null);
			}
			JsonArray data = new JsonArray();
			for (JsonElement member : group.getAsJsonArray("members")) {
				JsonObject user = contact(EduRoutes.account(server, "username", member.getAsString()));
				JsonElement nickname = nicknames(server, group).get(member.getAsString());
				user.addProperty("nickname", nickname == null ? "" : nickname.getAsString());
				data.add(user);
			}
			return status(200, "", data);
		});
		// GroupDetailActivity (FriendListActivity's picks, /GIeduIM) and FellowActivity (the user into the hometown
		// group, /imserver): userList, a JSON map of usernames; the new ones join.
		StubServer.Handler addGroupUser = request -> {
			JsonObject group = EduRoutes.group(server, request.param("groupId"));
			if (group == null) {
				return status(404, "群不存在", null);
			}
			JsonObject adder = EduRoutes.account(server, "userId", request.param("uid"));
			join(server, group, adder, JsonParser.parseString(request.param("userList")).getAsJsonObject().keySet());
			return status(200, "添加成功", null);
		};
		server.route("/GIeduIM/addGroupUser", addGroupUser);
		server.route("/imserver/addGroupUser", addGroupUser);
		// GroupDetailActivity: a member removed by the lord, or one who leaves.
		server.route("/GIeduIM/delGroupUser", request -> {
			JsonObject group = EduRoutes.group(server, request.param("groupId"));
			JsonObject account = EduRoutes.account(server, "userId", request.param("uid"));
			if (group == null || account == null || !group.getAsJsonArray("members").remove(account.get("username"))) {
				return status(201, "不在群中", null);
			}
			return status(200, "已移出", null);
		});
		// GroupDetailActivity / UpdateGroupInfoActivity: the group's fields the app sends.
		server.route("/GIeduIM/putGroupInfo", request -> {
			JsonObject group = EduRoutes.group(server, request.param("groupId"));
			if (group == null) {
				return status(404, "群不存在", null);
			}
			for (String name : new String[]{"groupName", "groupSummary", "groupNotice", "groupIcon", "groupQRCode"}) {
				if (request.param(name) != null) {
					group.addProperty(name, request.param(name));
				}
			}
			for (String name : new String[]{"isShow", "isChecked"}) {
				if (request.param(name) != null) {
					group.addProperty(name, Integer.parseInt(request.param(name)));
				}
			}
			return status(200, "修改成功", null);
		});
		// GroupDetailActivity: the user's nickname in the group.
		server.route("/GIeduIM/updateGroupNickname", request -> {
			JsonObject group = EduRoutes.group(server, request.param("groupId"));
			JsonObject account = EduRoutes.account(server, "userId", request.param("uid"));
			if (group == null || account == null) {
				return status(404, "群不存在", null);
			}
			nicknames(server, group).addProperty(field(account, "username"), request.param("nickname"));
			return status(200, "修改成功", null);
		});
		// GroupDetailActivity: the lord dismisses the group; the other members hear of it (5002).
		server.route("/GIeduIM/dismissGroup", request -> {
			JsonObject group = EduRoutes.group(server, request.param("groupId"));
			if (group == null) {
				return status(404, "群不存在", null);
			}
			edu(server).getAsJsonArray("groups").remove(group);
			JsonObject lord = EduRoutes.account(server, "userId", field(group, "uid"));
			JsonObject notice = new JsonObject();
			notice.addProperty("groupId", field(group, "groupId"));
			for (JsonElement member : group.getAsJsonArray("members")) {
				if (lord == null || !member.equals(lord.get("username"))) {
					push(member.getAsString(), "0", GROUP_DISMISSED, notice);
				}
			}
			return status(200, "群已解散", null);
		});
	}

	/** The departments of the org's users, sorted: the organisation tree's branches. */
	private static List<String> departments(StubServer server, String orgId) {
		TreeSet<String> departments = new TreeSet<String>();
		for (JsonElement element : edu(server).getAsJsonArray("accounts")) {
			if (field(element.getAsJsonObject(), "orgId").equals(orgId)) {
				departments.add(field(element.getAsJsonObject(), "user_school_department"));
			}
		}
		return new ArrayList<String>(departments);
	}

	/** The members' nicknames in the group (username to nickname). */
	private static JsonObject nicknames(StubServer server, JsonObject group) {
		JsonObject all = edu(server).getAsJsonObject("groupNicknames");
		if (!all.has(field(group, "groupId"))) {
			all.add(field(group, "groupId"), new JsonObject());
		}
		return all.getAsJsonObject(field(group, "groupId"));
	}

	/** The usernames not yet in the group join it; each hears of it from the one who added them (5001). */
	private static void join(StubServer server, JsonObject group, JsonObject adder, Iterable<String> usernames)
			throws IOException {
		for (String username : usernames) {
			JsonElement member = new JsonPrimitive(username);
			if (EduRoutes.account(server, "username", username) == null || group.getAsJsonArray("members").contains(member)) {
				continue;
			}
			group.getAsJsonArray("members").add(member);
			if (!username.equals(field(adder, "username"))) {
				JsonObject notice = EduRoutes.groupInfo(group);
				notice.addProperty("groupNumber", field(group, "groupNumber"));
				notice.add("username", adder.get("username"));
				notice.add("user_name", adder.get("user_name"));
				notice.add("uid", group.get("uid"));
				notice.addProperty("content", field(adder, "user_name") + "邀请你加入了群聊");
				push(username, field(adder, "username"), GROUP_JOINED, notice);
			}
		}
	}
}
