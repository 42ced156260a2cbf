/*
 * Stand-in for MobileIMSDK's client core (the IM library, not served by any registry): where the app sets the
 * IM server's address and registers its event handlers, and what the sender and the socket read them from.
 * The wire format is this stand-in's own, shared with the UDP IM server stand-in: one JSON object per datagram.
 */
package net.openmob.mobileimsdk.android;

import android.os.Handler;
import android.os.Looper;

import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;
import net.openmob.mobileimsdk.android.core.LocalUDPSocketProvider;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.ChatTransDataEvent;

public class ClientCoreSDK {

	private static ClientCoreSDK instance;

	/** The IM server's address. */
	public static String serverIP = "127.0.0.1";
	public static int serverUDPPort = 7901;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String currentLoginUserId;
	private ChatBaseEvent chatBaseEvent;
	private ChatTransDataEvent chatTransDataEvent;

	public static synchronized ClientCoreSDK getInstance() {
		if (instance == null) {
			instance = new ClientCoreSDK();
		}
		return instance;
	}

	/** Logs the current user out of the server and closes the socket. */
	public void release() {
		if (currentLoginUserId != null) {
			LocalUDPDataSender.sendLogout(currentLoginUserId);
		}
		LocalUDPSocketProvider.getInstance().closeLocalUDPSocket();
		currentLoginUserId = null;
	}

	public String getCurrentLoginUserId() {
		return currentLoginUserId;
	}

	public void setCurrentLoginUserId(String currentLoginUserId) {
		this.currentLoginUserId = currentLoginUserId;
	}

	public ChatBaseEvent getChatBaseEvent() {
		return chatBaseEvent;
	}

	public void setChatBaseEvent(ChatBaseEvent chatBaseEvent) {
		this.chatBaseEvent = chatBaseEvent;
	}

	public ChatTransDataEvent getChatTransDataEvent() {
		return chatTransDataEvent;
	}

	public void setChatTransDataEvent(ChatTransDataEvent chatTransDataEvent) {
		this.chatTransDataEvent = chatTransDataEvent;
	}

	/** Runs what the socket received on the main thread, where the app's handlers expect it. */
	public void runOnMain(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
