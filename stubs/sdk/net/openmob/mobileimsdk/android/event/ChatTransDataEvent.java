/*
 * Stand-in for MobileIMSDK's ChatTransDataEvent (the IM library, not served by any registry): what the app
 * registers to receive the messages the IM server sends it. Called on the main thread.
 */
package net.openmob.mobileimsdk.android.event;

public interface ChatTransDataEvent {

	/** A message from another user (or the server, user "0"): its sender, the JSON text and its type code. */
	void onTransBuffer(String fromUserId, String fromUserName, String dataContent, int typeu);

	/** The server refused something the app sent. */
	void onErrorResponse(int errorCodeu, String errorMsg);
}
