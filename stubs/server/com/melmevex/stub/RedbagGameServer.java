/*
 * Stand-in for the red-packet game server (a game's own socket server, which can't be had here). It speaks the
 * app's framing on 127.0.0.1: a short (body length + 2), a short version, then the JSON body, both ways. A round
 * of the ordinary red packet (redId 1) starts with the seeded players in it; the app's betting request joins it,
 * every join is pushed (4011), and once maxJoin have joined the result is pushed (4012) and a new round starts.
 * A newcomer red packet (4401) gives newcomerBeans once per account.
 * The app finds it through its "redbag_server" setting (host:port); state comes from seed-content.json "redbag".
 */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RedbagGameServer {

	private static final short REDBAG_BETTING = 4003, REDBAG_DETAIL = 4004, REPORT_BETTING = 4011, REPORT_RESULT = 4012,
			NEWCOMER_BETTING = 4401;

	private final ServerSocket serverSocket;
	private final JsonObject redbag;
	private final List<DataOutputStream> clients = new CopyOnWriteArrayList<DataOutputStream>();
	/** Every message received, newest last: tests read what the app sent. */
	public final List<JsonObject> received = new CopyOnWriteArrayList<JsonObject>();
	private int roundCount = 1;
	private JsonArray joins;

	private RedbagGameServer(StubServer server) throws IOException {
		redbag = server.seed("content").getAsJsonObject("redbag");
		newRound();
		serverSocket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(this::accept, "redbag-stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts the stand-in with the HTTP stand-in's state; returns it (its port: port()). */
	public static RedbagGameServer start(StubServer server) throws IOException {
		return new RedbagGameServer(server);
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	private String roundNo() {
		return "R" + roundCount;
	}

	private void newRound() {
		joins = new JsonArray();
		for (int i = 0; i < redbag.getAsJsonArray("players").size(); i++) {
			joins.add(join(redbag.getAsJsonArray("players").get(i).getAsString()));
		}
	}

	private static JsonObject join(String nickName) {
		JsonObject join = new JsonObject();
		join.addProperty("nickName", nickName);
		join.addProperty("createAt", "12-14 20:0" + nickName.length());
		return join;
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				Thread reader = new Thread(() -> serve(socket), "redbag-client");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			clients.add(out);
			while (true) {
				int length = in.readShort() - 2;
				in.readShort();
				byte[] body = new byte[length];
				in.readFully(body);
				JsonObject message = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
				received.add(message);
				handle(message, out);
			}
		} catch (IOException e) {
			// the app closed the connection
		}
	}

	private synchronized void handle(JsonObject message, DataOutputStream out) throws IOException {
		short command = message.get("command").getAsShort();
		if (command == REDBAG_DETAIL) {
			JsonObject response = new JsonObject();
			response.addProperty("roundNo", roundNo());
			response.add("title", redbag.get("title"));
			response.add("maxJoin", redbag.get("maxJoin"));
			response.add("joins", joins);
			response.add("last", redbag.get("last"));
			send(out, (short) -REDBAG_DETAIL, response);
		} else if (command == NEWCOMER_BETTING) {
			// a newcomer red packet is given once per account
			String account = message.get("accountId").getAsString();
			JsonArray given = redbag.getAsJsonArray("newcomersGiven");
			int hitBeans = given.contains(new com.google.gson.JsonPrimitive(account)) ? 0 : redbag.get("newcomerBeans").getAsInt();
			given.add(account);
			redbag.addProperty("balance", redbag.get("balance").getAsInt() + hitBeans);
			JsonObject response = new JsonObject();
			response.addProperty("hitBeans", hitBeans);
			response.add("balance", redbag.get("balance"));
			send(out, (short) -NEWCOMER_BETTING, response);
		} else if (command == REDBAG_BETTING && roundNo().equals(message.get("roundNo").getAsString())) {
			int balance = redbag.get("balance").getAsInt() - 1;
			redbag.addProperty("balance", balance);
			JsonObject response = new JsonObject();
			response.addProperty("roundNo", roundNo());
			response.add("totalBeans", redbag.get("totalBeans"));
			response.addProperty("balance", balance);
			send(out, (short) -REDBAG_BETTING, response);
			JsonObject join = join("用户" + message.get("accountId").getAsInt());
			joins.add(join);
			JsonObject report = join.deepCopy();
			report.addProperty("roundNo", roundNo());
			broadcast(REPORT_BETTING, report);
			if (joins.size() >= redbag.get("maxJoin").getAsInt()) {
				finishRound();
			}
		}
	}

	/** Splits totalBeans over the joins: the first gets the rest after the others' equal shares. */
	private void finishRound() throws IOException {
		int total = redbag.get("totalBeans").getAsInt();
		int share = total / (joins.size() + 1);
		JsonArray records = new JsonArray();
		for (int i = 0; i < joins.size(); i++) {
			JsonObject record = joins.get(i).getAsJsonObject().deepCopy();
			record.addProperty("hitBeans", i == 0 ? total - share * (joins.size() - 1) : share);
			record.addProperty("deductBeans", 0);
			record.addProperty("luckyNumberBonus", 0);
			records.add(record);
		}
		redbag.add("last", records);
		JsonObject result = new JsonObject();
		result.addProperty("roundNo", roundNo());
		roundCount++;
		result.addProperty("nextRoundNo", roundNo());
		result.add("records", records);
		newRound();
		broadcast(REPORT_RESULT, result);
	}

	private void broadcast(short command, JsonObject response) throws IOException {
		for (DataOutputStream out : clients) {
			send(out, command, response);
		}
	}

	private static void send(DataOutputStream out, short command, JsonObject response) throws IOException {
		JsonObject header = new JsonObject();
		header.addProperty("command", command);
		JsonObject message = new JsonObject();
		message.add("responseHeader", header);
		message.add("response", response);
		byte[] body = message.toString().getBytes(StandardCharsets.UTF_8);
		synchronized (out) {
			out.writeShort(body.length + 2);
			out.writeShort(1);
			out.write(body);
			out.flush();
		}
	}
}
