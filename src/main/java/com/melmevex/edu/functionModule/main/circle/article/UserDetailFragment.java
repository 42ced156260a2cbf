/*
 * Shows another user's profile fields in a fragment and reloads them from the server on request. A
 * CircleUserBean passed in the arguments under "userData" is shown as soon as the views are bound.
 * An "UPDATE_USER_DATA_BROADCASTRECEIVER" broadcast starts loadUserDetail, which posts the
 * logged-in uid and the shown user's id, parses the JSON reply into a new bean, and hands it to
 * UserDetailHandler. The handler stores the new bean in userBean and redraws through showUserInfo.
 * The receiver is registered in onCreate and unregistered in onDestroy, both only when arguments
 * exist, so the two calls stay paired.
 */
package com.melmevex.edu.functionModule.main.circle.article;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.bean.CircleUserBean;
import com.melmevex.edu.functionModule.main.circle.controls.ZlExpandableGridView;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户中心详细信息
 */

public class UserDetailFragment extends Fragment {
    /**
     * UserDetailHandler switches on these codes. MSG_USER_LOADED carries a CircleUserBean in
     * Message.obj, and MSG_USER_LOAD_FAILED carries the server's "msg" string.
     */
    public static final int MSG_USER_LOADED = 1811232101; // 用于查看更新用户数据
    public static final int MSG_USER_LOAD_FAILED = 1811232102; // 用于查看更新用户数据
    private TextView nicknameTv; // 昵称
    private TextView sexTv; // 性别
    private TextView birthTv; // 生日
    private TextView cityTv; // 现居地
    private TextView homeTv; // 家乡
    private TextView emotionTv; // 情感状态
    private TextView findTv; // 找朋友方式
    private TextView signTv; // 个性签名
    private TextView addCircleListTv; //加入圈子
    private ZlExpandableGridView tagGridView;
    private List<Map<String, Object>> tagList;
    private SimpleAdapter tagAdapter;
    private CircleUserBean userBean;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment. The network callbacks post their results through it, so that
     * userBean and the views are changed only on that thread.
     */
    private final UserDetailHandler handler = new UserDetailHandler();
    /**
     * Replaced on each call to loadUserDetail and closed in both the failure and the success
     * callback.
     */
    private Dialog loadingDialog;
    private SimpleAdapter adapter;
    private View rootView = null;
    /**
     * Any broadcast that matches the filter set in registerUpdateReceiver starts a full reload.
     * The intent's contents are ignored.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUserDetail();
        }
    };

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached for the fragment's lifetime, so bindViews runs only once. On
        // later calls the same view and the same bound TextViews are returned.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.circle_user_detail_data_fragment_viewpager,
                    container, false);
            bindViews(rootView);
        }
        // A cached view can still be attached to the container from an earlier onCreateView.
        // Adding a child that already has a parent throws IllegalStateException, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is no bean and no receiver. onDestroy checks the same condition
        // before unregistering.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userBean = (CircleUserBean) bundle.getParcelable("userData");
            registerUpdateReceiver();
        }
    }

    private void registerUpdateReceiver() {
        // 使用IntentFilter对象
        IntentFilter filter = new IntentFilter();
        // 设置接收广播的类型
        filter.addAction("UPDATE_USER_DATA_BROADCASTRECEIVER");
        // 注册
        getActivity().registerReceiver(updateReceiver,filter);
    }

    /**
     * Finds each field's view inside the cached root. When a bean came from the arguments, it is
     * drawn right away, so the first display does not wait for a server reply.
     */
    private void bindViews(View view) {
        nicknameTv = (TextView) view.findViewById(R.id.nickname_tv);
        sexTv = (TextView) view.findViewById(R.id.sex_tv);
        birthTv = (TextView) view.findViewById(R.id.birth_tv);
        homeTv = (TextView) view.findViewById(R.id.home_tv);
        cityTv = (TextView) view.findViewById(R.id.city_tv);
        emotionTv = (TextView) view.findViewById(R.id.emotion_tv);
        addCircleListTv= (TextView) view.findViewById(R.id.add_cicle_list);
        findTv = (TextView) view.findViewById(R.id.find_tv);
        signTv = (TextView) view.findViewById(R.id.sign_tv);
        tagGridView = (ZlExpandableGridView) view.findViewById(R.id.select_tag_gv);
        if (userBean != null)
            showUserInfo();
    }

    /**
     * Requires userBean to be non-null and the views to be bound. Each text field shows the bean's
     * value or a "not set" string resource. Called from bindViews for the argument bean and from
     * the handler after each successful reload.
     */
    private void showUserInfo() {
        if (TextUtils.isEmpty(userBean.getTrueName())) {
            nicknameTv.setText(getString(R.string.user_info_no_set_nickname));
        } else {
            nicknameTv.setText(userBean.getTrueName());
        }
        // A sex value of 1 shows the woman label. Any other value, including 0, shows the man
        // label.
        if (userBean.getSex() == 1) {
            sexTv.setText(getString(R.string.woman));
        } else {
            sexTv.setText(getString(R.string.man));
        }
        if (TextUtils.isEmpty(userBean.getBirth())) {
            birthTv.setText(getString(R.string.user_info_no_set_birth));
        } else {
            birthTv.setText(userBean.getBirth());
        }
        if (TextUtils.isEmpty(userBean.getHome())) {
            homeTv.setText(getString(R.string.user_info_no_set_home));
        } else {
            homeTv.setText(userBean.getHome());
        }
        // findTv is written only when getFind() is not -1 and lies below the label count. Otherwise
        // it keeps its previous text.
        if(userBean.getFind()!=-1&&userBean.getFind()<AppConstants.FRIEND_LABELS.length)
        findTv.setText(AppConstants.FRIEND_LABELS[userBean.getFind()]+"");
        if (TextUtils.isEmpty(userBean.getCity())) {
            cityTv.setText(getString(R.string.user_info_no_set_city));
        } else {
            cityTv.setText(userBean.getCity());
        }

        // A getEmotion() below 1 means not set. Any other value is used directly as the index into
        // PRIVACY_LABELS.
        if (userBean.getEmotion() < 1) {
            emotionTv.setText(getString(R.string.user_info_no_set_emotion));
        } else {
            emotionTv.setText(AppConstants.PRIVACY_LABELS[userBean.getEmotion()]);
        }
        if (TextUtils.isEmpty(userBean.getSign())) {
            signTv.setText(getResources().getString(R.string.user_info_sign_empty));
        } else {
            signTv.setText(userBean.getSign());
        }
        // Set as is, with no "not set" fallback, so an empty circle list clears this view.
        addCircleListTv.setText(userBean.getCircleList() );

        // The tag list is rebuilt on every redraw. A new adapter is set only when at least one tag
        // exists, so with no tags the grid keeps whatever adapter it had before.
        buildTagList();
        if (tagList != null && tagList.size()>0) {
            // SimpleAdapter copies each map's "item_text" value into the view R.id.item_text of
            // every grid item.
            String[] from = { "item_text" };
            int[] to = { R.id.item_text };
            tagAdapter = new SimpleAdapter(getActivity(), tagList,
                    R.layout.user_tag_gridview_item, from, to);
            tagGridView.setAdapter(tagAdapter);
        }
    }
    /**
     * Splits the comma-separated tag string into one single-entry map per tag. For example,
     * "art,music" gives two items. String.split drops trailing empty pieces, so "a,,b," gives "a",
     * "" and "b". A null or empty string leaves an empty list.
     */
    private void buildTagList() {
        tagList = new ArrayList<Map<String, Object>>();
        if (userBean == null || userBean.getTags()==null||TextUtils.isEmpty(userBean.getTags())) {
            return;
        }
        String[] fourTypeTag = userBean.getTags().split(",");
        for (int t = 0; t < fourTypeTag.length; t++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("item_text", fourTypeTag[t]);
            tagList.add(map);
        }
    }
    /**
     * Does nothing without a bean, because the request needs its user id. The loading dialog is
     * created before the thread starts, so both callbacks can close it through the field.
     */
    private void loadUserDetail() {
        if (userBean == null)
            return;
        loadingDialog = LoadingDialog.createLoadingDialog(
                UserDetailFragment.this.getActivity(),getString(R.string.follow_on_tips));
        new Thread(){
            @Override
            public void run() {
                super.run();
                // The logged-in user's "uid" is sent as uid, and the shown user's id is sent as
                // otherUid.
                String uId = Utils.getLoginUser(getActivity()).get("uid").toString();
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uId);// 当前用户ID
                params.put("otherUid", userBean.getUserId() + "");
                OkHttpManager.postAsync(Utils.getServerAddress(UserDetailFragment.this.getActivity(), "http://203.0.113.10:8080/GIeduIM/getUserDetail"),params,
                        new OkHttpManager.DataCallBack() {

                    @Override
                    public void requestFailure(Request call,
                                               IOException e) {
                        // A toast appears only when the exception has a message. The dialog is
                        // closed in every case.
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(
                                    UserDetailFragment.this.getActivity(), e
                                            .getMessage().toString());
                        }
                        LoadingDialog
                                .closeDislog(loadingDialog);
                    }

                    @Override
                    public void requestSuccess(String result)
                            throws Exception {
                        // The dialog is closed before the reply is parsed, so it is closed
                        // whichever branch is taken below.
                        LoadingDialog.closeDislog(loadingDialog);
                        JSONObject resultObj = new JSONObject(result);
                        int status = resultObj.getInt("status");
                        // Only a status of 200 is parsed as user data. Any other status sends the
                        // reply's "msg" string as a failure.
                        if (status == 200) {
                            JSONObject data = resultObj
                                    .getJSONObject("data");
                            // Each setter reads one field of "data". Most keys carry a "u" prefix,
                            // and the circle list is read from "uCricleList" as spelled. Numeric
                            // fields go through Integer.parseInt, and only "isFriend" has the
                            // fallback "0" when it is absent.
                            CircleUserBean user = new CircleUserBean();
                            user.setTableId(Integer.parseInt(Utils
                                    .getJsonDataFromField(data,"tableId", "")));
                            user.setUserId(Integer.parseInt(Utils
                                    .getJsonDataFromField(data,"userId", "")));
                            user.setUserLevel(Integer.parseInt(Utils
                                    .getJsonDataFromField(data,"userLevel", "")));
                            user.setBackImg(Utils.getJsonDataFromField(data,"backImg", ""));
                            user.setTrueName(Utils.getJsonDataFromField(data,
                                    "uTrueName", ""));
                            user.setUserName(Utils.getJsonDataFromField(data,
                                    "uUserName", ""));
                            user.setOrgId(Integer.parseInt(Utils
                                    .getJsonDataFromField(data,"uOrgId", "")));
                            user.setOrgName(Utils.getJsonDataFromField(data,
                                    "uOrgName", ""));
                            user.setHeadImg(Utils.getJsonDataFromField(data,
                                    "uHeadImg", ""));
                            user.setBirth(Utils.getJsonDataFromField(data,
                                    "uBirth", ""));
                            user.setHome(Utils
                                    .getJsonDataFromField(data ,"uHome", ""));
                            user.setCity(Utils
                                    .getJsonDataFromField(data,"uCity", ""));
                            user.setEmotion(Integer.parseInt(Utils
                                    .getJsonDataFromField(data,"uEmotion", "")));
                            user.setFind(Integer.parseInt(Utils
                                    .getJsonDataFromField(data,"uFind", "")));
                            user.setSign(Utils
                                    .getJsonDataFromField(data,"uSign", ""));
                            user.setTags(Utils
                                    .getJsonDataFromField(data,"uTags", ""));
                            user.setCircleList(Utils
                                    .getJsonDataFromField(data,"uCricleList", ""));
                            user.setIsFriend(Integer.parseInt(Utils
                                    .getJsonDataFromField(data,"isFriend", "0")));

                            // The bean is handed over in Message.obj, so showUserInfo reads it
                            // only inside handleMessage.
                            Message msg = new Message();
                            msg.what = MSG_USER_LOADED;
                            msg.obj = user;
                            handler.sendMessage(msg);
                        } else {
                            String errorMsg = resultObj
                                    .getString("msg");
                            Message msg = new Message();
                            msg.what = MSG_USER_LOAD_FAILED;
                            msg.obj = errorMsg;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Runs on its Looper's thread, and is the only place where a loaded result reaches the fields
     * and views.
     */
    private class UserDetailHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_USER_LOADED) {
                // The loaded bean replaces the one from the arguments, so the next reload uses its
                // value of getUserId().
                userBean = (CircleUserBean) msg.obj;
                if (userBean != null)
                    showUserInfo();
            } else if (msg.what == MSG_USER_LOAD_FAILED) {
                // Shows the server's "msg" text as it was received.
                String errMsg = (String) msg.obj;
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Unregisters under the same arguments check that guarded registration. It then drops any
     * queued result, so showUserInfo does not run after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播接收者
        if (getArguments() != null)
            getActivity().unregisterReceiver(updateReceiver);
        handler.removeCallbacksAndMessages(null);
    }
}
