/*
 * Stand-in for EaseUI 3.x (Hyphenate's UI module, not served by any registry): the base of a message
 * row. It inflates the row, finds the send-status views and sets the row up for its message.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

public abstract class EaseChatRow extends LinearLayout {
	protected Context context;
	protected LayoutInflater inflater;
	protected EMMessage message;
	protected int position;
	protected BaseAdapter adapter;
	protected ProgressBar progressBar;
	protected View statusView;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.message = message;
		this.position = position;
		this.adapter = adapter;
		inflater = LayoutInflater.from(context);
		setOrientation(VERTICAL);
		onInflatView();
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		statusView = findViewById(R.id.msg_status);
		onFindViewById();
		onSetUpView();
	}

	/** There is no chat server here, so a sent message's status never changes after this. */
	protected void setMessageSendCallback() {
	}

	protected abstract void onInflatView();

	protected abstract void onFindViewById();

	protected abstract void onUpdateView();

	protected abstract void onSetUpView();

	protected abstract void onBubbleClick();
}
