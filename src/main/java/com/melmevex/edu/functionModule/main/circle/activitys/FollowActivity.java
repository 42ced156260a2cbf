/*
 * Shows a paged list of users, either fans or followed users depending on the "mode" extra, and
 * lets the user change the follow status of a row. Intent extras are read once in onCreate.
 * loadList then posts them with a page number from a new thread, and the HTTP callbacks turn the
 * JSON into FollowUser objects and hand results to FollowHandler, which updates followList, the
 * adapter and the empty view. Pull-to-refresh, scroll-to-end, the follow-status broadcast and the
 * handler all share page, loadState, canLoadMore and followList. Refresh and the broadcast reset
 * page to 1, scrolling increments it, and load results re-enable further loading.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.FollowListAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.FollowUser;
import com.melmevex.edu.functionModule.main.circle.listener.EndlessRecyclerOnScrollListener;
import com.melmevex.edu.util.AppConstants;

import okhttp3.Request;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注列表
 */
public class FollowActivity extends Activity implements View.OnClickListener {

    private TextView leftTitle;
    private TextView mainTitle;
    private TextView rightTitle;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Sent as "uid" in both the list request and the follow request; defaults to 0 when the intent
     * has no extra.
     */
    private int uid;            // 用户id
    /**
     * Passed through unchanged as the "type" parameter of every list request.
     */
    private int type;
    /**
     * Compared with 1 in initParams and with AppConstants.FILTER_ONE in initViews to choose the
     * adapter mode, title and empty text; also sent as the "mode" parameter.
     */
    private int mode;           // 获取粉丝列表 or 获取关注列表
    /**
     * Sent unchanged as the "status" parameter of list requests; the response's own status code is
     * a separate local variable.
     */
    private int status;

    private LinearLayoutManager layoutManager;           // 线性布局管理器
    private FollowListAdapter adapter;                   // 关注列表适配器
    /**
     * Passed to the adapter in initViews; FollowHandler replaces it with each first page and
     * appends later pages to it, and updateFollowStatus indexes it by adapter position.
     */
    private List<FollowUser> followList;                 // 当前页面的用户列表集合
    private boolean isFansMode;                          // 是否为粉丝模式
    /**
     * One-based page number: refresh and the broadcast reset it to 1, loadMore adds 1, and a
     * network failure on a later page rolls it back by one.
     */
    private int page = 1;                                // 页码: 默认第一页
    /**
     * Set to the first page's row count and used to work out the insertion offset of each later
     * page.
     */
    private int pageSize = 0;                            // 每页的数据大小
    /**
     * Set to endState once MSG_LOAD_END arrives; while the two are equal, loadMore neither shows
     * the loading footer nor requests another page.
     */
    private int loadState = AppConstants.OPTION_ZERO;    // 数据加载的状态
    private int endState = AppConstants.OPTION_TWO;      // 加载完毕的状态
    /**
     * Cleared when loadMore fires so repeated scroll callbacks queue only one page request; the
     * success, end and failure branches of the handler and the network-failure rollback set it
     * true again.
     */
    private boolean canLoadMore = true;                  // 是否处理加载更多数据(默认可以)
    /**
     * Created for each follow request in updateFollowStatus and closed in both of its callbacks.
     */
    private Dialog loadingDialog;                        // 加载的Dialog

    /**
     * Codes carried in Message.what to FollowHandler, which branches on them in handleMessage.
     */
    private static final int MSG_LOAD_SUCCESS = 1810111819;          // 加载数据成功
    private static final int MSG_LOAD_FAILED = 1810111820;           // 加载数据失败
    private static final int MSG_LOAD_END = 1809271450;              // 数据加载完毕
    private static final int MSG_FOLLOW_UPDATED = 1810181515;        // 关注状态更新成功
    private static final int MSG_FOLLOW_EXISTS = 1810181449;         // 关注请求返回201
    private static final int MSG_FOLLOW_UPDATE_FAILED = 1810181448;
    private static final int MSG_FOLLOW_ERROR = 1810181616;          // 关注状态更新失败

    /**
     * Also runs the delayed refresh and load-more runnables, so removeCallbacksAndMessages in
     * onDestroy drops those as well as pending messages.
     */
    private final FollowHandler handler = new FollowHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_activity);
        // initParams must run before initViews, which reads mode and isFansMode to build the
        // adapter and pick the title and empty texts.
        initParams();
        initViews();
        registerStatusReceiver();
        // The first request uses page 1 from the field initializer.
        loadList(type, mode, status, page);
    }

    // 初始化参数
    private void initParams() {
        Intent mainIntent = getIntent();
        // Each missing extra defaults to 0, so without a "mode" extra the screen runs in the
        // non-fans mode.
        uid = mainIntent.getIntExtra("uid", 0);
        type = mainIntent.getIntExtra("type", 0);
        mode = mainIntent.getIntExtra("mode", 0);
        status = mainIntent.getIntExtra("status", 0);
        // True only when mode is exactly 1.
        isFansMode = mode == 1 ? true : false;
    }

    // 初始化数据
    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.data_recycler);
        emptyView = (TextView) findViewById(R.id.data_empty);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built over this list, so rows appended later become visible once the
        // handler notifies the inserted range.
        followList = new ArrayList<>();
        adapter = new FollowListAdapter(this, followList, isFansMode);
        recyclerView.setAdapter(adapter);
        leftTitle = (TextView) findViewById(R.id.txt_left_title);
        mainTitle = (TextView) findViewById(R.id.txt_main_title);
        rightTitle = (TextView) findViewById(R.id.txt_right_title);
        leftTitle.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        if (mode == AppConstants.FILTER_ONE) {
            mainTitle.setText(getResources().getString(R.string.follow_fans));
        } else {
            mainTitle.setText(getResources().getString(R.string.follow_text));
        }
        rightTitle.setVisibility(View.GONE);
        if (mode == AppConstants.FILTER_ONE) {
            emptyView.setText(getString(R.string.fans_empty));
        } else {
            emptyView.setText(getString(R.string.follow_empty));
        }
        initRefreshAndScroll();
        adapter.setOnItemClickListener(new FollowListAdapter.OnFollowClickListener() {
            @Override
            public void onClick(View view, int p) {
                // The adapter position p is later used to index followList; CHANNEL_ONE is sent as
                // the "status" value of the follow request.
                updateFollowStatus(AppConstants.CHANNEL_ONE, p);
            }
        });
    }

    /**
     * 初始化SwipeRefresh 和 滑动监听
     */
    private void initRefreshAndScroll() {
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // Places the end of the refresh spinner 24dp from the top, converted to pixels for the
        // current screen density.
        swipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        swipeRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // Reports that the list can still scroll up unless item 0 is fully visible, so a
                // pull starts a refresh only at the very top of the list.
                return recyclerView != null && ((LinearLayoutManager) recyclerView.getLayoutManager()).
                        findFirstCompletelyVisibleItemPosition() != 0;
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the spinner at once; the reload runs 500 ms later and resets page and
                // loadState, so the response replaces the list instead of appending to it.
                swipeRefresh.setRefreshing(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        loadState = AppConstants.OPTION_ZERO;
                        loadList(type, mode, status, page);
                    }
                }, 500);
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(this) {
            @Override
            protected void loadMore(int lastVisibleItem, int totalItemCount) {
                // 避免重复加载数据
                if (canLoadMore) {
                    canLoadMore = false;
                    // 加载更多数据
                    if (adapter != null && loadState != endState) {
                        // The footer switches to its loading state only while the end of the data
                        // has not been reached.
                        adapter.setFooterState(AppConstants.OPTION_ONE);
                    }
                    if (loadState != endState) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // page is increased only inside the delayed runnable, so by the
                                // time the response reaches the handler, the page it checks for
                                // "replace or append" is the one that was requested.
                                page = page + 1;
                                loadList(type, mode, status, page);
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    /**
     * 注册关注状态更新广播接收器
     */
    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action triggers a reload from page 1 through refreshReceiver.
        filter.addAction("ARTICLE_FOLLOW_STATUS_BROADCASTRECEIVER");
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * 加载关注列表
     */
    private void loadList(final int type, final int mode, final int status, final int page) {
        // The request is started from a new thread; results come back through handler, which
        // applies them on the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<>();
                // page is the argument captured at call time, while uid is read from the field
                // when the thread runs.
                params.put("page", String.valueOf(page));
                params.put("uid", String.valueOf(uid));
                params.put("type", String.valueOf(type));
                params.put("mode", String.valueOf(mode));
                params.put("status", String.valueOf(status));
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(),
                        "http://203.0.113.10:8080/GIeduIM/followList"), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // For a later page, the page number is rolled back and the footer
                                // reset, so the next scroll asks for the same page again; for
                                // example, failing on page 3 sets page to 2 and the next loadMore
                                // requests 3 again. Failing on page 1 shows the empty view
                                // instead.
                                if (FollowActivity.this.page > 1) {
                                    FollowActivity.this.page = FollowActivity.this.page - 1;
                                    canLoadMore = true;
                                    if (adapter != null) {
                                        adapter.setFooterState(AppConstants.OPTION_ZERO);
                                    }
                                } else {
                                    handler.sendEmptyMessage(MSG_LOAD_FAILED);
                                }
                            }
                        });
                    }

                    @Override
                    public void requestSuccess(String json) throws Exception {
                        JSONObject articleJson = new JSONObject(json);
                        // A local that hides the status field; it holds the response code, and
                        // only 200 carries a "data" array.
                        int status = articleJson.getInt("status");
                        if (status == 200) {
                            List<FollowUser> userList = new ArrayList<>();
                            JSONArray userArr = articleJson.getJSONArray("data");
                            JSONObject jsonObject;
                            // uid, sex and followStatus go through Integer.parseInt, so a
                            // non-numeric value throws out of requestSuccess before any message is
                            // sent.
                            for (int i = 0; i < userArr.length(); i++) {
                                jsonObject = (JSONObject) userArr.get(i);
                                FollowUser user = new FollowUser();
                                int uid = Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "uid", ""));
                                user.setUid(uid);
                                String userName = Utils.getJsonDataFromField(jsonObject, "userName", "");
                                user.setUserName(userName);
                                String nickName = Utils.getJsonDataFromField(jsonObject, "nickName", "");
                                user.setNickName(nickName);
                                String headImg = Utils.getJsonDataFromField(jsonObject, "headImg", "");
                                user.setHeadImg(headImg);
                                int sex = Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "sex", "0"));
                                user.setSex(sex);
                                String orgName = Utils.getJsonDataFromField(jsonObject, "orgName", "");
                                user.setOrgName(orgName);
                                int followStatus = Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "followStatus", "0"));
                                user.setFollowStatus(followStatus);
                                userList.add(user);
                            }
                            Message message = new Message();
                            message.what = MSG_LOAD_SUCCESS;
                            // The whole page travels in one message, so the handler replaces or
                            // appends it in a single step.
                            message.obj = userList;
                            handler.sendMessage(message);
                        } else {
                            // A non-200 reply for a later page is taken as the end of the data; on
                            // the first page, the server's "msg" is shown and the empty view takes
                            // over.
                            if (FollowActivity.this.page > 1) {
                                handler.sendEmptyMessage(MSG_LOAD_END);
                            } else {
                                String msg = articleJson.getString("msg");
                                Toast.makeText(FollowActivity.this, msg, Toast.LENGTH_SHORT).show();
                                handler.sendEmptyMessage(MSG_LOAD_FAILED);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * 更新关注状态
     */
    private void updateFollowStatus(final int flag, final int p) {
        // The dialog is created on the calling thread before the request starts; both the failure
        // callback and the success callback close it.
        loadingDialog = LoadingDialog.createLoadingDialog(this,
                getString(R.string.follow_on_tips));
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(uid));
                // Reads the row's user from followList on the background thread, using the
                // position passed from the click.
                params.put("follow_id", String.valueOf(followList.get(p).getUid()));
                params.put("type", String.valueOf(AppConstants.MARK_ZERO));
                params.put("status", String.valueOf(flag));
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(),
                        "http://203.0.113.10:8080/GIeduIM/follow"), params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        LoadingDialog.closeDislog(loadingDialog);
                    }

                    @Override
                    public void requestSuccess(String json) throws Exception {
                        LoadingDialog.closeDislog(loadingDialog);
                        JSONObject articleJson = new JSONObject(json);
                        int status = articleJson.getInt("status");
                        // 200 maps to MSG_FOLLOW_UPDATED, 201 to MSG_FOLLOW_EXISTS, and 202 or any
                        // other code to MSG_FOLLOW_ERROR; each message carries the row position in
                        // obj.
                        if (status == 200) {
                            Message message = new Message();
                            message.what = MSG_FOLLOW_UPDATED;
                            message.obj = p;
                            handler.sendMessage(message);
                        } else if (status == 201) {
                            Message message = new Message();
                            message.what = MSG_FOLLOW_EXISTS;
                            message.obj = p;
                            handler.sendMessage(message);
                        } else if (status == 202) {
                            Message message = new Message();
                            message.what = MSG_FOLLOW_ERROR;
                            message.obj = p;
                            handler.sendMessage(message);
                        } else {
                            Message message = new Message();
                            message.what = MSG_FOLLOW_ERROR;
                            message.obj = p;
                            handler.sendMessage(message);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        // Only the left title registers this listener; clicking it closes the screen.
        switch (v.getId()) {
            case R.id.txt_left_title:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.page = 0;
        this.canLoadMore = true;
        // Pairs with the registerReceiver call made in onCreate.
        unregisterReceiver(refreshReceiver);
        // Removes pending load-more and refresh runnables, so none of them calls loadList after
        // the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    // 接收关注状态更新广播, 重新刷新本页面
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from page 1, so the handler replaces the list.
            page = 1;
            // Clearing the end state lets scroll-to-end request more pages again after a previous
            // load reached the end.
            loadState = AppConstants.OPTION_ZERO;
            loadList(type, mode, status, page);
        }
    };

    private class FollowHandler extends Handler {

        /**
         * The handler reaches the activity through this reference; handleMessage returns early
         * once it has been collected.
         */
        private final WeakReference<FollowActivity> activityRef;

        private FollowHandler(FollowActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message stops the refresh spinner, even one that arrives after the activity
            // reference is gone.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            FollowActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == MSG_LOAD_SUCCESS) {
                // Loading is re-enabled and the footer reset before the emptiness check, so an
                // empty page still unblocks loadMore, shows a toast and leaves the list unchanged.
                canLoadMore = true;
                if (adapter != null) {
                    adapter.setFooterState(AppConstants.OPTION_ZERO);
                }
                List<FollowUser> users = (List<FollowUser>) msg.obj;
                if (users == null || users.size() <= 0) {
                    Toast.makeText(FollowActivity.this, getString(R.string.circle_refresh_data_is_gone), Toast.LENGTH_SHORT).show();
                    return;
                }
                int size = users.size();
                // A page below 2 is a first load or a reload: the list is replaced, pageSize is
                // recorded and the empty view is hidden.
                if (page < 2) {
                    // 第一页
                    followList = users;
                    FollowActivity.this.pageSize = followList.size();
                    adapter.setUsers(followList);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    followList.addAll(users);
                    // Offset of the first new row, assuming every earlier page held pageSize rows
                    // (pageSize is the first page's length). Example: pageSize 10, page 3 gives (3
                    // - 1) * 10 = 20, with 20 rows loaded before this page.
                    int pos = (page - 1) * pageSize;
                    adapter.notifyItemRangeInserted(pos, size);
                }
            } else if (msg.what == MSG_LOAD_END) {
                canLoadMore = true;
                if (adapter != null) {
                    // Storing endState stops loadMore from requesting further pages until a
                    // refresh or broadcast resets it.
                    loadState = endState;
                    adapter.setFooterState(endState);
                }
            } else if (msg.what == MSG_LOAD_FAILED) {
                canLoadMore = true;
                // The list is replaced by one blank FollowUser and the RecyclerView is hidden with
                // INVISIBLE, which keeps its layout space, while the empty text is shown.
                List<FollowUser> users = new ArrayList<>();
                FollowUser blankData = new FollowUser();
                users.add(blankData);
                followList.clear();
                followList.addAll(users);
                adapter.setUsers(followList);
                recyclerView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            } else if (msg.what == MSG_FOLLOW_UPDATED) {
                // The position comes from the follow request; only that row's followStatus is set
                // to 3 and only that row is redrawn.
                int p = (Integer) msg.obj;
                FollowUser user = followList.get(p);
                user.setFollowStatus(3);
                adapter.notifyItemChanged(p);
            }
        }
    }
}
