/*
 * Stand-in for MobileIMSDK's LocalUDPSocketProvider (the IM library, not served by any registry): the one
 * local UDP socket the app talks to the IM server through. Opening it starts a thread that reads what the
 * server sends (a JSON object per datagram) and hands it to the app's handlers on the main thread:
 * {"type":"login","code":0}, {"type":"data","from","fromName","dataContent","typeu"}, {"type":"error","code","msg"}.
 */
package net.openmob.mobileimsdk.android.core;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

public class LocalUDPSocketProvider {

	private static LocalUDPSocketProvider instance;

	private DatagramSocket localUDPSocket;

	public static synchronized LocalUDPSocketProvider getInstance() {
		if (instance == null) {
			instance = new LocalUDPSocketProvider();
		}
		return instance;
	}

	/** The socket, opened with its reading thread on first use. */
	public synchronized DatagramSocket getLocalUDPSocket() throws SocketException {
		if (localUDPSocket == null || localUDPSocket.isClosed()) {
			final DatagramSocket socket = new DatagramSocket();
			localUDPSocket = socket;
			Thread reader = new Thread(new Runnable() {
				@Override
				public void run() {
					listen(socket);
				}
			}, "mobileimsdk-receiver");
			reader.setDaemon(true);
			reader.start();
		}
		return localUDPSocket;
	}

	public synchronized void closeLocalUDPSocket() {
		if (localUDPSocket != null) {
			localUDPSocket.close();
			localUDPSocket = null;
		}
	}

	private static void listen(DatagramSocket socket) {
		byte[] buffer = new byte[65507];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try {
				socket.receive(packet);
				dispatch(new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)));
			} catch (JSONException e) {
				// not a message of this format
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void dispatch(final JSONObject message) {
		ClientCoreSDK.getInstance().runOnMain(new Runnable() {
			@Override
			public void run() {
				ChatBaseEvent baseEvent = ClientCoreSDK.getInstance().getChatBaseEvent();
				ChatTransDataEvent transDataEvent = ClientCoreSDK.getInstance().getChatTransDataEvent();
				String type = message.optString("type");
				if ("login".equals(type) && baseEvent != null) {
					baseEvent.onLoginMessage(message.optInt("code"));
				} else if ("data".equals(type) && transDataEvent != null) {
					transDataEvent.onTransBuffer(message.optString("from"), message.optString("fromName"),
							message.optString("dataContent"), message.optInt("typeu"));
				} else if ("error".equals(type) && transDataEvent != null) {
					transDataEvent.onErrorResponse(message.optInt("code"), message.optString("msg"));
				}
			}
		});
	}
}
