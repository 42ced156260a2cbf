/*
 * Collects a suggestion from the user and submits it in one of two ways, depending on which
 * category tab is selected. Every clickable view shares one listener: the tabs set useMode and
 * repaint the highlight, and the submit area reads the text box. With useMode 0 the text is posted
 * through HttpRequester, and feedbackCallback manages the submit area's state and closes the
 * screen on a valid reply. With any other mode the text goes into the default feedback
 * conversation and the screen closes at once.
 */
package com.melmevex.gwifi.functions.suggest;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.CommonMsg;
import com.melmevex.gwifi.util.HttpRequester;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import okhttp3.Request;

import java.util.List;

public class SuggestActivity extends BaseActivity2 {
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		AppPreferences.getInstance().setHasTitle(true);
		setTitleBarText("建议界面");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_activity);
		// Android requires setFeatureInt for a custom title to run after setContentView, so this
		// must stay below it.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_title_bar);
		contentEdit = (EditText) findViewById(R.id.content_edt);
		submitLayout = (RelativeLayout) findViewById(R.id.suggest_layout);
		submitLayout.setOnClickListener(clickListener);
		submitText = (TextView) findViewById(R.id.thanks_tv);
		wifiUseTv = (TextView) findViewById(R.id.wifi_use_tv);
		appUseTv = (TextView) findViewById(R.id.app_use_tv);
		returnLayout = (LinearLayout) findViewById(R.id.return_ll);
		returnLayout.setOnClickListener(clickListener);
		phoneButton = (Button) findViewById(R.id.phone_bt);
		phoneButton.setOnClickListener(clickListener);
		wifiUseTv.setOnClickListener(clickListener);
		appUseTv.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves all five views, branching on the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.return_ll:
				finish();
				break;
			case R.id.phone_bt:
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4001234567"));
			    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(it);
				break;
			case R.id.wifi_use_tv:
				useMode = 0;
				updateUseTabs();
				break;
			case R.id.app_use_tv:
				useMode = 1;
				updateUseTabs();
				break;
			case R.id.suggest_layout:
				String content = contentEdit.getText().toString();
				// TextUtils.isEmpty is true for null or zero length, so text made only of spaces
				// still gets submitted.
				if (TextUtils.isEmpty(content)) {
					showToast("请填写您的宝贵意见");
					return;
				}else{
					if(useMode == 0){
						// The returned request is kept so onSuccess can ignore replies to older
						// submissions.
						pendingRequest = HttpRequester.postSuggestion(SuggestActivity.this, content, feedbackCallback, "");
					}else{
						sendFeedback(content);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Disables the submit area while a post is in flight and re-enables it on success or failure.
	 */
	ResponseCallback<String> feedbackCallback = new ResponseCallback<String>() {

		@Override
		public void onStart(Request call) {
			submitLayout.setEnabled(false);
			submitText.setText("正在提交...");
		}

		@Override
		public void onProgress(Request call, long cur, long total) {

		}

		@Override
		public void onSuccess(Request call, String obj) {
			// The reply can arrive after the screen has closed, and then its views must not be
			// touched.
			if(isActivityFinished()){
				return;
			}
			submitLayout.setEnabled(true);
			submitText.setText("谢谢提交");
			if (isResponseError(CommonMsg.deSerializeJson(obj.getBytes()))) {
				return;
			}
			// A reply from an earlier request still re-enables the button, but only the latest
			// request shows the toast and closes the screen.
			if (call != pendingRequest) {
				return;
			}
			
			showToast("谢谢您，提交成功！");
			finish();
		}

		@Override
		public void onFailure(Request call, Exception e) {
			if(isActivityFinished()){
				return;
			}
			submitLayout.setEnabled(true);
			submitText.setText("谢谢提交");
		}
	};
	
	private void sendFeedback(String content){
		final FeedbackAgent agent = new FeedbackAgent(this);
		Conversation conversation = agent.getDefaultConversation();
		conversation.addUserReply(content);
		conversation.sync(new SyncListener() {

			@Override
			public void onSendUserReply(List<Reply> replies) {
			}

			@Override
			public void onReceiveDevReply(List<Reply> replies) {
			}
		});
		
		// The toast and finish run right after sync starts, without waiting for either listener
		// callback.
		showToast("谢谢您，提交成功！");
		finish();
	}
	
	/**
	 * Clears both tabs, then highlights the one matching useMode; a value other than 0 or 1 leaves
	 * both cleared.
	 */
	private void updateUseTabs(){
		wifiUseTv.setBackgroundResource(R.color.transparent);
		appUseTv.setBackgroundResource(R.color.transparent);
		switch (useMode) {
		case 0:
			wifiUseTv.setBackgroundResource(R.color.grey_20);
			break;
		case 1:
			appUseTv.setBackgroundResource(R.color.grey_20);
			break;
		}
	}

	private EditText contentEdit;
	private RelativeLayout submitLayout;
	private TextView submitText;
	
	private LinearLayout returnLayout;
	private Button phoneButton;
	
	private TextView wifiUseTv;
	private TextView appUseTv;
	
	private int useMode = 0;  //0.连接WiFi并上网故障 1.应用问题
	/**
	 * Set on each HTTP submit and compared by reference in onSuccess.
	 */
	private Request pendingRequest;
}
