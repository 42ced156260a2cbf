/*
 * Shows one public group named by the int "groupId" extra and lets the user join it or open its
 * chat. getParams_2 reads the id and starts an asynchronous group-info fetch whose callback fills
 * groupBean and the name and summary views, and picks the button's role from the response's isIn
 * flag. Joining posts to addPublicGroup behind a loading dialog; on status 200 the button switches
 * to opening the chat and the returned group is stored through GroupDao. The chat listener reads
 * groupBean's id and name, which only the group-info callback fills.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.db.GroupDao;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicGroupDetailActivity extends Activity{

	
	private RelativeLayout common_back_layout;// 返回按钮布局
	
	private Button add_to_public_group_btn;//加入群聊按钮

	/**
	 * Recreated empty by getRemoteData before each request and filled by its callback;
	 * toPublicGroupChatListener reads its id and name.
	 */
	private GroupListBean groupBean;
	/**
	 * 0 when the intent carries no "groupId" extra, and then sent as "0" in both requests.
	 */
	private int groupId;//群id
	
	private TextView common_title_text;// 头部标题
	private TextView item_name,item_content;//名称，描述

	private String TAG = PublicGroupDetailActivity.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_public_group_detail);

		// Starts the fetch before initView binds the views that its callback writes to.
		getParams_2();

		initView();

		initListener();
	}
	
	private void getParams_2() {
		
		groupId = getIntent().getIntExtra("groupId", 0);

		getRemoteData();
	}
	private void initView() {

		// 页面头部标题
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		// 返回按钮布局
		common_back_layout = (RelativeLayout) findViewById(R.id.common_back_layout);
		// 加入群聊
		add_to_public_group_btn = (Button) findViewById(R.id.add_to_public_group_btn);
		// The header shows the join-button label as its title.
		common_title_text
				.setText(R.string.im_chat_public_group_add_btn_text);
		//名称，描述
		item_name = (TextView) findViewById(R.id.item_name);
		item_content = (TextView) findViewById(R.id.item_content);
	}

	private void initListener() {
		// 返回监听事件
		common_back_layout.setOnClickListener(chatBack);

		// The join listener is the starting one; either callback replaces it with
		// toPublicGroupChatListener once the user is a member.
		add_to_public_group_btn.setOnClickListener(addToPublicGroupListener);
	}
	/**
	 * 返回按钮监听事件
	 */
	View.OnClickListener chatBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			PublicGroupDetailActivity.this.finish();
		}
	};
	/**
	 * Shows a loading dialog, closed once any answer arrives, and posts uid, orgId and groupId to
	 * addPublicGroup. On status 200 it switches the button to start chat, stores the group locally
	 * and toasts the server message.
	 */
	View.OnClickListener addToPublicGroupListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			// Declared final so both request callbacks can close this same dialog.
			final Dialog mDialog = LoadingDialog.createLoadingDialog(
					PublicGroupDetailActivity.this,
					getString(R.string.im_chat_add_public_group_loading_tip));
			
			String uid = Utils.getLoginUser(PublicGroupDetailActivity.this).get("uid").toString();//用户ID
			String orgId = Utils.getLoginUser(PublicGroupDetailActivity.this).get("orgId").toString();//机构ID
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);// 用户id
			params.put("orgId", orgId);// 机构id
			params.put("groupId", String.valueOf(groupId));//群组ID

			OkHttpManager.postAsync(Utils.getServerAddress(
					PublicGroupDetailActivity.this.getApplicationContext(),
					"http://203.0.113.10:8080/chatim/addPublicGroup"), params,
					new OkHttpManager.DataCallBack() {
						@Override
						public void requestFailure(Request request, IOException e) {

							Log.d(TAG,e.toString());
							// Closed before the toast, and the exception text is what the user
							// sees.
							LoadingDialog.closeDislog(mDialog);
							
							Toast.makeText(PublicGroupDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void requestSuccess(String result) throws Exception {
							Log.d(TAG, result);
							// The dialog is closed before parsing, so a JSONException or
							// NumberFormatException thrown below still leaves it closed; neither
							// is caught here, and they leave through the throws clause.
							LoadingDialog.closeDislog(mDialog);
							JSONObject mJsonObject = new JSONObject(result);//获取JsonObject
							int status = mJsonObject.getInt("status");//获取状态
							// Read before the status check, so an answer without msg throws before
							// the button or database are touched.
							String msg = mJsonObject.getString("msg");//获取消息
							if (status == 200) {//成功
								// The button becomes the chat entry before the data array is
								// parsed, so it stays switched even if parsing below throws.
								add_to_public_group_btn.setText(R.string.im_chat_start_group_chat);
								// The chat listener uses groupBean from getRemoteData, not the
								// model built below.
								add_to_public_group_btn.setOnClickListener(toPublicGroupChatListener);
								
								// One bean is reused: each item overwrites its fields, so with
								// several items only the last is stored; with an empty array the
								// bean keeps its default values and is still stored.
								GroupListBean model = new GroupListBean();
								
								JSONArray data = mJsonObject.getJSONArray("data");//获取群组数据
								for (int i = 0; i < data.length(); i++) {
									JSONObject item = (JSONObject) data.get(i);
									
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
									model.setShow(isShow==1?true:false);
									model.setChecked(isChecked==1?true:false);
									
								}
								if (model != null) {
	                                //存入数据库同步
	                                GroupDao groupDao = new GroupDao(PublicGroupDetailActivity.this);
	                                groupDao.groupInfoToDb(model);
	                            }
								
								Toast.makeText(PublicGroupDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PublicGroupDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}
					});

		}
	};
	/**
	 * 开始群聊
	 */
	View.OnClickListener toPublicGroupChatListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {

            Intent intent = new Intent(PublicGroupDetailActivity.this,ChatWindowActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra(AppConstants.TYPE_EXTRA_KEY,2);
			// The group id goes as a string and the group name as IM_TRUE_NAME_KEY; until
			// getRemoteData's callback fills groupBean these are its default values.
			intent.putExtra(AppConstants.NAME_EXTRA_KEY, String.valueOf(groupBean.getGroupID()));
			intent.putExtra(AppConstants.IM_TRUE_NAME_KEY, groupBean.getGroupName());
			startActivity(intent);
		}
	};
	/**
	 * Sends the same fields as the list screen's fetch, but with groupId in place of groupName,
	 * and expects an isIn member flag alongside data.
	 */
	private void getRemoteData() {

		String uid = Utils.getLoginUser(this).get("uid").toString();//用户ID
		String orgId = Utils.getLoginUser(this).get("orgId").toString();//机构ID
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);// 用户id
		params.put("orgId", orgId);// 机构id
		params.put("groupId", String.valueOf(groupId));

		params.put("isShow", "1");

		// Replacing groupBean before the request drops any earlier values, so the chat listener
		// sees defaults until this answer is parsed.
		groupBean = new GroupListBean();

		OkHttpManager.postAsync(Utils.getServerAddress(
				PublicGroupDetailActivity.this.getApplicationContext(),
				"http://203.0.113.10:8080/chatim/getGroupInfo"), params,
				new OkHttpManager.DataCallBack() {
					@Override
					public void requestFailure(Request request, IOException e) {

						Log.d(TAG,request+"---"+e.toString());
					}

					@Override
					public void requestSuccess(String result) throws Exception {

						try {
							JSONObject mJsonObject = new JSONObject(result);//获取JsonObject
							int status = mJsonObject.getInt("status");//获取状态
							// Read before the status check; a missing isIn throws JSONException,
							// which is caught below, so neither views nor button change.
							boolean isIn = mJsonObject.getBoolean("isIn");//获取是否群成员
							if (status == 200) {//成功
								
								JSONArray data = mJsonObject.getJSONArray("data");//获取群组数据
								// Every item overwrites groupBean, so the last one wins; with two
								// items, the second one's name and summary are shown.
								for (int i = 0; i < data.length(); i++) {
									JSONObject item = (JSONObject) data.get(i);
									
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
									
									groupBean.setGroupID(groupID);
									groupBean.setUid(uid);
									groupBean.setOrgId(orgId);
									groupBean.setCreateTime(createTime);
									groupBean.setGroupNumber(groupNumber);
									groupBean.setGroupName(groupName);
									groupBean.setGroupSummary(groupSummary);
									groupBean.setGroupNotice(groupNotice);
									groupBean.setGroupIcon(groupIcon);
									groupBean.setGroupQRCode(groupQRCode);
									groupBean.setShow(isShow==1?true:false);
									groupBean.setChecked(isChecked==1?true:false);
								}
								
								if(groupBean != null) {
									// Members get the chat button; for non-members only the text
									// is set, and the join listener from initListener stays in
									// place.
									if(isIn == true) {
										add_to_public_group_btn.setText(R.string.im_chat_start_group_chat);
										add_to_public_group_btn.setOnClickListener(toPublicGroupChatListener);
									}else {
										add_to_public_group_btn.setText(R.string.im_chat_public_group_add_btn_text);
									}
									item_name.setText(groupBean.getGroupName());
									item_content.setText(groupBean.getGroupSummary());					
								}
							}

						} catch (JSONException e) {
							// Only JSONException is caught; a NumberFormatException from parseInt
							// leaves requestSuccess through its throws clause.
							e.printStackTrace();
						}
					}
				});
	}

}
