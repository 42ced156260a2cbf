/*
 * Shows one chat group's details and lets the user edit them: name, number, summary, notice, icon,
 * the member grid and the login user's nickname in the group. onCreate reads the launch extras and
 * the login user, then loads the group row from GroupDao by GlobalParams.chatName. It finishes at
 * once if no row with a nonzero ID is found; otherwise it asks the server for members and builds
 * the views. Network calls go through OkHttpManager.postAsync, and their results reach the views
 * either inside the callbacks or through MyHandler messages keyed by the int constants.
 * groupListBean is the shared in-memory copy of the group that toggles, notice edits and
 * updateGroupInfo read and write, and isLord decides which edit listeners are attached.
 */
package com.melmevex.edu.functionModule.main.chat.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.activity.BaseActivity;
import com.melmevex.edu.functionModule.main.chat.GlobalParams;
import com.melmevex.edu.functionModule.main.chat.adapter.GroupDetailUserListAdapter;
import com.melmevex.edu.functionModule.main.chat.bean.ContactListBean;
import com.melmevex.edu.functionModule.main.chat.bean.GroupListBean;
import com.melmevex.edu.functionModule.main.chat.db.GroupDao;
import com.melmevex.edu.functionModule.main.chat.db.MessageDao;
import com.melmevex.edu.functionModule.main.chat.db.UserDao;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.dialog.WarnTipDialog;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleUserDetailActivity;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.ImageUtils2;
import com.melmevex.edu.util.ImageLoader2;

import okhttp3.Request;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = GroupDetailActivity.class.getSimpleName();

    private LinearLayout group_detail_icon_layout;
    private ImageView group_detail_icon;
    private RelativeLayout chat_new_group_show_layout;
    private ToggleButton chat_new_group_show_btn;
    private ToggleButton chat_new_group_check_btn;
    private Button group_detail_dismiss_btn;
    private TextView group_detail_nickname;
    private LinearLayout group_detail_name_layout;
    private TextView group_detail_name;
    private TextView group_detail_number;
    private LinearLayout group_detail_qrcode;
    private TextView group_detail_summary;
    private LinearLayout group_detail_summary_layout;
    private LinearLayout group_detail_notice_layout;
    private TextView group_detail_notice;
    private LinearLayout group_detail_nickname_layout;
    private RelativeLayout group_detail_clear_records_layout;

    /**
     * Group row loaded from GroupDao. The toggles and the notice dialog edit it in place, and
     * updateGroupInfo then sends it to the server as a whole.
     */
    private GroupListBean groupListBean;

    private RecyclerView group_detail_user_list_recyclerview;
    private GroupDetailUserListAdapter mAdapter;

    /**
     * Members shown in the grid, in server order, followed by at most one placeholder entry. The
     * placeholder only has its username set to "im_chat_add_expression", and click handlers treat
     * that username as the add-member tile.
     */
    private List<ContactListBean> mUserList = new ArrayList<>();

    private String loginUid;
    private String loginOrgId;
    private int chatType;
    private String chatTrueName;
    /**
     * Usernames of real members only, handed to the friend picker as already selected. onDestroy
     * sets it to null, and initUserDatas checks for that so a late response returns early instead
     * of refilling it.
     */
    private ArrayList<String> mUserArrayList = new ArrayList<>();

    private BroadcastReceiver mDelUserBroadcastReceiver;

    /**
     * True when the login uid matches the group's uid or the login user's SHARE_LOGIN_DEL_ARTICLE
     * flag is "1". It selects the listeners, the adapter mode and the isLord value sent to
     * addGroupUser.
     */
    boolean isLord;
    /**
     * Loading dialog shared by member removal, record clearing and the nickname update, each of
     * which closes it again. updateGroupInfo and dismissGroup use a local dialog of the same name
     * instead.
     */
    private Dialog mDialog;
    private WarnTipDialog warnTipDialog;

    /**
     * Built in getGroupDatas; it loads a URI string into an ImageView and falls back to the
     * default group icon.
     */
    private ImageLoader2<String> mGroupIconAdpter;

    /**
     * Written only by showBtnToggleListener. The show row's click sets the toggle to the negation
     * of this value.
     */
    private boolean isShow = false;

    /**
     * Group name returned to the caller by returnData and passed to the QR screen. It starts as
     * the launch name and changes after the edit screen reports back.
     */
    public String newGroupName;
    /**
     * Request codes that onActivityResult uses to tell the edit-screen result from the
     * friend-picker result.
     */
    public static final int UPDATE_GROUP_NAME_CODE = 101;
    public static final int ADD_GROUP_USER_CODE = 102;

    /**
     * Message what values for MyHandler; they are only compared with msg.what, never read as
     * numbers.
     */
    public static final int CIRCLE_GET_SUCCESS = 1812291032;
    public static final int CIRCLE_GET_FAILURE = 1812291033;

    public static final int CIRCLE_UPDATE_SUCCESS = 1812291132;
    public static final int CIRCLE_UPDATE_FAILURE = 1812291133;

    private static final int GROUP_UPDATE_SUCCESS = 1901031139;
    private static final int GROUP_UPDATE_FAILURE = 1901031140;

    /**
     * Bound to this activity; onDestroy removes any pending messages so none are handled after the
     * screen is gone.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * The order matters: initParams fills GlobalParams.chatName, which getGroupDatas uses for its
     * lookup. Everything after the null check dereferences groupListBean.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_group_detail);

        initParams();
        initToolBar();
        getGroupDatas();
        // A missing row or group ID 0 ends the screen before any view or request touches
        // groupListBean.
        if (groupListBean == null || groupListBean.getGroupID() == 0) {
            finish();
            return;
        }
        initUserDatas();
        initView();
        setViewData();
    }

    private void initView() {

        // The group uid is turned into text before the comparison, so loginUid "42" and uid 42
        // give true.
        isLord = loginUid.equals( "" + groupListBean.getUid());

        // A login user whose SHARE_LOGIN_DEL_ARTICLE value is "1" gets owner rights even for a
        // group they did not create.
        if (Utils.getLoginUser(GroupDetailActivity.this).get("SHARE_LOGIN_DEL_ARTICLE").toString().equals("1")){
            isLord = true;
        }

        group_detail_icon = (ImageView) findViewById(R.id.group_detail_icon);
        group_detail_icon_layout = (LinearLayout) findViewById(R.id.group_detail_icon_layout);

        group_detail_name = (TextView) findViewById(R.id.group_detail_name);
        group_detail_name_layout = (LinearLayout) findViewById(R.id.group_detail_name_layout);
        group_detail_number = (TextView) findViewById(R.id.group_detail_number);
        group_detail_qrcode = (LinearLayout) findViewById(R.id.group_detail_qrcode_layout);
        group_detail_qrcode.setOnClickListener(showQRcode);
        group_detail_summary = (TextView) findViewById(R.id.group_detail_summary);
        group_detail_summary_layout = (LinearLayout) findViewById(R.id.group_detail_summary_layout);
        group_detail_notice_layout = (LinearLayout) findViewById(R.id.group_detail_notice_layout);
        group_detail_notice = (TextView) findViewById(R.id.group_detail_notice);
        group_detail_nickname_layout = (LinearLayout) findViewById(R.id.group_detail_nickname_layout);
        group_detail_nickname = (TextView) findViewById(R.id.group_detail_nickname);
        group_detail_nickname_layout.setOnClickListener(this);
        chat_new_group_show_layout = (RelativeLayout) findViewById(R.id.chat_new_group_show_layout);
        chat_new_group_show_btn = (ToggleButton) findViewById(R.id.chat_new_group_show_btn);
        chat_new_group_check_btn = (ToggleButton) findViewById(R.id.chat_new_group_check_btn);
        // The initial toggle states are set before the listeners are attached below, so restoring
        // them does not call updateGroupInfo.
        chat_new_group_show_btn.setChecked(groupListBean.isShow());

        chat_new_group_check_btn.setChecked(groupListBean.isChecked());

        group_detail_clear_records_layout = (RelativeLayout) findViewById(R.id.group_detail_clear_records_layout);
        group_detail_clear_records_layout.setOnClickListener(clearRecordsOnClickListener);


        // Only owners get these listeners. For other users the rows react to nothing, and toggle
        // changes are not saved or sent.
        if (isLord) {
            group_detail_name_layout.setOnClickListener(this);
            group_detail_icon_layout.setOnClickListener(this);
            group_detail_summary_layout.setOnClickListener(this);
            group_detail_notice_layout.setOnClickListener(this);
            chat_new_group_show_layout.setOnClickListener(newGroupShowClick);
            chat_new_group_show_btn.setOnCheckedChangeListener(showBtnToggleListener);
            chat_new_group_check_btn.setOnCheckedChangeListener(checkBtnToggleListener);
        }


        group_detail_dismiss_btn = (Button) findViewById(R.id.group_detail_dismiss_btn);

        // Owners see a dismiss action routed through onClick to dismissGroup. Everyone else gets
        // exit, which removes their own uid from the group.
        if (isLord) {
            group_detail_dismiss_btn.setText(R.string.im_chat_group_detail_groupdismiss);
            group_detail_dismiss_btn.setOnClickListener(this);
        } else {
            group_detail_dismiss_btn.setText(R.string.im_chat_group_user_exit);
            group_detail_dismiss_btn.setOnClickListener(exitGroupListener);
        }
        group_detail_user_list_recyclerview = (RecyclerView) findViewById(R.id.group_detail_user_list_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Members are laid out in a grid of five columns.
        group_detail_user_list_recyclerview.setLayoutManager(new GridLayoutManager(this, 5));

        group_detail_user_list_recyclerview.setHasFixedSize(true);
        group_detail_user_list_recyclerview.setNestedScrollingEnabled(false);

        // The adapter is given this same list object, so clearing and refilling mUserList and then
        // calling notifyDataSetChanged is enough to redraw the grid.
        mAdapter = new GroupDetailUserListAdapter(this, mUserList, loginUid, isLord);
        group_detail_user_list_recyclerview.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new GroupDetailUserListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The placeholder tile is skipped here, and only a tap on an item's delete button
                // leads to a removal.
                if (!mUserList.get(position).getmUsername().equals("im_chat_add_expression")) {
                    int viewId = view.getId();
                    String userId = mUserList.get(position).getmUid();
                    if (viewId == R.id.detail_item_user_del_btn) {

                        // The dialog is stored in mDialog so that delGroupUser's callbacks can
                        // close it.
                        mDialog = LoadingDialog.createLoadingDialog(GroupDetailActivity.this, getString(R.string.im_chat_del_group_user));

                        if (isLord) {

                            // isFinish false means the screen stays open and the member list is
                            // reloaded after a successful removal.
                            delGroupUser(groupListBean.getGroupID(), groupListBean.getGroupName(), userId, false);

                        }
                    }
                }
            }
        });

        mAdapter.setClickUserInterface(new GroupDetailUserListAdapter.clickUserInterface() {
            @Override
            public void onclick(View v, int i) {
                if (mUserList != null && mUserList.get(i) != null) {
                    // The add tile opens the friend picker with the group settings and the current
                    // member usernames preselected. Its result comes back as ADD_GROUP_USER_CODE.
                    if (mUserList.get(i).getmUsername().equals("im_chat_add_expression")) {

                        Intent intent = new Intent(GroupDetailActivity.this, FriendListActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isLord", isLord);
                        bundle.putBoolean("isShow", groupListBean.isShow());
                        bundle.putBoolean("isChecked", groupListBean.isChecked());
                        bundle.putString("groupName", groupListBean.getGroupName());
                        bundle.putString("groupSummary", groupListBean.getGroupSummary());
                        bundle.putStringArrayList("selected", mUserArrayList);
                        bundle.putString("type","groupdetail");
                        intent.putExtras(bundle);

                        startActivityForResult(intent,ADD_GROUP_USER_CODE);

                    } else {

                        // A real member opens the profile screen. Integer.parseInt throws
                        // NumberFormatException if the uid is not numeric.
                        if(mUserList.get(i).getmUid() != null){
                            Intent intent = new Intent(GroupDetailActivity.this,CircleUserDetailActivity.class);
                            intent.putExtra("userId", Integer.parseInt(mUserList.get(i).getmUid()));
                            startActivity(intent);
                        }
                    }
                }
            }
        });


    }


    /**
     * The title starts as a fixed string; onActivityResult later writes the edited group name into
     * main_tv.
     */
    private void initToolBar() {
        setBack();
        setTooBarTitle(getString(R.string.im_chat_start_group_title));
    }

    /**
     * 监听android中的返回事件
     * 监听手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnData();
                finish();
                flag = true;
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }


    /**
     * The result is always RESULT_OK. Its groupName is either the edited name or the launch name
     * unchanged, which may be null if the launch intent had none.
     */
    private void returnData(){
        Intent intent = new Intent();
        intent.putExtra("groupName",newGroupName);
        setResult(RESULT_OK, intent);
    }


    /**
     * chatType defaults to 1 when the extra is missing. GlobalParams.chatName is static, so the
     * group identifier written here stays visible to any other code that reads it.
     */
    private void initParams() {
        chatType = getIntent().getIntExtra(AppConstants.TYPE_EXTRA_KEY, 1);
        GlobalParams.chatName = getIntent().getStringExtra(AppConstants.NAME_EXTRA_KEY);
        chatTrueName = getIntent().getStringExtra(AppConstants.IM_TRUE_NAME_KEY);
        newGroupName = chatTrueName;
        loginUid = Utils.getLoginUser(this).get("uid").toString();
        loginOrgId = Utils.getLoginUser(this).get("orgId").toString();
    }

    /**
     * GroupDao may return null for an unknown identifier; onCreate checks for this right after the
     * call.
     */
    private void getGroupDatas() {
        GroupDao groupDao = new GroupDao(this);
        groupListBean = groupDao.getGroupInfoByGroupId(GlobalParams.chatName);

        mGroupIconAdpter = new ImageLoader2<String>() {
            @Override
            protected void onDisplayImage(final Context context, final ImageView view, final String icon) {

                ImageUtils2.loadImage(GroupDetailActivity.this, Uri.parse(icon), view, 0, R.drawable.icon_default_group);
            }

            @Override
            protected ImageView generateImageView(final Context context) {
                return super.generateImageView(context);
            }
        };

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Nulling mUserArrayList makes any member response that arrives later return early. The
     * adapter's image cache is cleared, and pending handler messages are dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUserArrayList = null;
        if (mAdapter != null && mAdapter.imageLoader != null) {
            mAdapter.imageLoader.clearMemoryCache();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the activity only weakly. A message is handled only while that activity object can
     * still be reached; otherwise it is dropped.
     */
    private class MyHandler extends Handler {

        private final WeakReference<GroupDetailActivity> mActivity;

        private MyHandler(GroupDetailActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GroupDetailActivity mInstance = mActivity.get();
            if (mInstance != null) {
                // A member load has finished: the grid is redrawn and the nickname label shows the
                // login user's group nickname or real name.
                if (msg.what == CIRCLE_GET_SUCCESS) {
                    mAdapter.notifyDataSetChanged();
                    if(getNickname() != null){
                        group_detail_nickname.setText(getNickname());
                    }
                } else if (msg.what == CIRCLE_GET_FAILURE) {

                } else if (msg.what == CIRCLE_UPDATE_SUCCESS) {
                    String nickname = (String) msg.obj;
                    setmUserList(nickname);
                    mAdapter.notifyDataSetChanged();

                    if (nickname != null && !TextUtils.isEmpty(nickname)) {
                        group_detail_nickname.setText(nickname);
                    } else {
                        if(getNickname() != null){
                            group_detail_nickname.setText(getNickname());
                        }
                    }

                } else if (msg.what == CIRCLE_UPDATE_FAILURE) {

                } else if (msg.what == GROUP_UPDATE_SUCCESS) {
                    GroupListBean info = (GroupListBean) msg.obj;
                    if (info != null) {
                        if (!TextUtils.isEmpty(info.getGroupNotice()) && info.getGroupNotice() != null) {
                            group_detail_notice.setVisibility(View.VISIBLE);
                            group_detail_notice.setText(info.getGroupNotice());
                        } else {
                            group_detail_notice.setVisibility(View.GONE);
                        }
                    }
                } else if (msg.what == GROUP_UPDATE_FAILURE) {
                    Toast.makeText(GroupDetailActivity.this, R.string.im_chat_group_update_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Posts the group identifier and org ID. On status 200 it rebuilds mUserList and
     * mUserArrayList from the response and caches each member in UserDao.
     */
    public void initUserDatas() {

        Map<String, String> params = new HashMap<>();

        params.put("groupId", GlobalParams.chatName);

        params.put("orgId", loginOrgId);

        OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getGroupUser"), params, new OkHttpManager.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                Toast.makeText(GroupDetailActivity.this, R.string.im_chat_feedback_network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("status");
                    if (code == 200) {
                        // mUserArrayList is null only after onDestroy, so a response that arrives
                        // after the screen is gone changes nothing.
                        if (mUserArrayList == null) {
                            return;
                        }
                        // Both lists are emptied before they are refilled. Repeated calls, such as
                        // after a member is removed or added, therefore never produce duplicates.
                        mUserList.clear();
                        mUserArrayList.clear();
                        JSONArray array = obj.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject o = (JSONObject) array.get(i);
                            // Every missing field becomes "" through the default argument. A
                            // missing or non-numeric uid then makes Integer.parseInt below throw
                            // NumberFormatException, which the JSONException catch does not
                            // handle.
                            String mUid = Utils.getJsonDataFromField(o, "uid", "");
                            String mUsername = Utils.getJsonDataFromField(o, "username", "");
                            String userName = Utils.getJsonDataFromField(o, "user_name", "");
                            String nickname = Utils.getJsonDataFromField(o, "nickname", "");
                            String sex = Utils.getJsonDataFromField(o, "sex", "");
                            String user_edu_num = Utils.getJsonDataFromField(o, "user_edu_num", "");
                            String userSchoolCampus = Utils.getJsonDataFromField(o, "user_school_campus", "");
                            String userSchoolDepartment = Utils.getJsonDataFromField(o, "user_school_department", "");
                            String userGrade = Utils.getJsonDataFromField(o, "user_grade", "");
                            String userClass = Utils.getJsonDataFromField(o, "user_class", "");
                            String userDorm = Utils.getJsonDataFromField(o, "user_dorm", "");
                            String userType = Utils.getJsonDataFromField(o, "user_type", "");
                            String userImage = Utils.getJsonDataFromField(o, "headimage", "");

                            UserDao userDao = new UserDao(GroupDetailActivity.this);
                            // Each member is also saved locally under AppConstants.ROLE_ONE, so
                            // member details are kept beyond this screen.
                            userDao.saveUserInfo(GroupDetailActivity.this,AppConstants.ROLE_ONE, Integer.parseInt(mUid),mUsername, userName, userImage,
                                    sex, user_edu_num, userSchoolCampus, userSchoolDepartment,
                                    userGrade, userClass, userDorm, userType);



                            ContactListBean userBean = new ContactListBean();
                            userBean.setmUid(mUid);
                            userBean.setmUsername(mUsername);
                            userBean.setmName(userName);
                            userBean.setmGroupNickname(nickname);
                            userBean.setmImage(userImage);
                            userBean.setmSex(sex);
                            userBean.setmStuId(user_edu_num);
                            userBean.setmUserCampus(userSchoolCampus);
                            userBean.setmUserDepartment(userSchoolDepartment);
                            userBean.setmUserGrade(userGrade);
                            userBean.setmUserClass(userClass);
                            userBean.setmUserDorm(userDorm);
                            userBean.setmUserType(userType);

                            mUserList.add(userBean);
                            mUserArrayList.add(mUsername);
                        }

                        if (groupListBean != null) {
                           // The add tile is left out only when the group's orgId and uid are both
                           // -1. For example, orgId -1 with uid 7 still shows it.
                           if(groupListBean.getOrgId() != -1 || groupListBean.getUid() !=-1 ) {
                               ContactListBean addBean = new ContactListBean();
                               addBean.setmUsername("im_chat_add_expression");
                               mUserList.add(addBean);
                           }
                        }

                        // The grid redraw and nickname label happen in MyHandler when it receives
                        // this message.
                        mHandler.sendEmptyMessage(CIRCLE_GET_SUCCESS);

                    } else {
                        // A non-200 status leaves the lists as they were, because MyHandler does
                        // nothing for this code.
                        mHandler.sendEmptyMessage(CIRCLE_GET_FAILURE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes userId from the group on the server. A group ID of 0 or less, or an empty userId,
     * only shows a toast. isFinish true means the login user is leaving: local messages are
     * deleted, the others are told, and the screen closes. Otherwise the members are reloaded.
     */
    private void delGroupUser(final int groupId, final String groupName, final String userId, final boolean isFinish) {
        if (groupId > 0 && !"".equals(userId)) {

            Map<String, String> params = new HashMap<>();

            params.put("groupId", String.valueOf(groupId));

            params.put("uid", userId);

            OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/delGroupUser"), params, new OkHttpManager.DataCallBack() {
                @Override
                public void requestFailure(Request request, IOException e) {
                    // The loading dialog is closed on both outcomes so it never stays on screen.
                    LoadingDialog.closeDislog(mDialog);
                    Toast.makeText(GroupDetailActivity.this, R.string.im_chat_feedback_network_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void requestSuccess(String result) throws Exception {
                    LoadingDialog.closeDislog(mDialog);
                    // A body that is not JSON throws JSONException out of requestSuccess after the
                    // dialog is already closed.
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("status");

                    Intent intent = new Intent();
                    // This broadcast goes out for any parsed response, whatever its status code.
                    intent.setAction("COM.IM.IM_USER_DEL");
                    sendBroadcast(intent);

                    if (code == 200) {

                        // After leaving, the stored messages for the group are deleted, and an
                        // IM_MESSAGE broadcast with type 2, the group ID and the group name
                        // announces it before this screen finishes.
                        if (isFinish) {
                            MessageDao messageDao = new MessageDao(GroupDetailActivity.this);
                            messageDao.delGroupById(groupId);
                            Intent msgIntent = new Intent("IM_MESSAGE");
                            msgIntent.putExtra(AppConstants.TYPE_EXTRA_KEY, 2);
                            msgIntent.putExtra(AppConstants.NAME_EXTRA_KEY, groupId);
                            msgIntent.putExtra(AppConstants.IM_TRUE_NAME_KEY, groupName);
                            sendBroadcast(msgIntent);

                            finish();
                            CircleUtils.openCircleNotification(GroupDetailActivity.this);
                        } else {
                            // The list is reloaded from the server rather than edited locally, so
                            // the grid shows what the server now holds.
                            initUserDatas();
                            Toast.makeText(GroupDetailActivity.this, R.string.im_chat_del_group_user_success, Toast.LENGTH_SHORT).show();
                        }


                    }
                }
            });
        } else {
            // Reached, for example, when groupId is 0 or userId is "".
            Toast.makeText(this, R.string.im_chat_del_group_user_id_empty, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens the chat window for this group with type 2, clearing the activities above it, and then
     * closes this screen.
     */
    View.OnClickListener toroupChatListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GroupDetailActivity.this, ChatWindowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(AppConstants.TYPE_EXTRA_KEY, 2);
            intent.putExtra(AppConstants.NAME_EXTRA_KEY, GlobalParams.chatName);
            intent.putExtra(AppConstants.IM_TRUE_NAME_KEY, chatTrueName);
            startActivity(intent);
            finish();
        }
    };


    /**
     * Leaving is done as removing the login user's own uid with isFinish true.
     */
    View.OnClickListener exitGroupListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (groupListBean != null) {

                delGroupUser(groupListBean.getGroupID(), groupListBean.getGroupName(), loginUid, true);
            }

        }
    };

    /**
     * Setting the toggle to the negation of isShow triggers showBtnToggleListener whenever the
     * checked state actually changes.
     */
    View.OnClickListener newGroupShowClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            chat_new_group_show_btn.setChecked(!isShow);
        }
    };

    /**
     * Behaves like the back key: it sets the result first, then finishes.
     */
    View.OnClickListener chatBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            returnData();
            finish();
        }
    };

    View.OnClickListener showQRcode = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(GroupDetailActivity.this, GroupQRcodeActivity.class);
            // The group number, not the group ID, is sent under the "groupId" key, together with
            // the current display name.
            intent.putExtra("groupId", groupListBean.getGroupNumber());
            intent.putExtra("groupName", newGroupName);
            startActivity(intent);
        }
    };

    CompoundButton.OnCheckedChangeListener showBtnToggleListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The new state is written into groupListBean before the upload, because
            // updateGroupInfo sends every field from that object.
            isShow = isChecked;

            groupListBean.setShow(isChecked);
            updateGroupInfo();
        }
    };

    CompoundButton.OnCheckedChangeListener checkBtnToggleListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            groupListBean.setChecked(isChecked);
            updateGroupInfo();
        }
    };

    /**
     * Asks for confirmation first; the actual clearing runs in dialogOnclick.
     */
    View.OnClickListener clearRecordsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            warnTipDialog = new WarnTipDialog(GroupDetailActivity.this, getString(R.string.im_chat_group_detail_del_tip));
            warnTipDialog.setBtnOkLinstener(dialogOnclick);
            warnTipDialog.show();
        }
    };

    /**
     * Clears only local data: this group's stored messages and the static GlobalParams.mDatas
     * list. No server request is made, and the loading dialog opens and closes within this one
     * call.
     */
    private DialogInterface.OnClickListener dialogOnclick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            warnTipDialog.dismiss();
            mDialog = LoadingDialog.createLoadingDialog(GroupDetailActivity.this, getString(R.string.im_chat_loading_tip));

            MessageDao messageDao = new MessageDao(GroupDetailActivity.this);
            messageDao.delGroupById(groupListBean.getGroupID());
            GlobalParams.mDatas.clear();
            LoadingDialog.closeDislog(mDialog);

            Toast.makeText(GroupDetailActivity.this, R.string.im_chat_clear_records_success, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Fills the views from the stored group row. The notice row is hidden when the notice is empty
     * or null.
     */
    private void setViewData() {
        if (groupListBean != null) {
            group_detail_name.setText(groupListBean.getGroupName());
            group_detail_number.setText(groupListBean.getGroupNumber() + "");
            group_detail_summary.setText(groupListBean.getGroupSummary());
            if (!TextUtils.isEmpty(groupListBean.getGroupNotice()) && groupListBean.getGroupNotice() != null) {
                group_detail_notice.setVisibility(View.VISIBLE);
                group_detail_notice.setText(groupListBean.getGroupNotice());
            } else {
                group_detail_notice.setVisibility(View.GONE);
            }
            ImageUtils2.loadImage(this, Uri.parse(groupListBean.getGroupIcon()), group_detail_icon, 0, R.drawable.icon_default_group);
        }
    }

    /**
     * Looks for the login user's member entry, skipping the add tile. It returns the group
     * nickname if set, else the real name, else null; it also returns null for an empty list or
     * when no entry matches. For example, uid "5" with nickname "" and name "Lee" gives "Lee".
     */
    private String getNickname(){
        if(mUserList != null && mUserList.size() > 0){
            for(int i= 0;i < mUserList.size() ; i++){
                if(!mUserList.get(i).getmUsername().equals("im_chat_add_expression")){
                    if(mUserList.get(i).getmUid().equals(loginUid)){
                        if(!TextUtils.isEmpty(mUserList.get(i).getmGroupNickname())){
                            return mUserList.get(i).getmGroupNickname();
                        }else {
                            if(!TextUtils.isEmpty(mUserList.get(i).getmName())){
                                return mUserList.get(i).getmName();
                            }
                        }
                        // Only the first entry with this uid is considered, even if it has neither
                        // a nickname nor a name.
                        break;
                    }
                }
            }
        }else {
            return null;
        }
        return null;
    }

    /**
     * Writes the nickname into the first entry whose uid equals loginUid, so getNickname can read
     * it without a reload.
     */
    private void setmUserList(String nickname){
        if(mUserList != null && mUserList.size() > 0){
            for(int i= 0;i < mUserList.size() ; i++){

                if(mUserList.get(i).getmUid().equals(loginUid)){
                    mUserList.get(i).setmGroupNickname(nickname);
                    break;
                }

            }
        }
    }


    /**
     * Sends every group field from groupListBean. The callers have already changed that object,
     * and it is not rolled back on failure; only the database copy waits for status 200.
     */
    private void updateGroupInfo() {
        String orgId = Utils.getLoginUser(this).get("orgId").toString();


        Map<String, String> params = new HashMap<>();

        params.put("groupId", String.valueOf(groupListBean.getGroupID()));

        params.put("orgId", orgId);

        params.put("groupName", groupListBean.getGroupName());

        params.put("groupSummary", groupListBean.getGroupSummary());

        params.put("groupNotice", groupListBean.getGroupNotice());

        params.put("groupIcon", groupListBean.getGroupIcon());

        params.put("groupQRCode", groupListBean.getGroupQRCode());

        // Flags are sent as "1" or "0", so a true isShow becomes "1".
        params.put("isShow", String.valueOf(groupListBean.isShow() ? 1 : 0));

        params.put("isChecked", String.valueOf(groupListBean.isChecked() ? 1 : 0));

        // This local dialog hides the field of the same name, so these callbacks close this
        // request's dialog and not the shared one.
        final Dialog mDialog = LoadingDialog.createLoadingDialog(GroupDetailActivity.this, getString(R.string.im_chat_group_update_tip));
        OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/putGroupInfo"), params, new OkHttpManager.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                LoadingDialog.closeDislog(mDialog);
                // A network failure shows the exception text itself, not a string resource.
                Toast.makeText(GroupDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                LoadingDialog.closeDislog(mDialog);
                JSONObject obj = new JSONObject(result);
                int code = obj.getInt("status");

                if (code == 200) {
                    // A separate copy is saved to GroupDao and handed to MyHandler, which then
                    // reads its notice.
                    GroupListBean info = new GroupListBean();
                    info.setGroupID(groupListBean.getGroupID());
                    info.setUid(groupListBean.getUid());
                    info.setOrgId(groupListBean.getOrgId());
                    info.setCreateTime(groupListBean.getCreateTime());
                    info.setGroupNumber(groupListBean.getGroupNumber());
                    info.setGroupName(groupListBean.getGroupName());
                    info.setGroupSummary(groupListBean.getGroupSummary());
                    info.setGroupNotice(groupListBean.getGroupNotice());
                    info.setGroupIcon(groupListBean.getGroupIcon());
                    info.setGroupQRCode(groupListBean.getGroupQRCode());
                    info.setShow(groupListBean.isShow());
                    info.setChecked(groupListBean.isChecked());

                    GroupDao groupDao = new GroupDao(GroupDetailActivity.this);
                    groupDao.groupInfoToDb(info);

                    Message msg = new Message();
                    msg.obj = info;
                    msg.what = GROUP_UPDATE_SUCCESS;
                    mHandler.sendMessage(msg);

                } else {
                    mHandler.sendEmptyMessage(GROUP_UPDATE_FAILURE);
                }

            }
        });
    }

    /**
     * Routes taps by view ID. The name, icon and summary rows all open the same edit screen with
     * the group ID, and their result comes back under UPDATE_GROUP_NAME_CODE. The nickname row is
     * wired for every user; the rest only for owners.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.group_detail_dismiss_btn) {
            dismissGroup();
        } else if (viewId == R.id.group_detail_name_layout) {
            Intent intent = new Intent(GroupDetailActivity.this, UpdateGroupInfoActivity.class);
            intent.putExtra("groupId", groupListBean.getGroupID());
            startActivityForResult(intent,UPDATE_GROUP_NAME_CODE);
        } else if (viewId == R.id.group_detail_nickname_layout) {
            showNicknameDialog(this);
        } else if (viewId == R.id.group_detail_notice_layout) {
            showNoticeDialog(this);
        } else if (viewId == R.id.group_detail_icon_layout) {
            Intent intent = new Intent(GroupDetailActivity.this, UpdateGroupInfoActivity.class);
            intent.putExtra("groupId", groupListBean.getGroupID());
            startActivityForResult(intent,UPDATE_GROUP_NAME_CODE);
        } else if (viewId == R.id.group_detail_summary_layout) {
            Intent intent = new Intent(GroupDetailActivity.this, UpdateGroupInfoActivity.class);
            intent.putExtra("groupId", groupListBean.getGroupID());
            startActivityForResult(intent,UPDATE_GROUP_NAME_CODE);
        }
    }

    /**
     * Dismisses the group on the server. On status 200 it deletes the local messages and the group
     * row, then starts MyGroupActivity with CLEAR_TOP and CLEAR_TASK. Failures only close the
     * dialog and show a toast.
     */
    private void dismissGroup() {
        String orgId = Utils.getLoginUser(this).get("orgId").toString();

        Map<String, String> params = new HashMap<>();

        params.put("groupId", String.valueOf(groupListBean.getGroupID()));

        params.put("orgId", orgId);

        final Dialog mDialog = LoadingDialog.createLoadingDialog(GroupDetailActivity.this, getString(R.string.im_chat_friendlist_dismiss_grouping));
        OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/dismissGroup"), params, new OkHttpManager.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                LoadingDialog.closeDislog(mDialog);
                Toast.makeText(GroupDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                JSONObject obj = new JSONObject(result);
                int code = obj.getInt("status");

                if (code == 200) {
                    MessageDao messageDao = new MessageDao(GroupDetailActivity.this);
                    messageDao.delGroupById(groupListBean.getGroupID());

                    GroupDao groupDao = new GroupDao(GroupDetailActivity.this);
                    groupDao.delGroupById(groupListBean.getGroupID());

                    LoadingDialog.closeDislog(mDialog);
                    Intent intent_1 = new Intent(GroupDetailActivity.this, MyGroupActivity.class);
                    intent_1.addFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent_1);
                } else {
                    LoadingDialog.closeDislog(mDialog);
                    Toast.makeText(GroupDetailActivity.this, R.string.im_chat_group_dismiss_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results that carry data are handled; cancelled screens change nothing.
        if(resultCode == RESULT_OK && data != null){
            Bundle bundle = data.getExtras();
            switch (requestCode){
                case UPDATE_GROUP_NAME_CODE:
                    String groupName = data.getStringExtra("groupName");
                    String groupSummary = data.getStringExtra("groupSummary");
                    String groupNotice = data.getStringExtra("groupNotice");
                    String groupIcon = data.getStringExtra("groupIcon");

                    // An empty returned name falls back to the launch name. The other fields are
                    // applied only when they are non-empty.
                    if (TextUtils.isEmpty(groupName)) {
                        newGroupName = chatTrueName;
                    } else {
                        newGroupName = groupName;
                    }
                    if (!TextUtils.isEmpty(groupNotice)) {
                        group_detail_notice.setText(groupNotice);
                        // Only the notice is copied into groupListBean, so the next
                        // updateGroupInfo and the notice dialog see it. Summary and icon change
                        // only the views.
                        groupListBean.setGroupNotice(groupNotice);
                    }
                    if (!TextUtils.isEmpty(groupSummary)) {
                        group_detail_summary.setText(groupSummary);
                    }
                    if (!TextUtils.isEmpty(groupIcon)) {
                        ImageUtils2.loadImage(GroupDetailActivity.this, Uri.parse(groupIcon), group_detail_icon, 0, R.drawable.icon_default_group);
                    }

                    group_detail_name.setText(newGroupName);
                    // main_tv is the toolbar title, so it now shows the group name instead of the
                    // fixed start title.
                    main_tv.setText(newGroupName);

                    break;

                case ADD_GROUP_USER_CODE:
                    // selectItems is passed to the server as it is, and only when the picker
                    // reports an edit.
                    boolean isEdit = bundle.getBoolean("isEdit");
                    String selectItems = bundle.getString("selectItems");
                    if(isEdit){
                        addUserToGroup(selectItems);
                    }
                    break;
            }
        }
    }

    /**
     * Adds the chosen users on the server. isLord is sent as "true" or "false", and the members
     * are reloaded whatever the outcome, so the grid follows the server's state.
     */
    private void addUserToGroup(String userList){
        int groupId = groupListBean.getGroupID();
        String orgId = Utils.getLoginUser(this).get("orgId").toString();
        String adminId = Utils.getLoginUser(this).get("uid").toString();

        boolean isAdmin = isLord;

        Map<String,String> params = new HashMap<>();
        params.put("uid", adminId);
        params.put("orgId", orgId);
        params.put("isLord", String.valueOf(isAdmin));
        params.put("groupId", String.valueOf(groupId));
        params.put("userList", userList);

        OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/addGroupUser"), params, new OkHttpManager.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                initUserDatas();
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                initUserDatas();
            }
        });
    }

    /**
     * The editor is prefilled with the current notice. On OK the trimmed text, which may be empty,
     * is stored in groupListBean and uploaded with updateGroupInfo. Cancel changes nothing.
     */
    private void showNoticeDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.chat_edit_group_notice_dialog, null);

        final EditText notice = (EditText) dialogView.findViewById(R.id.group_notice_et);
        notice.setText(groupListBean.getGroupNotice());
        builder.setTitle(context.getString(R.string.im_chat_group_detail_notice));
        builder.setView(dialogView);

        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String notice = ((EditText) dialogView.findViewById(R.id.group_notice_et)).getText().toString().trim();

                groupListBean.setGroupNotice(notice);
                updateGroupInfo();
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), null);

        builder.show();
    }

    /**
     * The editor is prefilled only when getNickname finds a value. On OK the trimmed text, which
     * may be empty, goes to updateNickname.
     */
    private void showNicknameDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.chat_edit_group_nickname_dialog, null);

        if(getNickname() != null){
            final EditText notice = (EditText) dialogView.findViewById(R.id.group_nickname_et);
            notice.setText(getNickname());
        }

        builder.setTitle(context.getString(R.string.im_chat_group_detail_nickname));
        builder.setView(dialogView);

        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String nickname = ((EditText) dialogView.findViewById(R.id.group_nickname_et)).getText().toString().trim();
                updateNickname(nickname);
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), null);

        builder.show();
    }

    /**
     * Shows the loading dialog and sends the nickname from a new thread. On status 200 MyHandler
     * receives CIRCLE_UPDATE_SUCCESS with the nickname, then updates the local entry and the
     * label. A failure closes the dialog and nothing more.
     */
    private void updateNickname(final String nickname) {

        mDialog = LoadingDialog.createLoadingDialog(GroupDetailActivity.this, getString(R.string.im_chat_loading_tip));
        new Thread() {
            @Override
            public void run() {
                super.run();

                Map<String, String> params = new HashMap<>();

                params.put("uid", loginUid);
                params.put("groupId", String.valueOf(groupListBean.getGroupID()));
                params.put("nickname", nickname);

                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/updateGroupNickname"), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        LoadingDialog.closeDislog(mDialog);
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        LoadingDialog.closeDislog(mDialog);
                        JSONObject obj = new JSONObject(result);
                        int code = obj.getInt("status");
                        if (code == 200) {

                            Message msg = new Message();
                            msg.what = CIRCLE_UPDATE_SUCCESS;
                            msg.obj = nickname;
                            mHandler.sendMessage(msg);

                        } else {
                            mHandler.sendEmptyMessage(CIRCLE_UPDATE_FAILURE);
                        }

                    }
                });
            }
        }.start();
    }
}
