/*
 * Stand-in for EaseUI 3.x (Hyphenate's UI module, not served by any registry): the chat screen's
 * fragment is not rebuilt; only the way its rows hand a text back to it for sending.
 */
package com.hyphenate.easeui.ui;

import android.support.v4.app.Fragment;

public class EaseChatFragment extends Fragment {
	public interface EaseSendMessage {
		void send(String content);
	}
}
