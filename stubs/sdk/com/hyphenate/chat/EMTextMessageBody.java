/*
 * Stand-in for the Hyphenate chat SDK (not served by any registry): a text message's body.
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
	private final String message;

	public EMTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
