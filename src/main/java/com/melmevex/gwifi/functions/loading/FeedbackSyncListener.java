/*
 * Feedback sync listener whose developer-reply and user-reply events receive reply lists and
 * discard them, so syncing has no visible effect on MainActivity.
 */
package com.melmevex.gwifi.functions.loading;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

class FeedbackSyncListener implements SyncListener {
	final MainActivity activity;

	FeedbackSyncListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveDevReply(List<Reply> replies) {
	}

	@Override
	public void onSendUserReply(List<Reply> replies) {
	}
}
