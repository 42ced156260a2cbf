/*
 * Shows a searchable list of public chat groups for the logged-in user and opens a detail screen
 * for a tapped group. Each fetch posts the user's uid and orgId with a group-name filter. Its
 * callback rebuilds GlobalParams.mPublicGroupList in place, then refreshes the adapter that was
 * given that list and updates the empty-list hint. onCreate starts the first unfiltered fetch,
 * then binds views and listeners. Submitting a non-empty query fetches by that name, while
 * emptying the box, by typing or with the clear icon, fetches the unfiltered list again.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.GlobalParams;
import com.melmevex.edu.functionModule.main.chat.adapter.PublicGroupAdapter;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicGroupActivity extends Activity{

	private EditText chat_main_search_edit;// 搜索框
	
	private RecyclerView public_group_list;// 群组列表
	
	private PublicGroupAdapter mAdapter;//公共群组列表数据Adapter

	private RelativeLayout common_back_layout;// 返回按钮布局
	private TextView common_title_text;// 头部标题
	private TextView public_group_list_nochat;// 没有群的提示语
	
	private ImageView chat_main_search_clear;// 搜索框清空符号
	
	private String TAG = PublicGroupActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_public_group);

		// The request is asynchronous; its success callback uses public_group_list_nochat and
		// mAdapter, which initView and initListener assign.
		getRemoteData("");

		initView();

		initListener();
	}
	private void initView() {

		// Keeps the soft keyboard hidden when the screen opens, even though the search box is on
		// screen.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 页面头部标题
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		// 返回按钮布局
		common_back_layout = (RelativeLayout) findViewById(R.id.common_back_layout);
		// 搜索框清空按钮 x
		chat_main_search_clear = (ImageView) findViewById(R.id.chat_main_search_clear);

		// 搜索编辑框
		chat_main_search_edit = (EditText) findViewById(R.id.chat_main_search_edit);

		public_group_list = (RecyclerView) findViewById(R.id.public_group_list);
		// Fixed size lets RecyclerView skip re-measuring itself when items change, and with nested
		// scrolling off the list scrolls with its parent layout.
		public_group_list.setHasFixedSize(true);
        public_group_list.setNestedScrollingEnabled(false);
		public_group_list_nochat = (TextView) findViewById(R.id.public_group_list_nochat);

		common_title_text.setText(getString(R.string.im_chat_public_group_title));

		// The shared list may still hold results from an earlier fetch here; the success callback
		// sets this hint again once its answer is parsed.
		if (GlobalParams.mPublicGroupList.size() < 1) {
			public_group_list_nochat.setVisibility(View.VISIBLE);
		} else {
			public_group_list_nochat.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		// 返回监听事件
		common_back_layout.setOnClickListener(chatBack);
		// 清空搜索框的监听
		chat_main_search_clear.setOnClickListener(searchClear);
		// 监听搜索框的数据变化
		chat_main_search_edit.addTextChangedListener(searchEditListener);
		// 搜索编辑框点击事件监听
		chat_main_search_edit.setOnEditorActionListener(searchEditorActionListener);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		public_group_list.setLayoutManager(mLayoutManager);
		// The adapter is handed GlobalParams.mPublicGroupList itself; the callbacks below clear
		// and refill that list and then call notifyDataSetChanged to redraw.
		mAdapter = new PublicGroupAdapter(PublicGroupActivity.this,GlobalParams.mPublicGroupList);
		public_group_list.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new PublicGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // postion indexes into the shared list, so the group opened is the one at that row
                // in the most recent fetched results.
                Log.d(TAG, GlobalParams.mPublicGroupList.get(postion).getGroupID()+"");
                Intent intent = new Intent(PublicGroupActivity.this,
                        PublicGroupDetailActivity.class);
                // Sent as an int extra; PublicGroupDetailActivity reads it with getIntExtra and a
                // default of 0.
                intent.putExtra("groupId", GlobalParams.mPublicGroupList.get(postion).getGroupID());
                startActivity(intent);
            }
        });
	}
	/**
	 * 返回按钮监听事件
	 */
	View.OnClickListener chatBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			PublicGroupActivity.this.finish();
		}
	};
	/**
	 * 搜索框的监听
	 */
	TextWatcher searchEditListener = new TextWatcher() {

		// Runs on every edit, but a non-empty query does nothing here; searching waits for the
		// editor action, and only an emptied box clears the list and refetches.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// 数据变化中波的处理

			String str = chat_main_search_edit.getText().toString();

			if (str.length() < 1 || null == str) {
				// 如果搜索框的数据清空则做对应的操作
				GlobalParams.mPublicGroupList.clear();
				mAdapter.notifyDataSetChanged();

				// Same empty filter that onCreate sends, so emptying the box brings back the
				// unfiltered list.
				getRemoteData("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Clear icon shows for any text and hides when empty; typing "a" shows it, deleting
			// back to "" hides it.
			int s_length = s.length();

			// 获取搜索框文本长度
			if (s_length == 0) {
				chat_main_search_clear.setVisibility(View.GONE);
			}

			else {
				chat_main_search_clear.setVisibility(View.VISIBLE);
			}
		}
	};
	/**
	 * 搜索编辑框点击事件监听
	 */
	TextView.OnEditorActionListener searchEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			// Accepts the send or done IME action, or a hardware Enter only on ACTION_DOWN, so the
			// matching key-up does not start a second request.
			if (actionId == EditorInfo.IME_ACTION_SEND
					|| actionId == EditorInfo.IME_ACTION_DONE
					|| (event != null && KeyEvent.KEYCODE_ENTER == event
							.getKeyCode() && KeyEvent.ACTION_DOWN == event
							.getAction())) {

				// 按下键盘动作键或回车，请求网络数据

				String actionString = v.getText().toString();

				if (actionString.length() > 0) {

					// Setting the same text fires searchEditListener again; since it is non-empty,
					// the empty-box refetch is not triggered.
					v.setText(actionString);

					// 隐藏没有群提示语
					public_group_list_nochat.setVisibility(View.GONE);

					// 获取网络数据
					getRemoteData(actionString);

				} else {
					// An empty submission sends no request; it shows the hint and a toast asking
					// for input.
					public_group_list_nochat.setVisibility(View.VISIBLE);

                    Toast.makeText(PublicGroupActivity.this,getString(R.string.im_chat_input_text_tips), Toast.LENGTH_SHORT).show();
				}

			}

			// Returning false lets the TextView also carry out its default handling of the action.
			return false;
		}
	};
	/**
	 * 清空搜索框的监听
	 */
	View.OnClickListener searchClear = new View.OnClickListener() {
		// setText("") fires searchEditListener, which clears the list and calls getRemoteData("")
		// before the direct call below runs too.
		@Override
		public void onClick(View v) {

			// 点击后清空编辑框
			chat_main_search_edit.setText("");

			// 获取网络数据
			getRemoteData("");
		}
	};
	/**
	 * Builds the request from the login-user map read through Utils.getLoginUser; searchString
	 * goes out as groupName, empty for the unfiltered list.
	 */
	private void getRemoteData(String searchString) {

		String uid = Utils.getLoginUser(this).get("uid").toString();//用户ID
		String orgId = Utils.getLoginUser(this).get("orgId").toString();//机构ID

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);// 用户id
		params.put("orgId", orgId);// 机构id
		params.put("isShow", "1");// 显示公共
		params.put("groupName", searchString);//群组名称

		// The address comes from Utils.getServerAddress given the application context and a
		// default endpoint; the answer arrives in one of the two callbacks.
		OkHttpManager.postAsync(Utils.getServerAddress(
				PublicGroupActivity.this.getApplicationContext(),
				"http://203.0.113.10:8080/chatim/getGroupInfo"), params,
				new OkHttpManager.DataCallBack() {
					@Override
					public void requestFailure(Request request, IOException e) {

						// Failure only logs, so the list, hint and adapter keep their previous
						// state.
						Log.d(TAG,request+"---"+e.toString());
					}

					@Override
					public void requestSuccess(String result) throws Exception {

						try {
							JSONObject mJsonObject = new JSONObject(result);//获取JsonObject
							int status = mJsonObject.getInt("status");//获取状态
							// Cleared before the status check, so any parsed answer with a non-200
							// status, say 500, leaves the list empty and the hint visible.
							GlobalParams.mPublicGroupList.clear();
							if (status == 200) {//成功
								JSONArray data = mJsonObject.getJSONArray("data");//获取群组数据
								// Each element of data becomes one GroupListBean, appended in the
								// order the server sent them.
								for (int i = 0; i < data.length(); i++) {
									JSONObject item = (JSONObject) data.get(i);
									
									// Numeric fields go through Integer.parseInt. A non-numeric
									// value throws NumberFormatException, which the catch below
									// handles along with JSONException.
									int groupID = Integer.parseInt(Utils.getJsonDataFromField(item, "groupId", ""));//群ID
									int uid = Integer.parseInt(Utils.getJsonDataFromField(item, "uid",""));//用户ID
									int orgId = Integer.parseInt(Utils.getJsonDataFromField(item, "orgId", ""));//机构ID
									
									int createTime = Integer.parseInt(Utils.getJsonDataFromField(item, "createTime", ""));//创建时间
									int groupNumber = Integer.parseInt(Utils.getJsonDataFromField(item, "groupNumber", ""));
									
									String groupName = Utils.getJsonDataFromField(item, "groupName","");//群组名称
									String groupSummary = Utils.getJsonDataFromField(item, "groupSummary", "");//群组描述
									String groupNotice = Utils.getJsonDataFromField(item, "groupNotice", "");//群组通知
									String groupIcon = Utils.getJsonDataFromField(item, "groupIcon", "");//群组头像
									String groupQRCode = Utils.getJsonDataFromField(item, "groupQRCode", "");//群组二维码

									int isShow = Integer.parseInt(Utils.getJsonDataFromField(item, "isShow", ""));//是否是公共群
									int isChecked = Integer.parseInt(Utils.getJsonDataFromField(item, "isChecked", ""));
									
									GroupListBean model = new GroupListBean();
									model.setGroupID(groupID);
									model.setUid(uid);
									model.setOrgId(orgId);
									model.setCreateTime(createTime);
									model.setGroupNumber(groupNumber);
									model.setGroupName(groupName);
									model.setGroupSummary(groupSummary);
									model.setGroupNotice(groupNotice);
									model.setGroupIcon(groupIcon);
									model.setGroupQRCode(groupQRCode);
									// Only 1 maps to true; "0", "2" or any other number gives
									// false.
									model.setShow(isShow==1?true:false);
									model.setChecked(isChecked==1?true:false);
									GlobalParams.mPublicGroupList.add(model);
								}
							}
							
						} catch (JSONException | NumberFormatException e) {
							// A failure part-way keeps the beans added before it; if the third
							// item has a non-numeric groupId, the first two stay listed.
							e.printStackTrace();
						} finally {
							// finally runs on every exit from the try, so the hint and the adapter
							// match whatever the list holds after parsing.
							if (GlobalParams.mPublicGroupList.size() > 0) {
								public_group_list_nochat.setVisibility(View.GONE);
							} else {
								public_group_list_nochat.setVisibility(View.VISIBLE);
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	
}
