/*
 * Lets the signed-in user search for other users and send them friend requests. Submitting
 * non-empty text from the keyboard posts the search text, the login user's username and org id to
 * the server. Matching users other than the current one are parsed into dataList, saved to the
 * local user database, and shown through the adapter. Tapping an item's add button opens
 * FriendVerifyActivity for that user. A friend-reply receiver, built in onCreate before onStart
 * registers it, is unregistered in onStop and updates the stored user type when a reply broadcast
 * arrives.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.adapter.ChatAddFriendAdapter;
import com.melmevex.edu.functionModule.main.chat.adapter.ChatAddFriendAdapter.AddFriendBtnListener;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.gwifi.util.VersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends Activity{

	private static final String TAG = AddFriendActivity.class.getSimpleName();
	private TextView chat_main_search_cancel,add_friend_nochat;
	private EditText  chat_main_search_edit;
	private ImageView chat_main_search_clear;
	private ListView  add_friend_listview;
	/**
	 * Backing list shared with dataAdapter; each mutation is followed by notifyDataSetChanged so
	 * the ListView reflects it. Each map holds one user's fields under the JSON key names, with
	 * "uid" stored as an Integer.
	 */
	private ArrayList<HashMap<String,Object>> dataList=new ArrayList<HashMap<String,Object>>();
	private ChatAddFriendAdapter dataAdapter;
	/**
	 * Created by getReceiver in onCreate, registered in onStart and unregistered in onStop, so it
	 * only listens while the activity is visible.
	 */
	private BroadcastReceiver mFriendReplyRequestBroadcastReceiver;
	RequestQueue requestQueue;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_add_friend);
		// The receiver must exist before onStart runs initReceiver, which registers it.
		getReceiver();
		initView();
	}

	private void initView() {
		// Queue owned by this activity and stopped in onDestroy.
		requestQueue = Volley.newRequestQueue(this);
		chat_main_search_cancel = (TextView) findViewById(R.id.chat_main_search_cancel);
		add_friend_nochat = (TextView) findViewById(R.id.add_friend_nochat);
		chat_main_search_edit = (EditText) findViewById(R.id.chat_main_search_edit);
		chat_main_search_clear = (ImageView) findViewById(R.id.chat_main_search_clear);
		add_friend_listview = (ListView) findViewById(R.id.add_friend_listview);

		chat_main_search_cancel.setOnClickListener(searchCancel);
		chat_main_search_clear.setOnClickListener(searchClear);
		chat_main_search_edit.addTextChangedListener(searchEditListener);
		chat_main_search_edit.setOnEditorActionListener(searchEditorActionListener);

		// The adapter gets mListener so its per-row add buttons call back here with the row
		// position.
		dataAdapter = new ChatAddFriendAdapter(this, dataList,mListener);
		add_friend_listview.setAdapter(dataAdapter);
	}
	OnClickListener searchCancel=new OnClickListener() {
		@Override
		public void onClick(View v) {
			AddFriendActivity.this.finish();
		}
	};
	OnClickListener searchClear=new OnClickListener() {
		@Override
		public void onClick(View v) {
			chat_main_search_edit.setText("");
		}
	};
	OnEditorActionListener searchEditorActionListener=new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Accepts the Send or Done IME actions, or a hardware Enter key on its ACTION_DOWN
			// event, so a single key press fires one search rather than one per down/up pair.
			if (actionId == EditorInfo.IME_ACTION_SEND
					|| actionId == EditorInfo.IME_ACTION_DONE
					|| (null != event
					&& KeyEvent.KEYCODE_ENTER == event.getKeyCode())
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				// Only non-empty input triggers a request; empty input shows the empty-state text
				// and a hint toast instead.
				if (v.getText().toString().length()>0) {
					add_friend_nochat.setVisibility(View.GONE);
				    getRemoteData();
				}else {
					add_friend_nochat.setVisibility(View.VISIBLE);
					Toast.makeText(AddFriendActivity.this, getString(R.string.im_chat_input_text_tips), Toast.LENGTH_SHORT).show();
				}
				
			}
			// Returning false leaves the event unconsumed, so the editor still runs its default
			// handling for the action.
			return false;
		}
	};
	TextWatcher searchEditListener=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String searchText  = chat_main_search_edit.getText().toString(); 
			// Clearing the text, by hand or through the clear icon, empties the result list at
			// once. Non-empty edits leave old results until the next submitted search.
			if(searchText.length() < 1 || searchText == null) {
				dataList.clear();
				dataAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon is shown only while there is text to clear.
			if (s.length()==0) {
				chat_main_search_clear.setVisibility(View.GONE);
			}else {
				chat_main_search_clear.setVisibility(View.VISIBLE);
			}
		}
	};
	private AddFriendBtnListener mListener=new AddFriendBtnListener() {
		@Override
		public void addFriendOnClick(int position, View view) {
	    	 // position indexes dataList, so it must match the row the adapter rendered from that
	    	 // same list.
	    	 Intent it1=new Intent(AddFriendActivity.this, FriendVerifyActivity.class);
			 Bundle bundle1=new Bundle();
			 bundle1.putString("friend_uid", dataList.get(position).get("uid").toString());
			 bundle1.putString("friend_username", dataList.get(position).get("username").toString());
			 it1.putExtras(bundle1);
	         startActivity(it1);
		}
	};

	/**
	 * Sends the search asynchronously. Results reach the screen only through the response callback
	 * filling dataList, not through this method's return value.
	 */
	private ArrayList<HashMap<String, Object>> getRemoteData() {

		StringRequest stringRequest = new StringRequest(Request.Method.POST, Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getUserList"),
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, response.toString());
				try {
					int status;
					// Clearing before parsing makes each response replace the previous results
					// rather than append to them.
					dataList.clear();
					JSONObject jsonData=new JSONObject(response);
					status=jsonData.getInt("status");
					// Only a status of 200 is read as success; any other status shows the
					// empty-state text, leaving the list empty.
					if(status==200){
						add_friend_nochat.setVisibility(View.GONE);
						JSONArray arrayData=jsonData.getJSONArray("data");
						for(int i=0;i<arrayData.length();i++){							
							JSONObject arrayItem=(JSONObject)arrayData.get(i);
							// Skips the logged-in user by comparing usernames, so a search never
							// offers the current user as a friend.
							if(!arrayItem.getString("username").equals(Utils.getLoginUser(AddFriendActivity.this).get("username").toString())){
								int    uid                   =Integer.parseInt(Utils.getJsonDataFromField(arrayItem,"uid",""));
								String username              =Utils.getJsonDataFromField(arrayItem,"username","");	
								String user_name             =Utils.getJsonDataFromField(arrayItem,"user_name","");
								String sex                   =Utils.getJsonDataFromField(arrayItem,"sex","");
								String user_edu_num          =Utils.getJsonDataFromField(arrayItem,"user_edu_num","");
								String user_school_campus    =Utils.getJsonDataFromField(arrayItem,"user_school_campus","");
								String user_school_department=Utils.getJsonDataFromField(arrayItem,"user_school_department","");
								String user_grade            =Utils.getJsonDataFromField(arrayItem,"user_grade","");
								String user_class            =Utils.getJsonDataFromField(arrayItem,"user_class","");
								String user_dorm             =Utils.getJsonDataFromField(arrayItem,"user_dorm","");
								String headimage             =Utils.getJsonDataFromField(arrayItem,"headimage","");
								// For user_type and orgname, a missing field falls back to a
								// default string resource rather than an empty string.
								String user_type             =Utils.getJsonDataFromField(arrayItem,"user_type",getString(R.string.im_chat_userinfo_usertype_default));
								String user_orgname          =Utils.getJsonDataFromField(arrayItem,"orgname",getString(R.string.im_chat_userinfo_usertype_default));
								String chatExtend            =Utils.getJsonDataFromField(arrayItem,"extend","0");
	
								HashMap<String, Object>  item=new HashMap<String, Object>();
	
								item.put("uid",uid);
								item.put("username",username);
								item.put("user_name",user_name);
								item.put("headimage",headimage);
								item.put("sex",sex);
								item.put("user_edu_num",user_edu_num);
								item.put("user_school_campus",user_school_campus);
								item.put("user_school_department",user_school_department);
								item.put("user_grade",user_grade);
								item.put("user_class",user_class);
								item.put("user_dorm",user_dorm);
								item.put("user_type",user_type);
								item.put("user_orgname",user_orgname);
								item.put("extend",chatExtend);
	
								// Every displayed user is also written to the local user database
								// under ROLE_ONE, so later screens can read their profile without
								// another request.
								new UserDao(AddFriendActivity.this).saveUserInfo(AddFriendActivity.this,AppConstants.ROLE_ONE,uid, username, user_name, headimage, sex, user_edu_num, user_school_campus, user_school_department, user_grade, user_class, user_dorm, user_type);
								dataList.add(item);
							}
						}
					}else{
						add_friend_nochat.setVisibility(View.VISIBLE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even after a JSONException. Any items added before the failing entry stay
				// in the list and are shown.
				dataAdapter.notifyDataSetChanged();

				return ;
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or server errors show a toast and the empty-state text but leave
				// dataList as it was.
				Toast.makeText(AddFriendActivity.this, R.string.im_chat_add_friend_verify_error_tips, Toast.LENGTH_SHORT).show();
				add_friend_nochat.setVisibility(View.VISIBLE);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<>();
				params.put("username", Utils.getLoginUser(AddFriendActivity.this).get("username").toString());
				params.put("searchtext", chat_main_search_edit.getText().toString());
				params.put("orgId", Utils.getLoginUser(AddFriendActivity.this).get("orgId").toString());
				// Sent as the literal string "0" alongside the user's identity fields.
				params.put("type", String.valueOf(0));
				return params;
			}
		};
		requestQueue.add(stringRequest);
		return null;
	}
	    
	@Override
	protected void onStart() {
		super.onStart();
		initReceiver();
		return;
	}
	private void initReceiver() {
		IntentFilter friendReplyRequestFilter = new IntentFilter();
		friendReplyRequestFilter.addAction("IM_FRIEND_REPLY_BROADCASTRECEIVER");
		// Registered as not exported, so only broadcasts with this action sent from within the app
		// reach the receiver.
		VersionUtil.registerNotExported(this, mFriendReplyRequestBroadcastReceiver,
				friendReplyRequestFilter);
	}
	private void getReceiver() {
		mFriendReplyRequestBroadcastReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) { 
				// The reply carries the user's uid, username and a numeric status string. The
				// from_uid and from_username extras are read but not used.
				String uid      =intent.getStringExtra("uid");
				String username =intent.getStringExtra("username");
				intent.getStringExtra("from_uid");
				intent.getStringExtra("from_username");
				String status   =intent.getStringExtra("status");
				
				// Stores the parsed status as that user's type in the local database; the
				// on-screen list is not refreshed here.
				new UserDao(AddFriendActivity.this).updateUserType(uid, username, Integer.parseInt(status));
			}
		};
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart, so each visible period registers and unregisters
		// once.
		unregisterReceiver(mFriendReplyRequestBroadcastReceiver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the adapter's cached images when the screen goes away.
		if(dataAdapter !=null && dataAdapter.imageLoader !=null){
			dataAdapter.imageLoader.clearMemoryCache();
		}
		if(requestQueue !=null){
			// Stops the queue's dispatcher threads owned by this activity.
			requestQueue.stop();
		}
	}
}
