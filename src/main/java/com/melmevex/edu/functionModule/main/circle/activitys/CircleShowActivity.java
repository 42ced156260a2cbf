/*
 * Shows one circle's details and lets the logged-in user join or leave it. onCreate binds the
 * views, then loadCircleInfo reads the circleId extra and posts it to the server on a new thread
 * through OkHttpManager. A status-200 reply is parsed into a CircleDetail with its member list and
 * handed to the Handler. The Handler fills the text views, builds a new member adapter, sets
 * joined by looking for the login uid among the members, and only then wires the join button. A
 * tap sends operType from joined, and a successful reply returns through the Handler to update
 * joined, relabel the button and broadcast the change.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.controls.ImageViewFillet;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.ArticleLikeUserAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.functionModule.main.circle.bean.CircleDetail;
import com.melmevex.edu.functionModule.main.circle.controls.SpaceItemDecoration;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleShowActivity extends Activity {
    private static final String TAG = CircleShowActivity.class.getSimpleName();

    /**
     * Message what codes; each branch of handleMessage matches exactly one of these values.
     */
    private static final int MSG_LOAD_FAILED = 180116130;
    private static final int MSG_CIRCLE_LOADED = 180116131;
    private static final int MSG_JOIN_STATE_CHANGED = 180116150;

    /**
     * 布局控件
     */
    private View backLayout;
    private ImageButton backButton;
    private TextView titleView;
    private TextView nameView;
    private TextView summaryView;
    private TextView memberNameView;
    private TextView articleView;
    private TextView schoolView;
    private ImageViewFillet backImageView;
    private TextView memberCountView;
    private TextView articleCountView;
    private RecyclerView userRecycler;
    /**
     * Replaced with a new adapter once circle info arrives; onDestroy reads whichever adapter is
     * current at that point.
     */
    private ArticleLikeUserAdapter memberAdapter;

    private Button joinButton;

    /**
     * 数据变量
     */
    // 当前显示的圈子信息
    private CircleDetail circleInfo = null;
    // 从服务器获取的圈子信息
    private CircleDetail fetchedCircleInfo = null;
    // 圈子成员列表
    private List<ArticleUserBean> members = new ArrayList<>();
    private ArticleUserBean currentMember = null;


    /**
     * 图片加载
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 消息处理
     */
    private Handler handler = new Handler() {
        // The Handler is created with the no-argument constructor while the activity is being
        // built, so it is bound to that thread's Looper and handleMessage runs there; the views
        // are changed only inside it.
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // obj carries the parsed CircleDetail. The members field and the adapter are swapped
            // for new objects here; the list held by the adapter from initViews is not updated.
            if (msg.what == MSG_CIRCLE_LOADED) {  // 网络获取圈子信息完成
                // 获取圈子信息
                circleInfo = (CircleDetail) msg.obj;
                // 接收成员列表
                members = circleInfo.getUserList();
                // 设置适配器
                memberAdapter = new ArticleLikeUserAdapter(CircleShowActivity.this, members, true);
                // circleId was set in loadCircleInfo before the request started, so it is the id
                // that was sent for this circle.
                memberAdapter.setDataId(circleId);
                memberAdapter.setTitle(circleInfo.getCircleName());
                memberAdapter.setListType(1801231438);
                userRecycler.setAdapter(memberAdapter);

                // 设置详情
                titleView.setText(circleInfo.getCircleName());
                nameView.setText(circleInfo.getCircleName());
                summaryView.setText(circleInfo.getSummary());
                memberNameView.setText(circleInfo.getMemberName());
                articleView.setText(circleInfo.getArticleName());
                schoolView.setText(circleInfo.getOrgName());

                // 检测当前用户是否是圈子成员
                if(isMember(members)) {  // 是圈子成员
                    // The join button gets its listener only in these two branches, so a tap on it
                    // before a successful load does nothing.
                    joined = true;
                    joinButton.setText(getString(R.string.circle_show_exit_circle));
                    joinButton.setOnClickListener(joinClickListener);
                }
                else {  // 不是圈子成员
                    joined = false;
                    joinButton.setText(getString(R.string.circle_show_add_circle));
                    joinButton.setOnClickListener(joinClickListener);
                }
            }
            else if(msg.what == MSG_LOAD_FAILED) {  // 加载圈子信息失败

            }
            else if(msg.what == MSG_JOIN_STATE_CHANGED) {  // 加入或退出圈子完成
                // This local variable shadows the field, which is why the field is written below
                // as CircleShowActivity.this.joined; obj is the Boolean from the join callback,
                // unboxed by the cast.
                boolean joined = (boolean)msg.obj;
                if(joined) {
                    CircleShowActivity.this.joined = true;
                    joinButton.setText(getString(R.string.circle_show_exit_circle));
                }
                else {
                    CircleShowActivity.this.joined = false;
                    joinButton.setText(getString(R.string.circle_show_add_circle));
                }

                // 发送广播
                Intent intent = new Intent("CIRCLE_ADD_EXIT_BROADCASTRECEIVER");
                // Sent after every successful join or leave and carries no extras, so a receiver
                // of this action learns only that a membership changed, not which circle or which
                // way.
                sendBroadcast(intent);
            }
        }
    };


    /**
     * intent参数
     */
    private int circleId = 0;
    /**
     * Filled in loadCircleInfo from a string resource, not from the intent.
     */
    private String title;
    // 是否已加入
    private boolean joined = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews has to run first, because loadCircleInfo writes to titleView and the handler
        // later fills the views that initViews looks up.
        setContentView(R.layout.circle_show_activity);
        // 初始化界面
        initViews();
        // 读取intent参数
        loadCircleInfo();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        backLayout = findViewById(R.id.circle_bar_back_layout);
        backButton = (ImageButton) findViewById(R.id.bar_back);
        titleView = (TextView) findViewById(R.id.bar_title);
        nameView = (TextView) findViewById(R.id.circle_show_name_tv);
        summaryView = (TextView) findViewById(R.id.circle_show_summary_tv);
        memberNameView = (TextView) findViewById(R.id.circle_show_memname_tv);
        articleView = (TextView) findViewById(R.id.circle_show_article_tv);
        schoolView = (TextView) findViewById(R.id.circle_show_school_text_tv);
        userRecycler = (RecyclerView) findViewById(R.id.circle_show_user_recycler);
        joinButton = (Button) findViewById(R.id.circle_show_add_exit_bt);

        backLayout.setAlpha(1);
        backButton.setOnClickListener(backClickListener);
        titleView.setText(title);

        // 设置成员列表recyclerview
        userRecycler.setHasFixedSize(true);
        userRecycler.setNestedScrollingEnabled(false);
        userRecycler.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userRecycler.setLayoutManager(linearLayoutManager);
        // 设置item间距
        int dp21 = getResources().getDimensionPixelSize(R.dimen.circle_article_list_tom_margin);
        // The margin dimension becomes the right-hand gap after each member item and is passed to
        // SpaceItemDecoration under the key right_decoration.
        HashMap<String, Integer> spaceFlagMap = new HashMap<>();
        spaceFlagMap.put("right_decoration", dp21);
        userRecycler.addItemDecoration(new SpaceItemDecoration(spaceFlagMap));
        // 设置适配器
        memberAdapter = new ArticleLikeUserAdapter(this, members, true);
        // The recycler starts with an adapter over the empty members list, so it has one before
        // any data arrives; the handler replaces it later.
        userRecycler.setAdapter(memberAdapter);
    }


    /**
     * 加载圈子信息
     */
    private void loadCircleInfo() {
        // When the extra is missing the id defaults to 0, and the request still goes out with
        // circleId "0".
        circleId = getIntent().getIntExtra("circleId", 0);
        title = getString(R.string.circle_show_circle_title);
        titleView.setText(title);

        // 从网络获取圈子信息
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> map = new HashMap<String, String>();
                map.put("circleId", String.valueOf(circleId));

                String url = Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/server/getCircleInfo");
                OkHttpManager.postAsync(url, map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {
                        if(e != null && e.getMessage() != null)
                            CircleUtils.showErrorToast(CircleShowActivity.this, e.getMessage().toString());
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        JSONObject jsonBody = new JSONObject(result);
                        // 获取数据状态
                        int status = jsonBody.getInt("status");
                        // 检测请求是否成功
                        if(status == 200) {  // 成功
                            // 生成对象
                            fetchedCircleInfo = new CircleDetail();
                            // 生成用户列表
                            List<ArticleUserBean> userList = new ArrayList<ArticleUserBean>();

                            // data holds the circle's fields plus a userList array; getJSONObject
                            // and getJSONArray throw JSONException if either is missing, which
                            // ends requestSuccess without sending anything to the handler.
                            JSONObject dataBody = jsonBody.getJSONObject("data");
                            JSONArray jsonArray = dataBody.getJSONArray("userList");
                            for(int i = 0; i < jsonArray.length(); i++) {
                                JSONObject userObject = (JSONObject) jsonArray.get(i);
                                ArticleUserBean userBean = new ArticleUserBean();
                                // uid and sex must be numeric strings. Integer.parseInt throws on
                                // anything else, for example an empty string, and the exception
                                // leaves requestSuccess before the handler receives a message.
                                userBean.setUid(Integer.parseInt(Utils.getJsonDataFromField(userObject, "uid", "")));
                                userBean.setUserName(Utils.getJsonDataFromField(userObject, "userName", ""));
                                userBean.setTrueName(Utils.getJsonDataFromField(userObject, "trueName", ""));
                                userBean.setSex(Integer.parseInt(Utils.getJsonDataFromField(userObject, "sex", "")));
                                userBean.setHeadImg(Utils.getJsonDataFromField(userObject, "headImg", ""));
                                userBean.setOrgName(Utils.getJsonDataFromField(userObject, "orgName", ""));
                                userList.add(userBean);
                            }

                            // 填充对象
                            fetchedCircleInfo.setCircleId(Integer.parseInt(Utils.getJsonDataFromField(dataBody, "circleId", "")));
                            fetchedCircleInfo.setCircleName(Utils.getJsonDataFromField(dataBody, "name", ""));
                            fetchedCircleInfo.setHeadImg(Utils.getJsonDataFromField(dataBody, "headImg", ""));
                            fetchedCircleInfo.setSummary(Utils.getJsonDataFromField(dataBody, "summary", ""));
                            fetchedCircleInfo.setBackImg(Utils.getJsonDataFromField(dataBody, "backImg", ""));
                            fetchedCircleInfo.setMemberName(Utils.getJsonDataFromField(dataBody, "memberName", ""));
                            fetchedCircleInfo.setArticleName(Utils.getJsonDataFromField(dataBody, "articleName", ""));
                            // The parse rule that applies to circleId applies here too, and to the
                            // time and count fields that follow.
                            fetchedCircleInfo.setIsShow(Integer.parseInt(Utils.getJsonDataFromField(dataBody, "isShow", "")));
                            fetchedCircleInfo.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(dataBody, "createdTime", "")));
                            fetchedCircleInfo.setOrgName(Utils.getJsonDataFromField(dataBody, "orgName", ""));
                            fetchedCircleInfo.setUpdateTime(Integer.parseInt(Utils.getJsonDataFromField(dataBody, "updateTime", "")));
                            fetchedCircleInfo.setArticleNum(Integer.parseInt(Utils.getJsonDataFromField(dataBody, "articleNum", "")));
                            fetchedCircleInfo.setMemberNum(Integer.parseInt(Utils.getJsonDataFromField(dataBody, "memberNum", "")));
                            fetchedCircleInfo.setUserList(userList);

                            // The object also stays in fetchedCircleInfo; the handler copies it
                            // into circleInfo, which holds what is on screen.
                            Message msg = new Message();
                            msg.what = MSG_CIRCLE_LOADED;
                            msg.obj = fetchedCircleInfo;
                            handler.sendMessage(msg);
                        }
                        else {  // 不成功
                            // getString throws JSONException when the reply has no msg, and in
                            // that case neither the toast nor the failure message happens.
                            String msg = jsonBody.getString("msg");
                            Toast.makeText(CircleShowActivity.this, msg, Toast.LENGTH_SHORT).show();
                            handler.sendEmptyMessage(MSG_LOAD_FAILED);
                        }
                    }
                });
            }
        }.start();
    }


    private boolean isMember(List<ArticleUserBean> members) {
        // Parses the login uid on every call and scans the list in order, stopping at the first
        // match; an empty list gives false. Example: for uid 42 and members with uids 7 and 42, it
        // returns true after two checks.
        int uid = Integer.parseInt(Utils.getLoginUser(CircleShowActivity.this).get("uid").toString());
        boolean isMember = false;
        for(int i = 0; i < members.size(); i++) {
            if(members.get(i).getUid() == uid) {
                isMember = true;
                break;
            }
        }
        return isMember;
    }

    /*********************************************************************************************
     * 页面生命周期函数
     ********************************************************************************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // imageLoader is the library's shared instance from getInstance, so this drops cached
        // bitmaps for every screen that uses it, not only this one.
        if (imageLoader != null)
            imageLoader.clearMemoryCache();
        // If the load never succeeded, memberAdapter is still the adapter built in initViews.
        if(memberAdapter != null && memberAdapter.imageLoader != null)
            memberAdapter.imageLoader.clearMemoryCache();
    }

    /*********************************************************************************************
     * 界面事件函数
     ********************************************************************************************/

    /**
     * 返回按钮点击事件
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CircleShowActivity.this.finish();
        }
    };

    /**
     * 退出或加入圈子
     */
    private View.OnClickListener joinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The request runs off the UI thread, like loadCircleInfo, and every tap starts its
            // own thread and request.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    String uid = Utils.getLoginUser(CircleShowActivity.this).get("uid").toString();
                    // joined is read when the thread runs and captured as final, so the callback
                    // reports the result of the operation it actually sent even if joined changes
                    // before the reply: 1 asks to leave a circle already joined, and 0 asks to
                    // join.
                    final int operType = joined ? 1 : 0;

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("uid", uid);
                    map.put("circleId", String.valueOf(circleId));
                    map.put("operType", String.valueOf(operType));

                    String url = Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/server/ioCircle");
                    OkHttpManager.postAsync(url, map, new OkHttpManager.DataCallBack() {
                        @Override
                        public void requestFailure(Request call, IOException e) {
                            // Falls back to the exception's string form when it has no message, so
                            // the log call and the toast get non-null text.
                            String message = e.getMessage() != null ? e.getMessage() : String.valueOf(e);
                            Log.d(TAG, message);
                            Toast.makeText(CircleShowActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void requestSuccess(String result) throws Exception {
                            Log.d(TAG, result);
                            JSONObject jsonBody = new JSONObject(result);
                            int status = jsonBody.getInt("status");
                            // msg is read before status is checked so both branches can show it; a
                            // reply without msg throws JSONException here, and then there is no
                            // toast and no handler message.
                            String msg = jsonBody.getString("msg");
                            if(status == 200) {  // 请求成功
                                Toast.makeText(CircleShowActivity.this, msg, Toast.LENGTH_SHORT).show();

                                // 发送消息，修改按钮状态
                                Message msg2 = new Message();
                                msg2.what = MSG_JOIN_STATE_CHANGED;
                                // The new state follows the operType this request sent: joined
                                // after a join (0), not joined after a leave (1). handleMessage
                                // then updates the field and the button text.
                                msg2.obj = operType == 0;
                                handler.sendMessage(msg2);
                            }
                            else {  // 请求失败
                                // 显示错误信息
                                Toast.makeText(CircleShowActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }.start();
        }
    };
}
