/*
 * Stand-in for the Hyphenate chat SDK (not served by any registry). The chat service itself is not
 * rebuilt: there is no chat server to tell of a read message, so an ack goes nowhere.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMChatManager {
	public void ackMessageRead(String from, String msgId) throws HyphenateException {
	}
}
