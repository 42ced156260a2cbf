/*
 * Shows one group's details taken from the intent extras sent by GroupSearchActivity, and offers
 * either joining the group or, for members, opening its chat. onCreate must read the extras before
 * initView, because the button's click listener is chosen from inGroup. A successful join posts to
 * the server, switches the button to the chat action and saves the returned group data locally
 * through GroupDao. A separate row opens the group's QR code screen.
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
import com.melmevex.edu.functionModule.main.chat.controls.ImageViewFillet;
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
import org.json.JSONObject;

public class GroupSearchDetailActivity extends Activity {

	private ImageViewFillet item_iv;
	private TextView item_name, item_number, item_content, common_title_text;
	private RelativeLayout common_back_layout, item_qrcode_layout;
	private Button group_search_detail_btn;
	private String groupIcon, groupName, groupSummary;
	/**
	 * Both default to 0 when the extra is absent.
	 */
	private int groupId, groupNumber;
	private boolean inGroup;
	private String TAG = GroupSearchDetailActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_group_search_detail);

		getParams_2();
		initView();
		setViewData();
		initListener();
	}

	private void setViewData() {
		// The default image is set only when the icon is exactly ""; a null or non-empty icon
		// leaves the view as the layout defines it.
		if ("".equals(groupIcon)) {
			item_iv.setImageResource(R.drawable.default_group);
		}
		item_name.setText(groupName);
		item_content.setText(groupSummary);
		// Converted to a String because setText with an int would look up a string resource by
		// that id.
		item_number.setText("" + groupNumber);
		if (inGroup) {
			group_search_detail_btn.setText(R.string.im_chat_start_group_chat);
		} else {
			group_search_detail_btn.setText(R.string.im_chat_group_search_add_group);
		}

	}

	private void initView() {
		common_title_text = (TextView) findViewById(R.id.common_title_text);
		common_back_layout = (RelativeLayout) findViewById(R.id.common_back_layout);
		group_search_detail_btn = (Button) findViewById(R.id.group_search_detail_btn);
		common_title_text.setText(R.string.im_chat_group_search_title_text);

		item_iv = (ImageViewFillet) findViewById(R.id.item_iv);
		item_name = (TextView) findViewById(R.id.item_name);
		item_content = (TextView) findViewById(R.id.item_content);
		item_number = (TextView) findViewById(R.id.item_number);

		item_qrcode_layout = (RelativeLayout) findViewById(R.id.item_qrcode_layout);
		item_qrcode_layout.setOnClickListener(showQRcode);

		// Relies on getParams_2 having already set inGroup.
		if (inGroup) {
			group_search_detail_btn.setOnClickListener(toGroupChatListener);
		} else {
			group_search_detail_btn.setOnClickListener(addToPublicGroupListener);
		}

	}

	private void getParams_2() {
		groupId = getIntent().getIntExtra("groupId", 0);
		groupNumber = getIntent().getIntExtra("groupNumber", 0);
		groupName = getIntent().getStringExtra("groupName");
		groupSummary = getIntent().getStringExtra("groupSummary");
		groupIcon = getIntent().getStringExtra("groupIcon");
		inGroup = getIntent().getBooleanExtra("inGroup", false);

	}

	private void initListener() {
		common_back_layout.setOnClickListener(chatBack);

	}

	View.OnClickListener chatBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	View.OnClickListener showQRcode = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent to_group_qrcode = new Intent(GroupSearchDetailActivity.this, GroupQRcodeActivity.class);
			// The QR screen gets groupNumber under the key "groupId", not the groupId field.
			to_group_qrcode.putExtra("groupId", groupNumber);
			to_group_qrcode.putExtra("groupName", groupName);
			startActivity(to_group_qrcode);
		}
	};

	View.OnClickListener addToPublicGroupListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The loading dialog is shown before the request and closed in both callbacks.
			final Dialog mDialog = LoadingDialog.createLoadingDialog(GroupSearchDetailActivity.this,
					GroupSearchDetailActivity.this.getString(R.string.im_chat_add_public_group_loading_tip));

			String uid = Utils.getLoginUser(GroupSearchDetailActivity.this).get("uid").toString();
			String orgId = Utils.getLoginUser(GroupSearchDetailActivity.this).get("orgId").toString();

			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("orgId", orgId);
			params.put("groupId", String.valueOf(groupId));
			OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/addPublicGroup"), params,
					new OkHttpManager.DataCallBack() {
						@Override
						public void requestFailure(Request request, IOException e) {
							Log.d(TAG, e.toString());
							LoadingDialog.closeDislog(mDialog);
							Toast.makeText(GroupSearchDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void requestSuccess(String result) throws Exception {
							Log.d(TAG, result);
							// Closed before parsing, so the dialog is dismissed even if the JSON
							// below throws.
							LoadingDialog.closeDislog(mDialog);
							JSONObject obj = new JSONObject(result);
							int status = obj.getInt("status");
							String msg = obj.getString("msg");

							if (status == 200) {
								// Swapping the listener makes the next tap open the chat instead
								// of joining again.
								group_search_detail_btn.setText(R.string.im_chat_start_group_chat);
								group_search_detail_btn.setOnClickListener(toGroupChatListener);
								// One bean is reused for every array element, so after the loop it
								// holds the last element's values; with an empty array it keeps
								// its defaults and is still written.
								GroupListBean bean = new GroupListBean();

								// 服务器返回的群信息，存到本地
								JSONArray arrays = obj.getJSONArray("data");
								for (int i = 0; i < arrays.length(); i++) {
									JSONObject object = (JSONObject) arrays.get(i);
									// These locals shadow the activity's fields of the same names,
									// so groupId and groupName used by toGroupChatListener keep
									// their intent values.
									int groupId = Integer.parseInt(Utils.getJsonDataFromField(object, "groupId", ""));
									int uid = Integer.parseInt(Utils.getJsonDataFromField(object, "uid", ""));
									int orgId = Integer.parseInt(Utils.getJsonDataFromField(object, "orgId", ""));
									int createTime = Integer.parseInt(Utils.getJsonDataFromField(object, "createTime", ""));
									int groupNumber = Integer.parseInt(Utils.getJsonDataFromField(object, "groupNumber", ""));
									String groupName = Utils.getJsonDataFromField(object, "groupName", "");
									String groupSummary = Utils.getJsonDataFromField(object, "groupSummary", "");
									String groupNotice = Utils.getJsonDataFromField(object, "groupNotice", "");
									String groupIcon = Utils.getJsonDataFromField(object, "groupIcon", "");
									String groupQRCode = Utils.getJsonDataFromField(object, "groupQRCode", "");
									int isShow = Integer.parseInt(Utils.getJsonDataFromField(object, "isShow", ""));
									int isChecked = Integer.parseInt(Utils.getJsonDataFromField(object, "isChecked", ""));

									bean.setGroupID(groupId);
									bean.setUid(uid);
									bean.setOrgId(orgId);
									bean.setCreateTime(createTime);
									bean.setGroupNumber(groupNumber);
									bean.setGroupName(groupName);
									bean.setGroupSummary(groupSummary);
									bean.setGroupNotice(groupNotice);
									bean.setGroupIcon(groupIcon);
									bean.setGroupQRCode(groupQRCode);
									bean.setShow(isShow == 1 ? true : false);
									bean.setChecked(isChecked == 1 ? true : false);

								}
								if (bean != null) {
									GroupDao gDao = new GroupDao(GroupSearchDetailActivity.this);
									gDao.groupInfoToDb(bean);

								}
								Toast.makeText(GroupSearchDetailActivity.this, R.string.im_chat_group_search_add_success,
										Toast.LENGTH_SHORT).show();

							} else {
								// Any non-200 status shows the server's msg text and leaves the
								// button unchanged.
								Toast.makeText(GroupSearchDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
							}

						}
					});
		}
	};

	View.OnClickListener toGroupChatListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent in = new Intent(GroupSearchDetailActivity.this, ChatWindowActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Type 2 together with the group id as a string tells ChatWindowActivity which chat to
			// open; groupName is passed as the display name.
			in.putExtra(AppConstants.TYPE_EXTRA_KEY, 2);
			in.putExtra(AppConstants.NAME_EXTRA_KEY, String.valueOf(groupId));
			in.putExtra(AppConstants.IM_TRUE_NAME_KEY, groupName);
			startActivity(in);

		}
	};

}
