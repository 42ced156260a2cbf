/*
 * Shows a contact's profile screen for the "uid" and "username" extras. The views are filled from
 * the local UserDao record, or, when that record is missing, the record is fetched from the
 * server, saved, and re-read through requestHandler before rendering. The bottom button is hidden
 * on the user's own profile and otherwise opens either ChatWindowActivity or FriendVerifyActivity,
 * depending on the contact's type. The title-bar button opens a bottom sheet whose shield, delete
 * and cancel buttons route back through this activity's onClick. A delete posts to the server and,
 * on status 200, sets the local record to ROLE_ONE and closes the screen. mUserInfo, mDialog and
 * bottomDialog are shared between UI callbacks, background threads and the handler.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.bean.ContactListBean;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import okhttp3.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title-bar buttons and the bottom-sheet buttons; the
 * add-friend or send-message button uses the inner listener classes instead.
 */
public class UserDetailActivity extends Activity implements OnClickListener {
    /**
     * Log tag used when printing the delete-friend response.
     */
    private String TAG = UserDetailActivity.class.getSimpleName();
    private ImageView stu_detail_user_iv;
    private TextView stu_detail_user_name;
    private TextView stu_detail_sex;
    private TextView stu_detail_id;
    private TextView stu_detail_phone;
    private TextView stu_detail_profession;
    private TextView stu_detail_class;
    private Button stu_detail_addfriend_btn;

    private View circle_bar_menu_layout;
    // 学生详情 标题
    private TextView bar_menu_title;
    // 返回
    private ImageButton bar_menu_back;
    private ImageButton bar_button;
    private TextView bar_button_tv;

    /**
     * Contact uid from the "uid" extra, or null when the extra is absent; it is sent as deluid
     * when deleting and passed on to friend verification.
     */
    private String mUid;
    /**
     * Contact username from the "username" extra; it is the key for every UserDao lookup, and when
     * it is null onCreate only shows a toast and loads nothing.
     */
    private String mUsername;

    /**
     * Record shown on screen; null until getUserInfo finds it in UserDao, either at once from the
     * cache or after the fetched data is saved and the handler re-reads it.
     */
    ContactListBean mUserInfo;
    /**
     * Message code sent after a fetched record has been saved, telling requestHandler to re-read
     * it and render it.
     */
    private final int IM_UPLOAD_USER_PICTURE_STATUS = 1001;
    /**
     * Loading dialog, shown only while the server fetch runs and closed on each outcome of the
     * callback or in the handler.
     */
    Dialog mDialog;
    /**
     * Bottom sheet built anew on each title-bar button press; it stays null until the first press,
     * which closeDialog checks.
     */
    private Dialog bottomDialog = null;

    /**
     * Shared image loader singleton used for the avatar and cleared in onDestroy.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Handler codes posted by delFriend: the first for a server status of 200, the second for any
     * other status.
     */
    private final int DEL_FRIEND_SUCCESS_CODE = 1805181416;
    private final int DEL_FRIEND_FAILURE_CODE = 1805181418;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_user_detail);
        // getParam must run first so mUsername is set for the null check, and initView must run
        // before getUserInfo because a cached record renders synchronously into the views.
        getParam();
        initView();
        if (mUsername != null) {
            getUserInfo();
        } else {
            Toast.makeText(this, R.string.im_chat_stu_detail_no_username, Toast.LENGTH_SHORT).show();
        }
    }


    private void initView() {
        // 初始化标题
        bar_menu_back = (ImageButton) findViewById(R.id.bar_menu_back);

        bar_button = (ImageButton) findViewById(R.id.bar_button);
        bar_button_tv = (TextView) findViewById(R.id.bar_button_tv);
        bar_menu_title = (TextView) findViewById(R.id.bar_menu_title);
        circle_bar_menu_layout = findViewById(R.id.circle_bar_menu_layout);

        stu_detail_user_iv = (ImageView) findViewById(R.id.stu_detail_user_iv);
        stu_detail_user_name = (TextView) findViewById(R.id.stu_detail_user_name);
        stu_detail_sex = (TextView) findViewById(R.id.stu_detail_sex);
        stu_detail_id = (TextView) findViewById(R.id.stu_detail_id);
        stu_detail_phone = (TextView) findViewById(R.id.stu_detail_phone);
        stu_detail_profession = (TextView) findViewById(R.id.stu_detail_profession);
        stu_detail_class = (TextView) findViewById(R.id.stu_detail_class);

        stu_detail_addfriend_btn = (Button) findViewById(R.id.stu_detail_addfriend_btn);

        bar_menu_title.setText(R.string.im_chat_stu_detail_add_friend_top_title);
        bar_menu_back.setOnClickListener(this);

        /** 初始化更多事件 */
        bar_button.setOnClickListener(this);
        // The title-bar button shows a menu icon and opens the bottom sheet; initDataView may hide
        // it again once the contact's type is known.
        bar_button.setImageResource(R.drawable.circle_zl_menu_black);

    }

    private void getParam() {
        Intent msgIntent = getIntent();
        mUid = msgIntent.getStringExtra("uid");
        mUsername = msgIntent.getStringExtra("username");
    }

    /**
     * Copies mUserInfo into the views, so it must only run after mUserInfo has been loaded; the
     * phone row is filled from the username value.
     */
    private void initDataView() {
        stu_detail_user_name.setText(mUserInfo.getmName());
        stu_detail_id.setText(mUserInfo.getmStuId());
        stu_detail_phone.setText(mUserInfo.getmUsername());
        stu_detail_profession.setText(mUserInfo.getmUserDepartment());
        stu_detail_class.setText(mUserInfo.getmUserClass());
        // A non-empty image address is loaded asynchronously, with a loading placeholder and the
        // default avatar on failure, and is cached on disk only; a null or empty address goes
        // straight to the default avatar.
        if (mUserInfo.getmImage() != null && !mUserInfo.getmImage().isEmpty()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.circle_zl_user_default).showImageOnFail(R.drawable.circle_zl_user_default)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(false)
                .cacheOnDisk(true).build();
            imageLoader.displayImage(mUserInfo.getmImage(), stu_detail_user_iv, options);
        } else {
            stu_detail_user_iv.setImageResource(R.drawable.circle_zl_user_default);
        }

        // Sex "0" shows the man string; any other value, for example "1", shows the woman string.
        stu_detail_sex.setText(mUserInfo.getmSex().equals("0") ? getString(R.string.man) : getString(R.string.woman));

        // On the logged-in user's own profile the button is hidden but keeps its layout space,
        // because INVISIBLE is used rather than GONE.
        if (Utils.getLoginUser(this).get("username").toString().equals(mUsername)) {
            stu_detail_addfriend_btn.setVisibility(View.INVISIBLE);
        } else {
            stu_detail_addfriend_btn.setVisibility(View.VISIBLE);
            // ROLE_THREE contacts get a send-message button; every other type gets add-friend and
            // has the title-bar menu hidden, so shield and delete are reachable only for
            // ROLE_THREE contacts or on the user's own profile.
            if (mUserInfo.getmType() == AppConstants.ROLE_THREE) {
                stu_detail_addfriend_btn.setText(R.string.im_chat_stu_detail_send_msg_btn_text);
                stu_detail_addfriend_btn.setOnClickListener(new SendMsgClick(mUserInfo.getmUsername(), mUserInfo.getmName()));
            } else {
                stu_detail_addfriend_btn.setText(R.string.im_chat_stu_detail_add_friend_btn_text);
                stu_detail_addfriend_btn.setOnClickListener(new AddFriendClick());
                bar_button.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // The local cache is checked first; only a miss triggers the network request and the
        // loading dialog.
        UserDao userDao = new UserDao(UserDetailActivity.this);
        mUserInfo = userDao.getUserDetail(mUsername);

        if (mUserInfo == null) {
            mDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.im_chat_loading_tip));
            String mOrgId = Utils.getLoginUser(this).get("orgId").toString();
            Map<String, String> params = new HashMap<String, String>();
            // The request sends the viewed username together with the logged-in user's orgId.
            params.put("username", mUsername);
            params.put("orgId", mOrgId);
            String mUrl = Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getUserInfo");
            OkHttpManager.postAsync(mUrl, params, new OkHttpManager.DataCallBack() {
                @Override
                public void requestFailure(Request call, IOException e) {
                    LoadingDialog.closeDislog(mDialog);
                    Toast.makeText(UserDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void requestSuccess(String response) throws Exception {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                        int status = json.getInt("status");
                        // The data field is itself a JSON string, so it is parsed a second time
                        // once the status is 200.
                        String data = json.getString("data");
                        if (status == 200) {
                            json = new JSONObject(data);
                            // Each field defaults to an empty string when absent; uid is converted
                            // to an int for storage.
                            final int uid = Integer.parseInt(Utils.getJsonDataFromField(json, "uid", ""));
                            final String username = Utils.getJsonDataFromField(json, "username", "");
                            final String user_name = Utils.getJsonDataFromField(json, "user_name", "");
                            final String sex = Utils.getJsonDataFromField(json, "sex", "");
                            final String user_edu_num = Utils.getJsonDataFromField(json, "user_edu_num", "");
                            final String user_school_campus = Utils.getJsonDataFromField(json, "user_school_campus", "");
                            final String user_school_department = Utils.getJsonDataFromField(json, "user_school_department",
                                    "");
                            final String user_grade = Utils.getJsonDataFromField(json, "user_grade", "");
                            final String user_class = Utils.getJsonDataFromField(json, "user_class", "");
                            final String user_dorm = Utils.getJsonDataFromField(json, "user_dorm", "");
                            final String user_type = Utils.getJsonDataFromField(json, "user_type", "");
                            final String headimage = Utils.getJsonDataFromField(json, "headimage", "");

                            // Saving runs on a new thread, and the handler message is sent only
                            // after the save returns, so the handler's re-read can find the row.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {

                                    UserDao userDao = new UserDao(UserDetailActivity.this);
                                    // Records fetched here are always saved with the ROLE_ONE role
                                    // argument, and user_type is passed alongside it.
                                    userDao.saveUserInfo(UserDetailActivity.this, AppConstants.ROLE_ONE, uid, username, user_name,
                                            headimage, sex, user_edu_num, user_school_campus, user_school_department, user_grade,
                                            user_class, user_dorm, user_type);

                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                    }

                                    // The handler, not this thread, renders the result, because
                                    // requestHandler runs on the thread that created the activity.
                                    Message messageuid = new Message();
                                    messageuid.what = IM_UPLOAD_USER_PICTURE_STATUS;
                                    messageuid.obj = "getUserInfo";
                                    requestHandler.sendMessage(messageuid);

                                }

                            }).start();
                        } else {
                            // A non-200 status closes the loading dialog and shows a failure
                            // toast; nothing is saved.
                            LoadingDialog.closeDislog(mDialog);
                            Toast.makeText(UserDetailActivity.this, R.string.im_chat_getuserinfo_failed, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON closes the loading dialog and only prints the stack
                        // trace, without a toast.
                        LoadingDialog.closeDislog(mDialog);
                        e.printStackTrace();
                    }

                }
            });

        } else {
            // A cache hit renders immediately, with no loading dialog.
            initDataView();
        }
    }

    /**
     * Opens friend verification with the contact's uid and username taken from the intent extras.
     */
    public class AddFriendClick implements OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserDetailActivity.this, FriendVerifyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("friend_uid", mUid);
            bundle.putString("friend_username", mUsername);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Opens a chat window with type 1 and the username and real name captured when the button was
     * set up.
     */
    public class SendMsgClick implements OnClickListener {
        private String username;
        private String truename;

        public SendMsgClick(String username, String truename) {
            this.username = username;
            this.truename = truename;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UserDetailActivity.this, ChatWindowActivity.class);

            intent.putExtra(AppConstants.TYPE_EXTRA_KEY, 1);
            intent.putExtra(AppConstants.NAME_EXTRA_KEY, username);
            intent.putExtra(AppConstants.IM_TRUE_NAME_KEY, truename);
            // The uid is read from mUserInfo at click time and parsed as an int, so it must hold
            // only digits.
            intent.putExtra(AppConstants.IM_UID_KEY, Integer.parseInt(mUserInfo.getmUid()));
            startActivity(intent);
        }
    }

    /**
     * Created during activity construction with no looper argument, so it uses the main thread's
     * looper and may update views and finish the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler requestHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case IM_UPLOAD_USER_PICTURE_STATUS:
                UserDao userDao = new UserDao(UserDetailActivity.this);
                // Re-reads the record that the background thread has just saved.
                mUserInfo = userDao.getUserDetail(mUsername);
                // If the row is still missing, it shows the loading toast, waits one second and
                // reads once more before rendering.
                if (mUserInfo == null) {
                    Toast.makeText(UserDetailActivity.this, R.string.im_chat_loading_tip, Toast.LENGTH_SHORT).show();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    mUserInfo = userDao.getUserDetail(mUsername);
                }
                LoadingDialog.closeDislog(mDialog);
                initDataView();

                break;
            // A confirmed delete sets the local record's type to ROLE_ONE, the same role that
            // fetched records are saved with, and then closes the screen.
            case DEL_FRIEND_SUCCESS_CODE:
                /** 处理数据库 */
                UserDao userDao1 = new UserDao(UserDetailActivity.this);
                userDao1.updateUserType(mUid, mUsername, AppConstants.ROLE_ONE);
                finish();
                break;
            case DEL_FRIEND_FAILURE_CODE:
                // Any non-200 delete status shows the failure toast and leaves the screen open.
                Toast.makeText(UserDetailActivity.this, getResources().getString(R.string.im_chat_del_failure), Toast.LENGTH_SHORT)
                    .show();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bar_menu_back) {
            finish();
        } else if (id == R.id.bar_button) {
            setDialog();
        } else if (id == R.id.dialog_shield_btn) {
            /** 屏蔽消息 */
            msgShield();
        } else if (id == R.id.dialog_del_btn) {
            /** 删除好友 */
            delFriend();
        } else if (id == R.id.dialog_cancel_btn) {
            closeDialog();
        }
    }

    private void msgShield() {
        String uid = Utils.getLoginUser(this).get("uid").toString();

    }

    /**
     * Sends the logged-in uid and the contact's mUid to the delete endpoint from a new thread, and
     * hands the outcome to requestHandler as a message code.
     */
    private void delFriend() {
        new Thread() {
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(UserDetailActivity.this).get("uid").toString();
                Map<String, String> params = new HashMap<String, String>();

                params.put("uid", uid);
                params.put("deluid", mUid);

                String url = Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/delFriend");

                OkHttpManager.postAsync(url, params, new OkHttpManager.DataCallBack() {

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // The bottom sheet is dismissed whether the request succeeds or fails.
                        closeDialog();
                        Log.d(TAG, result);
                        JSONObject resultJson = new JSONObject(result);
                        int status = resultJson.getInt("status");
                        // 服务器返回成功，通知主界面更新状态，否则提示失败
                        if (status == 200) {
                            requestHandler.sendEmptyMessage(DEL_FRIEND_SUCCESS_CODE);
                        } else {
                            requestHandler.sendEmptyMessage(DEL_FRIEND_FAILURE_CODE);
                        }
                    }

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        closeDialog();
                        // A network failure shows the exception message only when there is one;
                        // the screen stays open.
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(UserDetailActivity.this, e.getMessage().toString());
                        }
                    }

                });

            };
        }.start();
    }

    /**
     * Builds a fresh bottom sheet on each call, anchored to the bottom edge, as wide as the screen
     * and as tall as its content.
     */
    private void setDialog() {
        bottomDialog = new Dialog(this, R.style.CircleArticleBottomDialog);

        // 加载布局文件
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(UserDetailActivity.this).inflate(R.layout.chat_diglog_user_detail, null);
        inflate.findViewById(R.id.dialog_shield_btn).setOnClickListener(UserDetailActivity.this);
        inflate.findViewById(R.id.dialog_del_btn).setOnClickListener(UserDetailActivity.this);
        inflate.findViewById(R.id.dialog_cancel_btn).setOnClickListener(UserDetailActivity.this);

        bottomDialog.setContentView(inflate);
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // 获得window窗口的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // 设置窗口宽度为充满全屏
        lp.width = getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the layout's natural
        // content height, which is used as the window height below.
        inflate.measure(0, 0);
        // 设置窗口高度为包裹内容
        lp.height = inflate.getMeasuredHeight();
        lp.alpha = 9f; // 透明度
        dialogWindow.setAttributes(lp);
        bottomDialog.show();
    }

    /**
     * Does nothing before the first sheet is built, or when the sheet is already dismissed.
     */
    private void closeDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the memory cache of the shared loader, which affects every screen using that
        // singleton, not only this avatar.
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
        }

    }
}
