/*
 * Stand-in for Umeng feedback's com.umeng.fb.model.Conversation (vendor jar, not served by any registry).
 * There is no feedback server: sync hands the user's unsent replies to onSendUserReply as sent, and no
 * developer reply comes back.
 */
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	private final List<Reply> unsent = new ArrayList<Reply>();

	public void addUserReply(String content) {
		unsent.add(new Reply(content));
	}

	public void sync(SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>(unsent);
		unsent.clear();
		if (listener != null) {
			listener.onSendUserReply(sent);
			listener.onReceiveDevReply(new ArrayList<Reply>());
		}
	}
}
