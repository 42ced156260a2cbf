/*
 * Runs a group search screen: every edit of the search box posts the query, the user's uid and
 * orgId to the server, and the parsed groups fill the shared GlobalParams.mSearchGroupList list.
 * The list adapter holds that same list, so each change is followed by notifyDataSetChanged. Each
 * parsed group is also written to the local store through GroupDao. Tapping a row opens
 * GroupSearchDetailActivity with that group's fields as extras. The shared list is cleared when a
 * new search starts, on the back key and in onDestroy.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.GlobalParams;
import com.melmevex.edu.functionModule.main.chat.adapter.ContactListAdapter;
import com.melmevex.edu.functionModule.main.chat.adapter.MyGroupAdapter;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.db.GroupDao;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSearchActivity extends Activity {

	private RelativeLayout chat_back_layout;
	private TextView chat_title_text, group_my_group_list_nochat;
	private RecyclerView mlist;
	private MyGroupAdapter mAdapter;
	private String TAG = GroupSearchActivity.class.getSimpleName();
	private ImageView chat_main_search_clear;
	private EditText chat_main_search_edit;
	/**
	 * The query of the newest request; a response whose query differs from it is dropped.
	 */
	private String mLastQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_group_search);

		// initView must run first, because setListData attaches the adapter to mlist.
		initView();
		// The adapter must exist before the text is set below, since setText fires
		// searchEditListener, which calls getRemoteData and notifies mAdapter.
		setListData();
		String groupid = getIntent().getStringExtra("groupId");
		// "".equals(groupid) is false for null, so the null check that follows still guards
		// setText.
		if (!"".equals(groupid) && groupid != null) {
			// Setting the text starts a search for the passed group id through the text watcher.
			chat_main_search_edit.setText("" + groupid);
		}
	}

	private void initView() {
		chat_title_text = (TextView) findViewById(R.id.common_title_text);
		chat_back_layout = (RelativeLayout) findViewById(R.id.common_back_layout);
		mlist = (RecyclerView) findViewById(R.id.group_search_list);
		chat_main_search_clear = (ImageView) findViewById(R.id.chat_main_search_clear);
		chat_main_search_clear.setOnClickListener(searchClear);
		chat_main_search_edit = (EditText) findViewById(R.id.chat_main_search_edit);
		group_my_group_list_nochat = (TextView) findViewById(R.id.group_my_group_list_nochat);
		chat_main_search_edit.addTextChangedListener(searchEditListener);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mlist.setLayoutManager(layoutManager);

		chat_title_text.setText(R.string.im_chat_groupsearch_title);
		chat_back_layout.setOnClickListener(chatBack);
	}

	private void getRemoteData(final String s) {
		// Clears the old results at once, so the list is empty while the request runs.
		GlobalParams.mSearchGroupList.clear();
		mAdapter.notifyDataSetChanged();
		mLastQuery = s;
		// The login user's uid and orgId are read for each request.
		String uid = Utils.getLoginUser(this).get("uid").toString();

		String orgId = Utils.getLoginUser(this).get("orgId").toString();

		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("orgId", orgId);
		params.put("groupName", s);
		params.put("isShow", "2");
		OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getGroupInfo"),
				params, new OkHttpManager.DataCallBack() {
					@Override
					public void requestFailure(Request request, IOException e) {
						Log.d("aaaaf", request + "---" + e.toString());
					}

					@Override
					public void requestSuccess(String result) throws Exception {
						Log.d("aaa", result);
						// Drops stale replies: after typing "ab" then "abc", a late reply for "ab"
						// sees mLastQuery "abc" and is ignored.
						if (!s.equals(mLastQuery)) {
							return;
						}
						GlobalParams.mSearchGroupList.clear();
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(result);
							int status = jsonObject.getInt("status");
							// Groups are parsed only when the status is 200; any other status
							// leaves the list empty.
							if (status == 200) {
								JSONArray arrays = jsonObject.getJSONArray("data");
								if (arrays.length() > 0) {
									for (int i = 0; i < arrays.length(); i++) {
										JSONObject object = (JSONObject) arrays.get(i);
										// If any number fails to parse, a NumberFormatException
										// ends the loop; groups added before it stay in the list
										// and later ones are skipped.
										int groupId = Integer.parseInt(Utils.getJsonDataFromField(object, "groupId", ""));
										int uid = Integer.parseInt(Utils.getJsonDataFromField(object, "uid", ""));
										int orgId = Integer.parseInt(Utils.getJsonDataFromField(object, "orgId", ""));
										int createTime = Integer
												.parseInt(Utils.getJsonDataFromField(object, "createTime", ""));
										int groupNumber = Integer
												.parseInt(Utils.getJsonDataFromField(object, "groupNumber", ""));
										String groupName = Utils.getJsonDataFromField(object, "groupName", "");
										String groupSummary = Utils.getJsonDataFromField(object, "groupSummary", "");
										String groupNotice = Utils.getJsonDataFromField(object, "groupNotice", "");
										String groupIcon = Utils.getJsonDataFromField(object, "groupIcon", "");
										String groupQRCode = Utils.getJsonDataFromField(object, "groupQRCode", "");
										int isShow = Integer.parseInt(Utils.getJsonDataFromField(object, "isShow", ""));
										int isChecked = Integer
												.parseInt(Utils.getJsonDataFromField(object, "isChecked", ""));
										// getBoolean throws JSONException when "extend" is
										// missing, which also ends the loop.
										boolean extend = object.getBoolean("extend");
										GroupListBean groupListBean = new GroupListBean();

										groupListBean.setGroupID(groupId);
										groupListBean.setUid(uid);
										groupListBean.setOrgId(orgId);
										groupListBean.setCreateTime(createTime);
										groupListBean.setGroupNumber(groupNumber);
										groupListBean.setGroupName(groupName);
										groupListBean.setGroupSummary(groupSummary);
										groupListBean.setGroupNotice(groupNotice);
										groupListBean.setGroupIcon(groupIcon);
										groupListBean.setGroupQRCode(groupQRCode);
										// Only the value 1 maps to true; 0, 2 or any other number
										// gives false.
										groupListBean.setShow(isShow == 1 ? true : false);
										groupListBean.setChecked(isChecked == 1 ? true : false);
										groupListBean.setExtend(extend);

										// 数据添加到List
										GlobalParams.mSearchGroupList.add(groupListBean);

										// 群资料插到本地
										GroupDao gDao = new GroupDao(GroupSearchActivity.this);
										gDao.groupInfoToDb(groupListBean);

									}
								}
							}

						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
						} finally {
							// Runs on success and on parse failure alike, so the view always shows
							// the current list.
							mAdapter.notifyDataSetChanged();
						}

					}
				});
	}

	/**
	 * Closes the screen; the list is then cleared in onDestroy.
	 */
	View.OnClickListener chatBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	View.OnClickListener searchGroupListenter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Toast.makeText(GroupSearchActivity.this, "thissss", Toast.LENGTH_SHORT).show();

		}
	};

	View.OnClickListener searchClear = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// setText("") fires searchEditListener, which hides the clear button and searches with
			// an empty query.
			chat_main_search_edit.setText("");
			getRemoteData("");
		}

	};

	TextWatcher searchEditListener = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty box hides the clear button and searches with an empty groupName, so the
			// server's reply for "" replaces the old results.
			if (s.length() == 0) {
				chat_main_search_clear.setVisibility(View.GONE);

				getRemoteData("");
			} else {
				chat_main_search_clear.setVisibility(View.VISIBLE);
				// Reads the box again instead of using s; both hold the same text here.
				String group = chat_main_search_edit.getText().toString();

				if (group.length() > 0) {
					// Hides the no-result text whenever a non-empty query is sent.
					group_my_group_list_nochat.setVisibility(View.GONE);
					getRemoteData(group);
				}

			}
		}

	};

	private void setListData() {
		// The adapter gets the shared list object itself, so later clear and add calls on
		// GlobalParams.mSearchGroupList show up after a notify.
		mAdapter = new MyGroupAdapter(GroupSearchActivity.this, GlobalParams.mSearchGroupList);
		mlist.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new ContactListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// 点击某一项
				Intent to_detail_intent = new Intent(GroupSearchActivity.this, GroupSearchDetailActivity.class);
				// The group's extend flag is passed as "inGroup".
				to_detail_intent.putExtra("inGroup", GlobalParams.mSearchGroupList.get(position).isExtend());
				to_detail_intent.putExtra("groupIcon", GlobalParams.mSearchGroupList.get(position).getGroupIcon());
				// position indexes the shared list; this assumes the list still matches the rows
				// shown when the tap happens.
				to_detail_intent.putExtra("groupId", GlobalParams.mSearchGroupList.get(position).getGroupID());
				to_detail_intent.putExtra("groupNumber", GlobalParams.mSearchGroupList.get(position).getGroupNumber());
				to_detail_intent.putExtra("groupName", GlobalParams.mSearchGroupList.get(position).getGroupName());
				to_detail_intent.putExtra("groupSummary", GlobalParams.mSearchGroupList.get(position).getGroupSummary());
				startActivity(to_detail_intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Empties the shared list before finishing, and returning true stops the default back
			// handling.
			GlobalParams.mSearchGroupList.clear();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the list again, which covers exits that skip onKeyDown, such as the title bar
		// back button.
		GlobalParams.mSearchGroupList.clear();
	}

}
