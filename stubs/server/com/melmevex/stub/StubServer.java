/*
 * Stand-in for the app's backend and the Wi-Fi portal gateway, which can't be had here.
 * A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver). The app's addresses stay as written:
 * start() points the JVM's HTTP proxy setting at this server, so it sees the full URL of every request and
 * answers by path. State is kept in memory, each area's starting from its seed-<area>.json beside this file; what
 * the app posts is kept so that the lists it reads back show it. Each area registers its paths in a *Routes class.
 */
package com.melmevex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	/** One request as the stand-in sees it. */
	public static class Request {
		public String method;
		public String host;
		public String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public byte[] body = new byte[0];
		public Map<String, List<String>> headers;
		/** The parts of a multipart/form-data body, in order (its plain fields are in params too). */
		public final List<Part> parts = new ArrayList<Part>();

		public String param(String name) {
			return params.get(name);
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** The first part that carries a file name, or null. */
		public Part filePart() {
			for (Part part : parts) {
				if (part.fileName != null) {
					return part;
				}
			}
			return null;
		}
	}

	/** One part of a multipart/form-data body: its field name, file name (null for a plain field) and bytes. */
	public static class Part {
		public String name;
		public String fileName;
		public byte[] data;
	}

	/** What a path answers: the body and its type. */
	public static class Reply {
		public final int code;
		public final String type;
		public final byte[] body;
		/** Extra response headers (e.g. Location of a redirect). */
		public final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		public static Reply json(Object json) {
			return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}

		/** The backend's usual answer {resultCode, resultMsg, data}; data is left out when null. */
		public static Reply result(int code, String msg, JsonElement data) {
			JsonObject answer = new JsonObject();
			answer.addProperty("resultCode", code);
			answer.addProperty("resultMsg", msg);
			if (data != null) {
				answer.add("data", data);
			}
			return json(answer);
		}

		/** The same with data as a JSON text, for the answers the app reads through CommonMsg (getData is a String). */
		public static Reply resultAsText(int code, String msg, JsonElement data) {
			return result(code, msg, data == null ? null : new JsonPrimitive(data.toString()));
		}
	}

	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	private static StubServer current;

	private final HttpServer server;
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	/** Every request received, newest last: tests read what the app sent. */
	public final List<Request> received = new CopyOnWriteArrayList<Request>();
	/** In-memory state: one object per area, from its seed file. */
	public final JsonObject state = new JsonObject();

	private StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/**
	 * Starts the stand-in (once per JVM, fresh state each call, once what the earlier test left running has ended:
	 * TestSupport.settle) and points the HTTP proxy setting at it.
	 */
	public static synchronized StubServer start() throws IOException {
		if (current != null) {
			try {
				TestSupport.settle();
			} catch (Exception e) {
				throw new IOException(e);
			}
			current.server.stop(0);
		}
		current = new StubServer();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(current.port()));
		System.setProperty("http.nonProxyHosts", "");
		Routes.registerAll(current);
		return current;
	}

	/** The area's in-memory state, read from seed-<area>.json the first time it is asked for. */
	public synchronized JsonObject seed(String area) {
		if (!state.has(area)) {
			try (InputStream in = StubServer.class.getResourceAsStream("/seed-" + area + ".json")) {
				state.add(area, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return state.getAsJsonObject(area);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Registers a handler for a path; a path ending in '*' matches every path that starts with the rest. */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	/** The last request whose path ends with the given suffix, or null. */
	public Request last(String pathSuffix) {
		for (int i = received.size() - 1; i >= 0; i--) {
			if (received.get(i).path.endsWith(pathSuffix)) {
				return received.get(i);
			}
		}
		return null;
	}

	private Handler find(String path) {
		Handler handler = routes.get(path);
		if (handler != null) {
			return handler;
		}
		String best = null;
		for (String key : routes.keySet()) {
			if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
					&& (best == null || key.length() > best.length())) {
				best = key;
			}
		}
		return best == null ? null : routes.get(best);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.host = exchange.getRequestURI().getHost() != null ? exchange.getRequestURI().getHost()
				: exchange.getRequestHeaders().getFirst("Host");
		request.path = exchange.getRequestURI().getRawPath();
		request.headers = exchange.getRequestHeaders();
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		request.body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parse(request.bodyText(), request.params);
		} else if (type.startsWith("multipart/form-data")) {
			multipart(type, request);
		}
		received.add(request);
		Reply reply;
		try {
			Handler handler = find(request.path);
			reply = handler == null ? new Reply(404, "text/plain", ("no stand-in for " + request.path).getBytes())
					: handler.handle(request);
		} catch (Exception e) {
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> header : reply.headers.entrySet()) {
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		}
		exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply.body);
		out.close();
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			try {
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (Exception e) {
				// not form data
			}
		}
	}

	private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\""),
			FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** Splits a multipart body at its boundary into the request's parts; the plain fields go into params. */
	private static void multipart(String type, Request request) {
		int at = type.indexOf("boundary=");
		if (at < 0) {
			return;
		}
		String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "");
		// ISO-8859-1 keeps each byte as one char, so the file bytes come back unchanged
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		for (String chunk : body.split(Pattern.quote(boundary))) {
			int headersEnd = chunk.indexOf("\r\n\r\n");
			String headers = headersEnd < 0 ? "" : chunk.substring(0, headersEnd);
			Matcher name = PART_NAME.matcher(headers);
			if (!name.find()) {
				continue;
			}
			String data = chunk.substring(headersEnd + 4);
			Part part = new Part();
			part.name = name.group(1);
			Matcher fileName = FILE_NAME.matcher(headers);
			part.fileName = fileName.find() ? fileName.group(1) : null;
			part.data = (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(StandardCharsets.ISO_8859_1);
			request.parts.add(part);
			if (part.fileName == null) {
				request.params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** One page (numbered from 1) of pageSize items of the list. */
	static JsonArray page(JsonArray all, int page, int pageSize) {
		JsonArray items = new JsonArray();
		for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++) {
			items.add(all.get(i));
		}
		return items;
	}
}
