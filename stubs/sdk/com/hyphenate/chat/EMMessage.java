/*
 * Stand-in for the Hyphenate chat SDK (not served by any registry): a chat message, parcelled into
 * an Intent as the chat screens hand it on. Only text messages are made here.
 */
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class EMMessage implements Parcelable {
	public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }
	public enum Direct { SEND, RECEIVE }
	public enum ChatType { Chat, GroupChat, ChatRoom }
	public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

	private String msgId = UUID.randomUUID().toString();
	private String from;
	private Direct direct;
	private ChatType chatType = ChatType.Chat;
	private Status status = Status.CREATE;
	private boolean acked;
	private EMMessageBody body;
	private JSONObject attributes = new JSONObject();

	/**
	 * The to argument is ignored in this stub, so the message has no receiver, unlike the
	 * Hyphenate SDK, which sets it as the message's recipient.
	 */
	public static EMMessage createTxtSendMessage(String content, String to) {
		EMMessage message = new EMMessage();
		message.direct = Direct.SEND;
		message.from = EMClient.getInstance().getCurrentUser();
		message.body = new EMTextMessageBody(content);
		return message;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public Direct direct() {
		return direct;
	}

	public Status status() {
		return status;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public boolean isAcked() {
		return acked;
	}

	public String getFrom() {
		return from;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setAttribute(String name, JSONObject value) {
		try {
			attributes.put(name, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public JSONObject getJSONObjectAttribute(String name) throws HyphenateException {
		JSONObject value = attributes.optJSONObject(name);
		if (value == null) {
			throw new HyphenateException("no attribute " + name);
		}
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(msgId);
		dest.writeString(from);
		dest.writeInt(direct.ordinal());
		dest.writeInt(chatType.ordinal());
		dest.writeInt(status.ordinal());
		dest.writeInt(acked ? 1 : 0);
		dest.writeString(((EMTextMessageBody) body).getMessage());
		dest.writeString(attributes.toString());
	}

	public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel in) {
			EMMessage message = new EMMessage();
			message.msgId = in.readString();
			message.from = in.readString();
			message.direct = Direct.values()[in.readInt()];
			message.chatType = ChatType.values()[in.readInt()];
			message.status = Status.values()[in.readInt()];
			message.acked = in.readInt() == 1;
			message.body = new EMTextMessageBody(in.readString());
			try {
				message.attributes = new JSONObject(in.readString());
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
			return message;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
