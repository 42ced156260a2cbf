/*
 * Offers two ways to add a friend: the search row opens AddFriendActivity and the contacts row
 * opens AddContactActivity, both handled by this activity's own onClick. The common title bar's
 * back area closes the screen.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.edu.R;

public class ChatAddFriendActivity extends Activity implements OnClickListener{

	private static final String TAG = ChatAddFriendActivity.class.getSimpleName();
	private RelativeLayout common_back_layout;
	private TextView common_title_text;
	private LinearLayout chat_add_friend_search_layout,chat_add_friend_contact_layout;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_add_friend_activity);
		initView();
	}

	private void initView() {
		common_title_text   = (TextView)       findViewById(R.id.common_title_text);
		common_back_layout  = (RelativeLayout) findViewById(R.id.common_back_layout);
		common_title_text.setText(R.string.im_chat_add_friend_title_text);
		common_back_layout.setOnClickListener(chatBack);
		
		chat_add_friend_search_layout  = (LinearLayout) findViewById(R.id.chat_add_friend_search_layout);
		chat_add_friend_contact_layout = (LinearLayout) findViewById(R.id.chat_add_friend_contact_layout);
		
		// Both rows share this activity as their listener, and onClick tells them apart by view
		// id.
		chat_add_friend_search_layout.setOnClickListener(this);
		chat_add_friend_contact_layout.setOnClickListener(this);
	}
    OnClickListener chatBack=new OnClickListener() {
		@Override
		public void onClick(View v) {
			ChatAddFriendActivity.this.finish();
		}
	};
	@Override
	public void onClick(View v) {
		Intent intentAct;
		// Clicks from any other view do nothing. The back area uses its own listener, chatBack.
		if (v.getId() == R.id.chat_add_friend_search_layout) {
			intentAct=new Intent(ChatAddFriendActivity.this,AddFriendActivity.class);
			startActivity(intentAct);		
		}else if(v.getId() == R.id.chat_add_friend_contact_layout){
            intentAct=new Intent(ChatAddFriendActivity.this,AddContactActivity.class);
			startActivity(intentAct);	
		}
	}
	
}
