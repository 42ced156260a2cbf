/*
 * Collects a verification message for a friend request and sends it, with the sender's and
 * target's identities, as JSON through the MobileIMSDK UDP sender. initView reads the target
 * friend's id and username from the intent and wires the back and submit buttons. On submit, a
 * loading dialog is created, the payload is built and handed to doSendMessage. That method closes
 * the dialog when the async send reports its code, then finishes the screen on code 0 or keeps it
 * open on failure so the user can retry.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;

import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证请求
 * 
 * 
 */
public class FriendVerifyActivity extends Activity {

	private String TAG = FriendVerifyActivity.class.getSimpleName();

	RelativeLayout chat_back_layout;
	TextView chat_title_btn;
	TextView chat_title_text;

	/**
	 * These start empty and are overwritten from the intent extras in initView.
	 */
	String friend_uid = "";
	String friend_username = "";

	private EditText verify_et;

	/**
	 * Created on submit and closed in the send callback, so it spans exactly one send.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_friend_verify);
		initView();
	}

	private void initView() {
		Bundle b = getIntent().getExtras();
		friend_uid = b.getString("friend_uid");
		friend_username = b.getString("friend_username");

		chat_back_layout = (RelativeLayout) findViewById(R.id.chat_back_layout);
		chat_title_btn = (TextView) findViewById(R.id.chat_title_btn);
		chat_title_text = (TextView) findViewById(R.id.chat_title_text);
		verify_et = (EditText) findViewById(R.id.verify_et);

		chat_title_btn.setText(R.string.im_chat_add_friend_verify_btn);
		chat_title_text.setText(R.string.im_chat_add_friend_verify_title);
		chat_back_layout.setOnClickListener(chatBack);
		chat_title_btn.setOnClickListener(submitVerify);
	}

	View.OnClickListener chatBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FriendVerifyActivity.this.finish();
		}
	};

	View.OnClickListener submitVerify = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mDialog = LoadingDialog.createLoadingDialog(FriendVerifyActivity.this,
					getString(R.string.im_chat_add_friend_add_in));

			JSONObject jsonObj = new JSONObject();
			// If a put throws, the exception is only printed and the object keeps the fields added
			// before it.
			try {
				jsonObj.put("username", Utils.getLoginUser(FriendVerifyActivity.this).get("username").toString());
				// The request carries its creation time from Utils.getTime alongside the sender
				// and target.
				jsonObj.put("create_time", Utils.getTime());
				jsonObj.put("friend_uid", friend_uid);
				jsonObj.put("friend_username", friend_username);
				// The typed message is trimmed before sending, so surrounding whitespace is
				// dropped.
				jsonObj.put("friend_content", verify_et.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			doSendMessage(FriendVerifyActivity.this, jsonObj);
		}
	};

	// 发送消息后，返回的回调方法
	private void doSendMessage(Context paramContext, JSONObject paramJsonObject) {
		// An object with no fields is not sent at all.
		if (paramJsonObject.length() > 0) {
			// Hands the JSON text to the SDK's async sender together with the fixed "0" and
			// AppConstants.CODE_2002 arguments.
			new LocalUDPDataSender.SendCommonDataAsync(paramContext, paramJsonObject.toString(),
					"0", AppConstants.CODE_2002) {

				@Override
				protected void onPostExecute(Integer code) {
					LoadingDialog.closeDislog(mDialog);
					// Code 0 counts as sent; any other code is shown as a failure and logged with
					// its value.
					if (code == 0) {
						Toast.makeText(FriendVerifyActivity.this, R.string.im_chat_add_friend_request_success,
								Toast.LENGTH_SHORT).show();
						Log.d(TAG, "FriendVerifyActivity---doSendMessage--->数据已发出");
						FriendVerifyActivity.this.finish();
					} else {
						Toast.makeText(FriendVerifyActivity.this, R.string.im_chat_add_friend_request_failed,
								Toast.LENGTH_SHORT).show();
						Log.d(TAG, "FriendVerifyActivity---doSendMessage--->数据发送失败，错误码是：" + code);
					}
				}
			}.execute();
		}
	}
}
