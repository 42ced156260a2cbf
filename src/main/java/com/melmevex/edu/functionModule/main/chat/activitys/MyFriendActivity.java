/*
 * Shows the logged-in user's organization groups in an expandable list and loads each group's
 * members only when that group is opened. initData posts the username and orgId on a worker
 * thread, then parses groupId/groupName pairs from the response and sorts them with OrgComparator.
 * It hands them to the main-thread handler, which appends them to mList and builds the adapter in
 * setDataView. Opening a collapsed group calls getUserListFromOrgId, which fetches that group's
 * members, saves each one through UserDao, installs them as the group's children and expands it.
 * mList backs the adapter, and every click handler indexes into it by position.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.adapter.MyOrgAdapter;
import com.melmevex.edu.functionModule.main.chat.bean.MyOrgBean;
import com.melmevex.edu.functionModule.main.chat.bean.MyOrgChildBean;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.OrgComparator;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * function:我的关注,展开的机构中,点击某一机构,获取人员,并保存到数据库
 */
public class MyFriendActivity extends Activity {

	private String TAG = MyFriendActivity.class.getSimpleName();

	private TextView common_title_text;

	private RelativeLayout common_back_layout;

	private LinearLayout my_org_search_layout;

	private ExpandableListView mListView;
	private MyOrgAdapter mAdapter;
	private TextView my_org_listview_empty;

	/**
	 * Read from the stored login user in initView and sent as the username parameter with both
	 * requests; it is also compared with a chosen member's username to block a chat with oneself.
	 */
	private String loginUsername;

	/**
	 * Groups shown by the adapter, filled only from the group-list response; its indexes are the
	 * group positions that the click listeners and getUserListFromOrgId use.
	 */
	private List<MyOrgBean> mList = new ArrayList<MyOrgBean>();

	/**
	 * Organization id of the logged-in user, sent with both the group-list and the member request.
	 */
	private String orgId;

	/**
	 * Holds the loading dialog of the latest request; getUserListFromOrgId overwrites it, so each
	 * close call acts on whichever dialog was created last.
	 */
	private Dialog mDialog;

	/**
	 * Message codes dispatched by the handler: the ORG pair answers the group-list request, the
	 * ALL pair answers the member request.
	 */
	private static final int SCHOOL_ORG_STATUS_CODE_SUCCESS = 1804211211;
	private static final int SCHOOL_ORG_STATUS_CODE_NO_DATA = 1804211256;

	private static final int SCHOOL_ALL_STATUS_CODE_SUCCESS = 1804021750;
	private static final int SCHOOL_ALL_STATUS_CODE_NO_DATA = 1804021751;

	/**
	 * Created as a field on the main thread, so handleMessage runs there and can touch views; the
	 * request callbacks use it to report their results.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == SCHOOL_ORG_STATUS_CODE_SUCCESS) { // 获取机构列表成功
				LoadingDialog.closeDislog(mDialog);
				@SuppressWarnings("unchecked")
				List<MyOrgBean> list = (List<MyOrgBean>) msg.obj;
				// An empty group list from a successful response shows the empty-state text
				// instead of building the adapter.
				if (list != null && list.size() > 0) {
					// Appends rather than replaces, so mList grows if this message arrives more
					// than once.
					mList.addAll((List<MyOrgBean>) msg.obj);
					setDataView();
				} else {
					my_org_listview_empty.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == SCHOOL_ORG_STATUS_CODE_NO_DATA) {// 没有机构
				// A non-200 group-list status only dismisses the loading dialog; the list stays
				// empty and the empty text stays hidden.
				LoadingDialog.closeDislog(mDialog);
			} else if (msg.what == SCHOOL_ALL_STATUS_CODE_SUCCESS) { // 获取人员列表成功
				// The members were already attached and the group expanded inside the request
				// callback, so only the dialog is left to close.
				LoadingDialog.closeDislog(mDialog);

			} else if (msg.what == SCHOOL_ALL_STATUS_CODE_NO_DATA) { // 没有人员
				LoadingDialog.closeDislog(mDialog);
				// The empty text appears only when no groups were loaded; with groups present,
				// only the toast is shown.
				if (mList.size() < 1) {
					my_org_listview_empty.setVisibility(View.VISIBLE);
				}
				Toast.makeText(MyFriendActivity.this, getString(R.string.circle_refresh_no_data_text), Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views. initView must also run before
		// initData, because it fills loginUsername and orgId, which the request reads.
		setContentView(R.layout.chat_my_friend);
		initView();
		initData();
	}

	private void initView() {
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		common_back_layout = (RelativeLayout) findViewById(R.id.common_back_layout);
		my_org_search_layout = (LinearLayout) findViewById(R.id.my_org_search_layout);
		mListView = (ExpandableListView) findViewById(R.id.my_org_listview);
		my_org_listview_empty = (TextView) findViewById(R.id.my_org_listview_empty);

		common_title_text.setText(R.string.im_chat_main_contact_top_menu_myorg);

		common_back_layout.setOnClickListener(chatBack);
		my_org_search_layout.setOnClickListener(gotoSearch);

		// Both values are read with toString on entries of the login-user map, so a missing key
		// throws here while the screen is being created.
		orgId = Utils.getLoginUser(MyFriendActivity.this).get("orgId").toString();

		loginUsername = Utils.getLoginUser(MyFriendActivity.this).get("username").toString();
	}

	private void initData() {
		// The dialog is shown before the thread starts. It is closed by the failure callback, by
		// the handler, or by setDataView.
		mDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.im_chat_loading_tip));
		Thread mThread = new Thread() {

			@Override
			public void run() {
				super.run();
				Map<String, String> mMap = new HashMap<String, String>();
				mMap.put("username", loginUsername);
				mMap.put("orgId", orgId);

				// Utils.getServerAddress receives a default endpoint and returns the URL actually
				// used; the outcome comes back through the two callback methods below.
				OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getOrgList"), mMap,
						new OkHttpManager.DataCallBack() {

							@Override
							public void requestFailure(Request call, IOException e) {
								// On failure the dialog closes and the exception message, if there
								// is one, is shown; the list stays as it was.
								LoadingDialog.closeDislog(mDialog);
								if (e != null && e.getMessage() != null) {
									CircleUtils.showErrorToast(MyFriendActivity.this, e.getMessage().toString());
								}
							}

							@Override
							public void requestSuccess(String result) throws Exception {
								Log.d(TAG, result);
								JSONObject jobj = new JSONObject(result);
								int status = jobj.getInt("status");
								// Any status other than 200 is reported as no data; a body without
								// an integer status throws out of requestSuccess instead.
								if (status == 200) {
									JSONArray jArray = jobj.getJSONArray("data");
									List<MyOrgBean> ll = new ArrayList<MyOrgBean>();
									MyOrgBean mBean = null;
									// One empty children list is created and handed to every
									// group, so until a group is opened all groups share this one
									// instance; getUserListFromOrgId gives an opened group its own
									// list.
									List<MyOrgChildBean> cBeans = new ArrayList<MyOrgChildBean>();
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject jj = (JSONObject) jArray.get(i);
										String groupId = jj.getString("groupId");
										String groupName = jj.getString("groupName");
										mBean = new MyOrgBean(groupId, groupName, cBeans);
										ll.add(mBean);
									}
									// Sorting happens before the groups reach mList, so the
									// positions used later by the click handlers follow the sorted
									// order.
									Collections.sort(ll, new OrgComparator());
									Message msg = new Message();
									msg.what = SCHOOL_ORG_STATUS_CODE_SUCCESS;
									msg.obj = ll;
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(SCHOOL_ORG_STATUS_CODE_NO_DATA);
								}
							}

						});

			}
		};
		mThread.start();
	}

	/**
	 * Builds the adapter over mList and wires the group, child and button clicks; it runs once for
	 * each successful group-list message.
	 */
	private void setDataView() {
		mAdapter = new MyOrgAdapter(this, mList);
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// An expanded group returns false, so the list collapses it as usual. A collapsed
				// group is not expanded here: the click is consumed, the members are fetched, and
				// the request callback expands the group.
				if (parent.isGroupExpanded(groupPosition)) {
				} else {
					getUserListFromOrgId(groupPosition, mList.get(groupPosition).getOrgGroupId(), mList.get(groupPosition).getOrgGroupName());
					return true;
				}
				return false;
			}
		});

		mAdapter.setMyOnClickListener(new MyOrgAdapter.MyOnClickListener() {

			@Override
			public void onClick(View view) {
				// The adapter tags each button with an int array read as {group position, child
				// position}; for example, {2, 0} is the first member of the third group.
				int[] tag = (int[]) view.getTag();
				String fUsername = (mList.get(tag[0])).getChildren().get(tag[1]).getUsername();
				String fTruename = (mList.get(tag[0])).getChildren().get(tag[1]).getName();

				switch (view.getId()) {
				case R.id.go_chat_iv:
					// A chat with the logged-in user's own username is refused with a toast
					// instead of opening the window.
					if (fUsername.equals(loginUsername)) {
						Toast.makeText(MyFriendActivity.this, R.string.im_chat_catnot_with_oneself, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(MyFriendActivity.this, ChatWindowActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Type 1 is sent here with a username as the name extra, where the group
						// list sends type 2 with a group id.
						intent.putExtra(AppConstants.TYPE_EXTRA_KEY, 1);
						intent.putExtra(AppConstants.NAME_EXTRA_KEY, fUsername);
						intent.putExtra(AppConstants.IM_TRUE_NAME_KEY, fTruename);
						intent.putExtra(AppConstants.IM_UID_KEY, (mList.get(tag[0])).getChildren().get(tag[1]).getUid());
						startActivity(intent);
					}
					break;
				case R.id.go_call_iv:
					// The member's username is the value passed to Utils.call.
					Utils.call(MyFriendActivity.this, fUsername);
					break;
				default:
					break;
				}
			}
		});

		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// A plain row tap opens the member's detail screen, with uid passed as a string;
				// returning false leaves the click to the list's default handling.
				int fUid = (mList.get(groupPosition)).getChildren().get(childPosition).getUid();
				String fUsername = (mList.get(groupPosition)).getChildren().get(childPosition).getUsername();
				Intent intent = new Intent(MyFriendActivity.this, UserDetailActivity.class);
				intent.putExtra("uid", String.valueOf(fUid));
				intent.putExtra("username", fUsername);
				startActivity(intent);
				return false;
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setGroupIndicator(null); // 去掉系统自带的箭头
		// The loading dialog from initData is closed here as well, once the adapter is attached.
		LoadingDialog.closeDislog(mDialog);
	}

	/**
	 * Fetches the members of the clicked group and attaches them at groupPosition; groupName is
	 * not used in the request.
	 */
	private void getUserListFromOrgId(final int groupPosition, final String groupId, String groupName) {
		mDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.im_chat_loading_tip));
		Thread mThread = new Thread() {

			@Override
			public void run() {
				super.run();
				Map<String, String> mMap = new HashMap<String, String>();
				mMap.put("username", loginUsername);
				mMap.put("orgId", orgId);
				// groupId narrows the member request to the clicked group.
				mMap.put("groupId", groupId);
				OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getOrgUserList"), mMap,
						new OkHttpManager.DataCallBack() {

							@Override
							public void requestFailure(Request call, IOException e) {
								LoadingDialog.closeDislog(mDialog);
								if (e != null && e.getMessage() != null) {
									CircleUtils.showErrorToast(MyFriendActivity.this, e.getMessage().toString());
								}
							}

							@Override
							public void requestSuccess(String result) throws Exception {
								Log.d(TAG, result);
								JSONObject jobj = new JSONObject(result);
								int status = jobj.getInt("status");
								if (status == 200) {
									List<MyOrgBean> ll = new ArrayList<MyOrgBean>();
									List<MyOrgChildBean> cBeans = new ArrayList<MyOrgChildBean>();
									JSONArray jArray = jobj.getJSONArray("data");
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject jo = (JSONObject) jArray.get(i);
										// uid defaults to an empty string, and Integer.parseInt
										// throws on that, so a member without a numeric uid ends
										// requestSuccess before any children are attached.
										String uidStr = Utils.getJsonDataFromField(jo, "uid", "");
										int uid = Integer.parseInt(uidStr);
										String username = Utils.getJsonDataFromField(jo, "username", "");
										String truename = Utils.getJsonDataFromField(jo, "user_name", "");
										String headImage = Utils.getJsonDataFromField(jo, "headimage", "");
										String sex = Utils.getJsonDataFromField(jo, "sex", "");
										String eduNum = Utils.getJsonDataFromField(jo, "user_edu_num", "");
										String campus = Utils.getJsonDataFromField(jo, "user_school_campus", "");
										String department = Utils.getJsonDataFromField(jo, "user_school_department", "");
										String grade = Utils.getJsonDataFromField(jo, "user_grade", "");
										String userClass = Utils.getJsonDataFromField(jo, "user_class", "");
										String dorm = Utils.getJsonDataFromField(jo, "user_dorm", "");
										// user_type falls back to a localized default label rather
										// than to an empty string.
										String usertype = Utils.getJsonDataFromField(jo, "user_type",
												getString(R.string.im_chat_userinfo_usertype_default));
										// Each member is saved through UserDao as an ordinary user
										// as soon as it is parsed, one write per member, in
										// response order.
										UserDao userDao = new UserDao(MyFriendActivity.this);
										userDao.saveUserInfo(MyFriendActivity.this, AppConstants.USER_TYPE_ORDINARY, uid, username, truename,
												headImage, sex, eduNum, campus, department, grade, userClass, dorm, usertype);
										cBeans.add(new MyOrgChildBean(uid, headImage, truename, username, usertype));
									}
									// The fetched list replaces the group's children, so reopening
									// a group fetches the members again and replaces them rather
									// than appending.
									mList.get(groupPosition).setChildren(cBeans);
									mListView.expandGroup(groupPosition);
									// The handler only dismisses the dialog here; the children and
									// the expansion are already done above.
									handler.sendEmptyMessage(SCHOOL_ALL_STATUS_CODE_SUCCESS);
								} else {
									// A non-200 member status leaves the group collapsed with its
									// previous children and shows the no-data toast.
									handler.sendEmptyMessage(SCHOOL_ALL_STATUS_CODE_NO_DATA);
								}
							}
						});

			}
		};
		mThread.start();
	}

	/**
	 * Title-bar back button; it finishes this screen.
	 */
	View.OnClickListener chatBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MyFriendActivity.this.finish();
		}
	};

	/**
	 * Opens the user search screen; nothing comes back from it to this activity.
	 */
	View.OnClickListener gotoSearch = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(MyFriendActivity.this, SearchUserActivity.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mAdapter stays null when no groups arrived, so both checks are needed before clearing
		// the image loader's memory cache.
		if (mAdapter != null) {
			if (mAdapter.imageLoader != null) {
				mAdapter.imageLoader.clearMemoryCache();
			}
		}
	}

}
