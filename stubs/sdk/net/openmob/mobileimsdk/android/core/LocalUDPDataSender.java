/*
 * Stand-in for MobileIMSDK's LocalUDPDataSender (the IM library, not served by any registry): sends the login
 * and the app's messages to the IM server as one JSON object per datagram, on a background task, and reports
 * the code: 0 = sent. The server's answer to a login comes back through the ChatBaseEvent.
 */
package net.openmob.mobileimsdk.android.core;

import android.content.Context;
import android.os.AsyncTask;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class LocalUDPDataSender {

	/** The datagram could not be sent. */
	private static final int CODE_NETWORK_FAILURE = 4;
	/** No user has logged in on this client. */
	private static final int CODE_NOT_LOGGED_IN = 5;

	private static int send(JSONObject message) {
		try {
			byte[] data = message.toString().getBytes(StandardCharsets.UTF_8);
			LocalUDPSocketProvider.getInstance().getLocalUDPSocket().send(new DatagramPacket(data, data.length,
					InetAddress.getByName(ClientCoreSDK.serverIP), ClientCoreSDK.serverUDPPort));
			return 0;
		} catch (IOException e) {
			return CODE_NETWORK_FAILURE;
		}
	}

	/** Tells the server the user has gone (off the calling thread). */
	public static void sendLogout(final String loginUserId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					send(new JSONObject().put("type", "logout").put("from", loginUserId));
				} catch (JSONException e) {
					// not reached: the values are strings
				}
			}
		}).start();
	}

	public static class SendLoginDataAsync extends AsyncTask<Object, Integer, Integer> {
		protected Context context;
		protected String loginUserId;
		protected String loginToken;

		public SendLoginDataAsync(Context context, String loginUserId, String loginToken) {
			this.context = context;
			this.loginUserId = loginUserId;
			this.loginToken = loginToken;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			ClientCoreSDK.getInstance().setCurrentLoginUserId(loginUserId);
			try {
				return send(new JSONObject().put("type", "login").put("from", loginUserId).put("token", loginToken));
			} catch (JSONException e) {
				return CODE_NETWORK_FAILURE;
			}
		}

		@Override
		protected void onPostExecute(Integer code) {
			fireAfterSendLogin(code);
		}

		/** After the login datagram went out (0) or could not (another code). */
		protected void fireAfterSendLogin(int code) {
		}
	}

	public static class SendCommonDataAsync extends AsyncTask<Object, Integer, Integer> {
		protected Context context;
		protected String dataContentWithString;
		protected String toUserId;
		protected int typeu;

		public SendCommonDataAsync(Context context, String dataContentWithString, String toUserId, int typeu) {
			this.context = context;
			this.dataContentWithString = dataContentWithString;
			this.toUserId = toUserId;
			this.typeu = typeu;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			String from = ClientCoreSDK.getInstance().getCurrentLoginUserId();
			if (from == null) {
				return CODE_NOT_LOGGED_IN;
			}
			try {
				return send(new JSONObject().put("type", "data").put("from", from).put("to", toUserId)
						.put("dataContent", dataContentWithString).put("typeu", typeu));
			} catch (JSONException e) {
				return CODE_NETWORK_FAILURE;
			}
		}

		@Override
		protected void onPostExecute(Integer code) {
		}
	}
}
