/*
 * Stand-in for MobileIMSDK's connection events (the IM library, not served by any registry): the IM server's
 * answer to a login, handed to the app on the main thread. 0 is a successful login.
 */
package net.openmob.mobileimsdk.android.event;

public interface ChatBaseEvent {

	void onLoginMessage(int code);
}
