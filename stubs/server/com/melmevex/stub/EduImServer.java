/*
 * Stand-in for the edu module's IM server (MobileIMSDK's UDP server, which can't be had here). It speaks the
 * MobileIMSDK stand-in's wire format on 127.0.0.1: one JSON object per datagram. A client logs in with
 * {"type":"login","from":username,"token":password} (answer {"type":"login","code":0}, 1 for an unknown user
 * or a wrong password), sends {"type":"data","from","to","dataContent","typeu"} and leaves with "logout".
 * It relays a 2001 chat message to its recipient, or for "to" 0 to the members of the group named in its
 * talker (adding the group's fields it lacks); one whose recipient is away is kept as an offline message, which
 * /getSingleOffline and /im/getGroupOffline hand out. A 2002 friend request to user "0" goes on, as a 2002, to
 * the friend_username it names. push() sends the notices the HTTP stand-in's actions cause (4001, 5001, 2003).
 * Users, groups and offline lists are the HTTP stand-in's seed-edu.json state; start() tells it the port, which
 * the portal's login answers as service_im_port. Client is another account's device for tests: it logs in and
 * sends as that user, in the same format.
 */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EduImServer {

	private static final int CHAT_MESSAGE = 2001, FRIEND_REQUEST = 2002;

	private static EduImServer current;

	private final StubServer server;
	private final DatagramSocket socket;
	/** Who is logged in, and where. */
	private final Map<String, SocketAddress> online = new ConcurrentHashMap<String, SocketAddress>();
	/** Every datagram received, newest last: tests read what the app sent. */
	public final List<JsonObject> received = new CopyOnWriteArrayList<JsonObject>();

	private EduImServer(StubServer server) throws IOException {
		this.server = server;
		socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		EduRoutes.edu(server).addProperty("imPort", socket.getLocalPort());
		Thread reader = new Thread(this::listen, "edu-im-stand-in");
		reader.setDaemon(true);
		reader.start();
	}

	/** Starts the stand-in (one per JVM: an earlier one stops) with the HTTP stand-in's edu state. */
	public static synchronized EduImServer start(StubServer server) throws IOException {
		if (current != null) {
			current.stop();
		}
		current = new EduImServer(server);
		return current;
	}

	/** The running stand-in, or null: for the HTTP stand-in's routes that cause a notice. */
	static EduImServer current() {
		return current;
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() {
		socket.close();
	}

	public boolean isOnline(String username) {
		return online.containsKey(username);
	}

	/** Sends a message of type typeu from a user (or "0", the server) to a logged-in user; false if away. */
	public boolean push(String to, String from, int typeu, JsonObject content) throws IOException {
		SocketAddress address = online.get(to);
		if (address == null) {
			return false;
		}
		JsonObject account = EduRoutes.account(server, "username", from);
		JsonObject message = new JsonObject();
		message.addProperty("type", "data");
		message.addProperty("from", from);
		message.addProperty("fromName", account == null ? from : account.get("user_name").getAsString());
		message.addProperty("dataContent", content.toString());
		message.addProperty("typeu", typeu);
		send(address, message);
		return true;
	}

	private void listen() {
		byte[] buffer = new byte[65507];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				JsonObject message = JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(),
						StandardCharsets.UTF_8)).getAsJsonObject();
				received.add(message);
				handle(message, packet.getSocketAddress());
			} catch (IOException e) {
				return;
			} catch (RuntimeException e) {
				// not a message of this format: ignored
			}
		}
	}

	private synchronized void handle(JsonObject message, SocketAddress sender) throws IOException {
		String type = message.get("type").getAsString();
		String from = message.get("from").getAsString();
		if ("login".equals(type)) {
			JsonObject account = EduRoutes.account(server, "username", from);
			boolean ok = account != null && account.get("password").getAsString().equals(message.get("token").getAsString());
			if (ok) {
				online.put(from, sender);
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("type", "login");
			answer.addProperty("code", ok ? 0 : 1);
			send(sender, answer);
		} else if ("logout".equals(type)) {
			online.remove(from);
		} else if ("data".equals(type)) {
			String to = message.get("to").getAsString();
			int typeu = message.get("typeu").getAsInt();
			JsonObject content = JsonParser.parseString(message.get("dataContent").getAsString()).getAsJsonObject();
			if (typeu == CHAT_MESSAGE && "0".equals(to)) {
				JsonObject group = EduRoutes.group(server, content.get("talker").getAsString());
				if (group != null) {
					JsonObject groupMessage = content.deepCopy();
					for (Map.Entry<String, JsonElement> field : EduRoutes.groupInfo(group).entrySet()) {
						if (!groupMessage.has(field.getKey())) {
							groupMessage.add(field.getKey(), field.getValue());
						}
					}
					for (JsonElement member : group.getAsJsonArray("members")) {
						if (!member.getAsString().equals(from)) {
							deliver(member.getAsString(), from, typeu, groupMessage, "groupOffline");
						}
					}
				}
			} else if (typeu == CHAT_MESSAGE) {
				deliver(to, from, typeu, content, "singleOffline");
			} else if (typeu == FRIEND_REQUEST && "0".equals(to)) {
				EduRoutes.edu(server).getAsJsonArray("friendRequests").add(content);
				push(content.get("friend_username").getAsString(), from, typeu, content);
			} else {
				push(to, from, typeu, content);
			}
		}
	}

	/** Relays a chat message, or keeps it in the offline list (in the fields the offline paths answer). */
	private void deliver(String to, String from, int typeu, JsonObject content, String offlineList) throws IOException {
		if (!push(to, from, typeu, content)) {
			JsonObject offline = new JsonObject();
			offline.addProperty("to", to);
			offline.add("msg_id", content.get("msg_id"));
			offline.add("org_id", content.get("orgId"));
			offline.add("send_uid", content.get("uid"));
			offline.add("send_username", content.get("username"));
			offline.add("send_user_name", content.get("user_name"));
			offline.add("type", content.get("type"));
			offline.add("data_type", content.get("data_type"));
			offline.add("talker", content.get("talker"));
			offline.add("content", content.get("content"));
			offline.add("file_path", content.get("file_path"));
			offline.add("file_size", content.get("file_size"));
			offline.add("file_time", content.get("file_time"));
			offline.add("create_time", content.get("create_time"));
			JsonArray list = EduRoutes.edu(server).getAsJsonArray(offlineList);
			synchronized (list) {
				list.add(offline);
			}
		}
	}

	private void send(SocketAddress address, JsonObject message) throws IOException {
		byte[] data = message.toString().getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(data, data.length, address));
	}

	/** Another account's IM client (a second device), for tests. */
	public static class Client implements Closeable {
		private final DatagramSocket socket;
		private final int port;
		private String username;

		public Client(int port) throws IOException {
			this.port = port;
			socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
			socket.setSoTimeout(5000);
		}

		/** Logs in as the user: the server's answer code, 0 = logged in. */
		public int login(String username, String password) throws IOException {
			this.username = username;
			JsonObject login = new JsonObject();
			login.addProperty("type", "login");
			login.addProperty("from", username);
			login.addProperty("token", password);
			send(login);
			return receive().get("code").getAsInt();
		}

		/** Sends a message of type typeu (its JSON text) to a user, "0" for a group or the server. */
		public void send(String to, int typeu, Object content) throws IOException {
			JsonObject message = new JsonObject();
			message.addProperty("type", "data");
			message.addProperty("from", username);
			message.addProperty("to", to);
			message.addProperty("dataContent", content.toString());
			message.addProperty("typeu", typeu);
			send(message);
		}

		/** The next datagram the server sends this client (waits up to 5 s). */
		public JsonObject receive() throws IOException {
			byte[] buffer = new byte[65507];
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			return JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8))
					.getAsJsonObject();
		}

		private void send(JsonObject message) throws IOException {
			byte[] data = message.toString().getBytes(StandardCharsets.UTF_8);
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), port));
		}

		@Override
		public void close() {
			socket.close();
		}
	}
}
