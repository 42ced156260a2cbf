/*
 * Collects the settings for a new chat group and an optional group avatar, then creates the group
 * on the server and stores the result locally. Tapping the avatar row opens a popup with gallery,
 * camera and cancel options. Gallery and camera both return a square-cropped image to
 * onActivityResult, which uploads it with OkHttp; MyHandler then stores the returned path in
 * chat_group_head and shows the image. The title button checks the form and sends its fields to
 * FriendListActivity. When that screen returns, onActivityResult posts the fields, the chosen
 * members and chat_group_head through Volley, saves each returned group with GroupDao and closes
 * the screen. The toggle listeners keep isShow and isChecked in step with their buttons, and those
 * flags are read when the form is forwarded.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.db.GroupDao;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.ImageUtils2;
import com.melmevex.edu.util.PopupHelper;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself only for the avatar row; the other views use the listener
 * fields declared below.
 */
public class NewGroupActivity extends Activity implements OnClickListener {
	/*
	 * 群头像上传成功消息码
	 */
	private static final int GROUP_GET_SUCCESS = 1;
	/*
	 * 群头像上传失败消息码
	 */
	private static final int GROUP_GET_FAILURE = 2;
	/**
	 * Created in initView, used only for the createGroup POST, and stopped in onDestroy.
	 */
	RequestQueue requestQueue;
	private ToggleButton chat_new_group_check_btn;
	private ToggleButton chat_new_group_show_btn;
	/**
	 * Mirrors the join-check toggle; its value is forwarded even while the check row is hidden.
	 */
	private boolean isChecked = false;
	/**
	 * Mirrors the show toggle and decides whether the check row is visible.
	 */
	private boolean isShow = false;
	private EditText chat_new_group_groupname_et;
	private EditText chat_new_group_groupsummary_et;
	private EditText chat_new_group_notice_et;
	/**
	 * Request codes for startActivityForResult; they are public static but not final, so other
	 * code could reassign them.
	 */
	public static int CREATE_GROUP_CODE = 200;
	public static int UPLOAD_GROUP_ICON_CODE = 201;
	private LinearLayout chat_new_group_show_layout;
	private LinearLayout chat_new_group_check_layout;
	private LinearLayout chat_new_group_head_layout;
	RelativeLayout chat_back_layout;
	TextView chat_title_btn;
	TextView chat_title_text;
	private ImageView chat_new_group_head;
	private Dialog mDialog;
	/**
	 * Server-relative avatar path set by MyHandler after an upload succeeds; it stays null until
	 * then and is sent as groupIcon.
	 */
	private String chat_group_head;
	/**
	 * Built as a field initializer during construction, so it is tied to the thread that creates
	 * the activity, which is normally the main thread, and upload results are handled there.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	private String loginUsername;
	private String loginUserOrgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_new_group);
		initView();
		initGroup();
	}

	/**
	 * Caches the login name and organisation id for the avatar upload; the login map must hold
	 * both keys, because a missing key gives null and toString then throws NullPointerException.
	 */
	private void initGroup() {
		loginUsername = Utils.getLoginUser(NewGroupActivity.this)
		.get("username").toString();
		loginUserOrgId = Utils.getLoginUser(NewGroupActivity.this)
		.get("orgId").toString();
	}

	/**
	 * Binds every view and wires the listeners. It must run after setContentView, or findViewById
	 * returns null.
	 */
	private void initView() {
		requestQueue = Volley.newRequestQueue(this);
		chat_back_layout = (RelativeLayout) findViewById(R.id.chat_back_layout);
		chat_title_btn = (TextView) findViewById(R.id.chat_title_btn);
		chat_title_text = (TextView) findViewById(R.id.chat_title_text);
		chat_new_group_check_btn = (ToggleButton) findViewById(R.id.chat_new_group_check_btn);
		chat_new_group_show_layout = (LinearLayout) findViewById(R.id.chat_new_group_show_layout);
		chat_new_group_show_btn = (ToggleButton) findViewById(R.id.chat_new_group_show_btn);
		chat_new_group_check_layout = (LinearLayout) findViewById(R.id.chat_new_group_check_layout);
		chat_new_group_groupname_et = (EditText) findViewById(R.id.chat_new_group_groupname_et);
		chat_new_group_groupsummary_et = (EditText) findViewById(R.id.chat_new_group_groupsummary_et);
		chat_new_group_notice_et = (EditText) findViewById(R.id.chat_new_group_notice_et);
		chat_new_group_head = (ImageView) findViewById(R.id.chat_new_group_head);
		chat_new_group_head_layout = (LinearLayout) findViewById(R.id.chat_new_group_head_layout);
		chat_new_group_head_layout.setOnClickListener(this);
		chat_new_group_show_layout.setOnClickListener(newGroupShowClick);
		chat_new_group_check_btn.setOnCheckedChangeListener(checkBtnToggleListener);
		chat_new_group_show_btn.setOnCheckedChangeListener(showBtnToggleListener);
		chat_title_btn.setOnClickListener(chatNewGroupBtn);
		chat_back_layout.setOnClickListener(chatBack);
		chat_title_text.setText(R.string.im_chat_new_group_title);
		chat_title_btn.setText(R.string.im_chat_new_group_btn_text);
	}

	/**
	 * Lets a tap anywhere on the show row flip the toggle; the change then reaches
	 * showBtnToggleListener, which updates isShow and the check row.
	 */
	View.OnClickListener newGroupShowClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Works because isShow always matches the toggle; for example, with isShow false the
			// toggle becomes checked and the listener sets isShow to true.
			chat_new_group_show_btn.setChecked(!isShow);
		}
	};
	
	View.OnClickListener updateGroupHeadListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(NewGroupActivity.this,GroupHeadActivity.class);
			startActivityForResult(intent, UPLOAD_GROUP_ICON_CODE);
		}
	};
	
	
	/**
	 * Hiding the check row only changes its visibility; isChecked keeps its last value.
	 */
	android.widget.CompoundButton.OnCheckedChangeListener showBtnToggleListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
			isShow = isCheck;
			if(isCheck){
				chat_new_group_check_layout.setVisibility(View.VISIBLE);
			}else{
				chat_new_group_check_layout.setVisibility(View.GONE);
			}
		}
	};
	OnCheckedChangeListener checkBtnToggleListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
			isChecked = isCheck;
		}
	};
	
	View.OnClickListener chatBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Requires a group name and then a summary, each after trimming, and stops at the first one
	 * missing; the notice may be empty. For example, a name of three spaces trims to "" and shows
	 * the name toast.
	 */
	View.OnClickListener chatNewGroupBtn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if("".equals(chat_new_group_groupname_et.getText().toString().trim())){
				Toast.makeText(NewGroupActivity.this, R.string.im_chat_new_group_name, Toast.LENGTH_SHORT).show();
			}else if("".equals(chat_new_group_groupsummary_et.getText().toString().trim())){
				Toast.makeText(NewGroupActivity.this, R.string.im_chat_new_group_summary, Toast.LENGTH_SHORT).show();
			}else{
				// The bundle passes the form values, together with the type "newgroup", so the
				// member picker can return them with the selected users.
				Intent intent = new Intent(NewGroupActivity.this,
						FriendListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isShow", isShow);
				bundle.putBoolean("isChecked", isChecked);
				bundle.putString("groupName",
						chat_new_group_groupname_et.getText().toString()
								.trim());
				bundle.putString("groupSummary",
						chat_new_group_groupsummary_et.getText().toString()
								.trim());
				bundle.putString("groupNotice",
						chat_new_group_notice_et.getText().toString().trim());
				bundle.putSerializable("selected", null);
				bundle.putString("type", "newgroup");
				intent.putExtras(bundle);
				// The result comes back to onActivityResult under CREATE_GROUP_CODE, which sends
				// the create request.
				startActivityForResult(intent, CREATE_GROUP_CODE);
			}
		}
	};

	/**
	 * Handles two results: the member picker's return, which creates the group, and the picture
	 * selector's return, which uploads the avatar.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The create branch checks only the request code and non-null data, not resultCode; its
		// bundle must carry the echoed form fields plus selectItems.
		if (requestCode==CREATE_GROUP_CODE && data !=null) {
			Bundle bundle = data.getExtras();
			final String username = Utils
					.getLoginUser(NewGroupActivity.this)
					.get("username").toString();
			final String orgId = Utils
					.getLoginUser(NewGroupActivity.this).get("orgId")
					.toString();
			final String create_time = Utils.getTime();
			final String groupName = bundle.getString("groupName");
			final String groupSummary = bundle
					.getString("groupSummary");
			final String groupNotice = bundle.getString("groupNotice");
			// The booleans become the strings "true" or "false" for the request, while the
			// response sends the flags back as numbers, which are parsed below.
			final String isShow = String.valueOf(bundle
					.getBoolean("isShow"));
			final String isChecked = String.valueOf(bundle
					.getBoolean("isChecked"));
			final String userList = bundle.getString("selectItems");
			Toast.makeText(NewGroupActivity.this, R.string.im_chat_friendlist_create_grouping, Toast.LENGTH_SHORT).show();
			// The create URL is passed through Utils.getServerAddress before use.
			StringRequest stringRequest = new StringRequest(
					Method.POST,
					Utils.getServerAddress(getApplicationContext(),
							"http://203.0.113.10:8080/im/createGroup"),
							new Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject result = new JSONObject(
										response);
								int status = result
										.getInt("status");
								String msg = result.getString("msg");
								// Status 200 means success; the server's msg is shown as a toast
								// on both success and failure.
								if (status == 200) {
									Toast.makeText(NewGroupActivity.this, msg, Toast.LENGTH_SHORT).show();
									JSONArray jsonArr = result
											.getJSONArray("data");
									// Each array entry becomes a GroupListBean saved through
									// GroupDao. A missing numeric field gives the default "", so
									// Integer.parseInt throws NumberFormatException, which is not
									// a JSONException and is not caught by the catch below.
									for (int i = 0; i < jsonArr
											.length(); i++) {
										JSONObject json = (JSONObject) jsonArr.get(i);
										int groupID = Integer
												.parseInt(Utils
														.getJsonDataFromField(
																json,
																"groupId",
																""));
										int uid = Integer
												.parseInt(Utils
														.getJsonDataFromField(
																json,
																"uid",
																""));
										int orgId = Integer
												.parseInt(Utils
														.getJsonDataFromField(
																json,
																"orgId",
																""));
										int createTime = Integer
												.parseInt(Utils
														.getJsonDataFromField(
																json,
																"createTime",
																""));
										int groupNumber = Integer
												.parseInt(Utils
														.getJsonDataFromField(
																json,
																"groupNumber",
																""));
										String groupName = Utils
												.getJsonDataFromField(
														json,
														"groupName",
														"");
										String groupSummary = Utils
												.getJsonDataFromField(
														json,
														"groupSummary",
														"");
										String groupNotice = Utils
												.getJsonDataFromField(
														json,
														"groupNotice",
														"");
										String groupIcon = Utils
												.getJsonDataFromField(
														json,
														"groupIcon",
														"");
										String groupQRcode = Utils
												.getJsonDataFromField(
														json,
														"groupQRCode",
														"");
										int isShow = Integer
												.parseInt(Utils
														.getJsonDataFromField(
																json,
																"isShow",
																""));
										int isChecked = Integer
												.parseInt(Utils
														.getJsonDataFromField(
																json,
																"isChecked",
																""));
										GroupListBean groupInfo = new GroupListBean();
										groupInfo.setGroupID(groupID);
										groupInfo.setUid(uid);
										groupInfo.setOrgId(orgId);
										groupInfo.setCreateTime(createTime);
										groupInfo
										.setGroupNumber(groupNumber);
										groupInfo.setGroupName(groupName);
										groupInfo
										.setGroupSummary(groupSummary);
										groupInfo
										.setGroupNotice(groupNotice);
										groupInfo.setGroupIcon(groupIcon);
										groupInfo
										.setGroupQRCode(groupQRcode);
										// Only the value 1 counts as true; for example, 0 or 2
										// both give false.
										groupInfo.setShow(isShow == 1);
										groupInfo
										.setChecked(isChecked == 1);
										GroupDao groupDao = new GroupDao(NewGroupActivity.this);
										groupDao.groupInfoToDb(groupInfo);
									}
									// Closes the screen only after every returned group has been
									// saved.
									finish();
								} else {
									Toast.makeText(NewGroupActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {
						// Network or HTTP errors show the tip text followed by the VolleyError
						// description.
						@Override
						public void onErrorResponse(
								VolleyError error) {
							Toast.makeText(
									NewGroupActivity.this,
									getString(
											R.string.im_chat_add_friend_verify_error_tips)
									+ " "
									+ error.toString(),
									Toast.LENGTH_SHORT)
									.show();
						}
					}) {
				// Puts all fields into one JSON string that Gson builds and sends as the single
				// form field "params". For example, the map with groupName "A" becomes
				// params={"groupName":"A",...} in the encoded body.
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("username", username);
					params.put("orgId", orgId);
					params.put("createTime", create_time);
					params.put("groupName", groupName);
					params.put("groupSummary", groupSummary);
					params.put("groupNotice", groupNotice);
					// Holds the value from the last successful avatar upload, or null if no upload
					// has succeeded.
					params.put("groupIcon", chat_group_head);
					params.put("userList", userList);
					params.put("isShow", isShow);
					params.put("isChecked", isChecked);
					String strs = new Gson().toJson(params);
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("params", strs);
					return paramsMap;
				}
				// This header matches the form-encoded body that Volley builds from getParams.
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Content-Type",
							"application/x-www-form-urlencoded");
					return headers;
				}
			};
			requestQueue.add(stringRequest);
		}
		if (resultCode == RESULT_OK && requestCode == UPLOAD_GROUP_ICON_CODE) {
			
		} else if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Single selection mode means the first entry is the chosen picture, and because
            // cropping is enabled, getCutPath gives the cropped file.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            LocalMedia localMedia = selectList.get(0);
            String iMGUrl = localMedia.getCutPath();
            HashMap<String, Object> paramsMap = new HashMap<>();
            // The file goes under the AppConstants.IMG_PREFIX key and becomes the multipart file
            // part; the remaining entries are plain text fields.
            paramsMap.put(AppConstants.IMG_PREFIX, new File(iMGUrl));
            String time = Utils.getTime();
            String userName = loginUsername;
            paramsMap.put("username", userName);
            paramsMap.put("orgId", loginUserOrgId);
            paramsMap.put("createTime", time);
            uploadPic(paramsMap);
		}
	}
	
	/**
	 * Only the avatar row registers this activity as its click listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_new_group_head_layout:
			editGroupHead();
			break;
		}
	}
	
	/**
	 * Shows the chooser popup at the bottom and sets the activity alpha to 0.2 while it is open.
	 * Each button first dismisses the popup, and both pickers crop to a 1:1 PNG.
	 */
	private void editGroupHead() {
		final PopupHelper popupWindow = new PopupHelper.Builder().
				setContext(this).
				setWidth(ViewGroup.LayoutParams.MATCH_PARENT).
				setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).
				setLayoutId(R.layout.circle_avatar_update_popup).
				setFocusable(true).
				setOutsideTouchable(true).
				setActivityAlpha(NewGroupActivity.this,0.2f).
				build().
				showAtLocation(R.layout.chat_new_group, Gravity.BOTTOM, 0,0);
		popupWindow.setClickListener(R.id.pop_pic, new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				PictureSelector.create(NewGroupActivity.this)
						.openGallery(PictureMimeType.ofImage())
						.imageSpanCount(4)
						.selectionMode(PictureConfig.SINGLE)
						.previewImage(false)
						.isCamera(true)
						.isZoomAnim(true)
						.imageFormat(PictureMimeType.PNG)
						.glideOverride(160, 160)
						.enableCrop(true)
						.withAspectRatio(1,1)
						.selectionMedia(null)
						.showCropGrid(true)
						.scaleEnabled(true)
						.forResult(PictureConfig.CHOOSE_REQUEST);
			}
		});
		popupWindow.setClickListener(R.id.pop_camera, new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				PictureSelector.create(NewGroupActivity.this)
						.openCamera(PictureMimeType.ofImage())
						.isZoomAnim(true)
						.imageFormat(PictureMimeType.PNG)
						.glideOverride(160, 160).enableCrop(true)
						.withAspectRatio(1, 1).selectionMedia(null)
						.showCropGrid(true).scaleEnabled(true)
						.forResult(PictureConfig.CHOOSE_REQUEST);
			}
		});
		popupWindow.setClickListener(R.id.pop_cancel, new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
	
	}
	
	/**
	 * 上传文件到服务器
	 */
	private void uploadPic(final HashMap<String, Object> params) {
		// Stored in mDialog so that both the failure and success callbacks can close it.
		mDialog = LoadingDialog.createLoadingDialog(NewGroupActivity.this, getString(R.string.im_chat_group_update_tip));
		OkHttpClient mOkHttpClient = new OkHttpClient();
		MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
		multipartBuilder.setType(MultipartBody.FORM);
		// Builds the form from the parameter map. File values become file parts with the file's
		// name and no media type, and every other value is sent through toString.
		for(String str: params.keySet()){
			Object obj = params.get(str);
			//判断obj类型,文件类型则需要构造RequestBody
			if (!(obj instanceof File)) {
				multipartBuilder.addFormDataPart(str, obj.toString());
			}
			else {
				File file = (File) obj;
				RequestBody fileBody = RequestBody.create(null, file);
				multipartBuilder.addFormDataPart(str, file.getName(), fileBody);
			}
		}
		RequestBody requestBody = multipartBuilder.build();
		Request request = new Request.Builder()
				.header("Authorization", "Client-ID " + "...")
				.url(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/im/putUpload"))
				.post(requestBody)
				.build();
		// enqueue runs these callbacks on an OkHttp background thread, so the UI is only touched
		// through mHandler or runOnUiThread.
		mOkHttpClient.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(final Call call, IOException e) {
				LoadingDialog.closeDislog(mDialog);
				showUploadIconError();
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The dialog is closed before the body is read, so it also closes when the
				// response cannot be parsed.
				LoadingDialog.closeDislog(mDialog);
				try {
					final String result = response.body().string();
					JSONObject resultJson = new JSONObject(result);
					int status = resultJson.getInt("status");
					if(status == 200) {//是状态上传成功
						JSONArray jsonArr = resultJson.getJSONArray("data");
						String filePath = "";
						// Only the last entry's filePath is kept. An empty array leaves filePath
						// as "", which counts as a failure.
						for(int i = 0; i < jsonArr.length(); i++) {
							Object json = jsonArr.get(i);
							filePath = Utils.getJsonDataFromField((JSONObject) json,"filePath","");
						}
						if(!"".equals(filePath)) {
							// Passes the path to the handler, which applies it on the handler's
							// thread.
							Message msg = new Message();
							msg.obj = filePath;
							msg.what = GROUP_GET_SUCCESS;
							mHandler.sendMessage(msg);
						}else {
							showUploadIconError();
						}
					}else {
						showUploadIconError();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showUploadIconError();
				}
			}
		});
	}

	/**
	 * 在主线程提示群头像上传失败（回调运行在后台线程）
	 */
	private void showUploadIconError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(NewGroupActivity.this, R.string.im_chat_group_upload_icon, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Stopping the Volley queue prevents queued requests from being dispatched after the activity
	 * is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}
	
	/**
	 * 用来显示上传后的群头像
	 *
	 */
	private class MyHandler extends Handler {
		/**
		 * The activity is reached through a weak reference, and a message is ignored once the
		 * activity has been collected.
		 */
		private final WeakReference<NewGroupActivity> mActivity;

		private MyHandler(NewGroupActivity activity) {
			mActivity = new WeakReference<NewGroupActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final NewGroupActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case GROUP_GET_SUCCESS:
					/*
					 * 群头像上传成功，显示新头像
					 */
					chat_group_head = (String) msg.obj;
                    if (chat_group_head!=null && !"".equals(chat_group_head)) {
                        if (chat_group_head != null) {
                            // Turns the relative path into a full URL by appending it to the
                            // server base address, then loads it into the avatar view with the
                            // default group icon resource passed to ImageUtils2.
                            String chatGroupHead = Utils.getServerAddress(NewGroupActivity.this, "http://203.0.113.10:8080/im") + chat_group_head;
                            ImageUtils2.loadImage(NewGroupActivity.this, Uri.parse(chatGroupHead), chat_new_group_head, 0, R.drawable.icon_default_group);
                        }
                    }
					break;
				case GROUP_GET_FAILURE:
					break;
				}
			}
		}
	}
}
