/*
 * Stand-in for the Hyphenate chat SDK (not served by any registry): the client entry point. No one
 * signs in through it here, so the current user is empty.
 */
package com.hyphenate.chat;

public class EMClient {
	private static final EMClient INSTANCE = new EMClient();
	private final EMChatManager chatManager = new EMChatManager();
	private String currentUser = "";

	public static EMClient getInstance() {
		return INSTANCE;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public String getCurrentUser() {
		return currentUser;
	}
}
