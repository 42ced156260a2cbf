/*
 * Shows a paged list of users for one item: it POSTs page, type, dataId and articleCreateTime to a
 * server endpoint and renders the returned users in a RecyclerView. onCreate builds the views,
 * reads the intent extras, then requests page 1. The network callbacks parse the JSON and send
 * UiHandler a message, which updates the shared users list, adapter footer and title.
 * Swipe-to-refresh resets page to 1, and reaching the list end advances page after a 500 ms delay.
 * The page field is shared by the request callbacks and the handler, and the handler reads it to
 * choose between replacing and appending rows.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.UserListAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.functionModule.main.circle.controls.ZlPullToRecyclerView;
import com.melmevex.edu.functionModule.main.circle.controls.SpaceItemDecoration;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.functionModule.main.circle.listener.EndlessRecyclerOnScrollListener;
import com.melmevex.edu.util.AppConstants;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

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
 * 描述：人列表页面
 */
public class CircleUserListActivity extends Activity implements View.OnClickListener {
    private static final String TAG = CircleUserListActivity.class.getSimpleName();
    private RecyclerView recycler;
    private UserListAdapter adapter;
    private List<ArticleUserBean> users;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager layoutManager;

    private TextView leftTitle;
    private TextView mainTitle;
    private TextView rightTitle;
    private TextView emptyText;

    /**
     * Starts hidden. Once it equals endState, loadMore stops showing the loading footer and stops
     * scheduling pages. The MSG_NO_MORE_DATA branch sets it to endState, and only the swipe
     * refresh resets it to OPTION_ZERO.
     */
    private int footerState = AppConstants.OPTION_ZERO;//0，隐藏;1,正在加载;2,没有更多
    private int endState = AppConstants.OPTION_TWO;//0，隐藏;1,正在加载;2,没有更多
    /**
     * Cleared by loadMore before a page is scheduled. It is set back to true by each of the three
     * handler messages and by a failed request.
     */
    private boolean canLoadMore = true;
    /**
     * Number of rows on the first page. The handler uses it to compute where rows from later pages
     * are inserted.
     */
    private int pageSize = 0;
    /**
     * Codes that the request callbacks send and that UiHandler compares against msg.what. Only
     * their distinctness matters to this class.
     */
    private static final int MSG_DATA_LOADED = 1801231325;
    private static final int MSG_DATA_EMPTY = 1801231326;
    private static final int MSG_NO_MORE_DATA = 1809271450;//加载更多没有更多数据
    private final UiHandler uiHandler = new UiHandler(this);


    private int totalCount;
    private int type;//类型
    private String title;//传递title名称
    private int dataId;//列表主id
    private int articleCreateTime;//动态创建时间
    /**
     * 1-based. Responses don't carry their page, so when one arrives the handler reads this field
     * to decide whether to replace or append. It must already hold the requested page.
     */
    private int page = 1;//页码
    /**
     * Replaced by a new list on every status-200 response, then handed to the handler as msg.obj.
     */
    private List<ArticleUserBean> loadedUsers;//加载的数据

    private PullToRefreshScrollView scrollView;
    private View barBackLayout;
    private ImageButton backButton;
    private ZlPullToRecyclerView pullRecycler;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_user_list_activity);
        initViews();
        // Must follow initViews because it may write into mainTitle, and must precede loadPage
        // because the request sends the dataId, type and articleCreateTime it reads.
        readIntentArgs();
        loadPage(page);
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        // Missing extras default to 0 and are then sent to the server as "0".
        dataId = intent.getIntExtra("dataId", 0);
        articleCreateTime = intent.getIntExtra("articleCreateTime", 0);
        type = intent.getIntExtra("type", 0);
        // Only for type 1801231438 does the title come from the intent. The handler skips its
        // count title for this type, so the title stays. Other types keep the "(0)" title from
        // initViews, which is updated with the list size on each loaded page.
        if (type == 1801231438) {
            title = intent.getStringExtra("title");
            mainTitle.setText(title);
        }
    }

    /**
     * One bean whose org name, user name and head image are null. On an empty first page the
     * handler loads it into the adapter while hiding the list and showing the empty text.
     */
    private List<ArticleUserBean> buildPlaceholderList() {
        List<ArticleUserBean> placeholderUsers = new ArrayList<>();
        ArticleUserBean placeholderUser = new ArticleUserBean();
        placeholderUser.setOrgName(null);
        placeholderUser.setUserName(null);
        placeholderUser.setHeadImg(null);
        placeholderUsers.add(placeholderUser);
        return placeholderUsers;
    }

    /**
     * Builds the form parameters on a new thread and posts them asynchronously. The page argument
     * is captured so the failure path can compare it with the page field, which may have moved
     * since the request started.
     */
    private void loadPage(final int page) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(page));
                map.put("type", String.valueOf(type));
                map.put("dataId", String.valueOf(dataId));
                map.put("articleCreateTime", String.valueOf(articleCreateTime));
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getCircleUserList"), map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        //联网错误
                        if (e != null && e.getMessage() != null) {
                            // The error toast is shown only when the exception carries a message.
                            // The UI reset posted below runs in every failure case.
                            CircleUtils.showErrorToast(CircleUserListActivity.this, e.getMessage().toString());
                        }
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Steps back an advance that failed. For example, if a scroll
                                // moved page to 3 and that request fails while page is still 3,
                                // page returns to 2, so the next scroll asks for 3 again. Page 1
                                // is never stepped back, and a page that has already changed (for
                                // example to 1 by a refresh) is left alone.
                                canLoadMore = true;
                                if (page > 1 && CircleUserListActivity.this.page == page) {
                                    CircleUserListActivity.this.page = page - 1;
                                }
                                // Hides the loading footer unless the no-more footer is showing,
                                // which keeps that end marker in place.
                                if (adapter != null && footerState != endState) {
                                    adapter.setFooterState(AppConstants.OPTION_ZERO);
                                }
                            }
                        });
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        //返回的是用户集合数据（json格式）
                        Log.d(TAG, result);
                        JSONObject json = new JSONObject(result);
                        // Any status other than 200 is treated as "no data". Which message follows
                        // depends on the page field at response time, not on the requested page.
                        int status = json.getInt("status");
                        if (status == 200) {
                            // Each array entry becomes one ArticleUserBean. uid and sex are parsed
                            // to int, the other fields are stored as strings, and "" is the
                            // default passed to getJsonDataFromField.
                            loadedUsers = new ArrayList<>();
                            JSONArray array = json.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = (JSONObject) array.get(i);
                                ArticleUserBean user = new ArticleUserBean();
                                user.setUid(Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "uid", "")));
                                user.setUserName(Utils.getJsonDataFromField(jsonObject, "userName", ""));
                                user.setTrueName(Utils.getJsonDataFromField(jsonObject, "trueName", ""));
                                int sex = Integer.parseInt(Utils.getJsonDataFromField(jsonObject, "sex", ""));
                                user.setSex(sex);
                                user.setHeadImg(Utils.getJsonDataFromField(jsonObject, "headImg", ""));
                                user.setOrgName(Utils.getJsonDataFromField(jsonObject, "orgName", ""));
                                loadedUsers.add(user);
                            }
                            // The parsed list goes to the handler so the adapter and views are
                            // changed on the handler's thread, not in this callback.
                            Message msg = new Message();
                            msg.what = MSG_DATA_LOADED;
                            msg.obj = loadedUsers;
                            uiHandler.sendMessage(msg);

                        } else {
                            //没有更多数据,1.是第一页,显示emptyTxt,footerView清除
                            //2.不是第一页,提示footerView没有更多
                            if (CircleUserListActivity.this.page > 1) {
                                uiHandler.sendEmptyMessage(MSG_NO_MORE_DATA);
                            } else {
                                uiHandler.sendEmptyMessage(MSG_DATA_EMPTY);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        leftTitle = (TextView) findViewById(R.id.txt_left_title);
        mainTitle = (TextView) findViewById(R.id.txt_main_title);
        rightTitle = (TextView) findViewById(R.id.txt_right_title);
        leftTitle.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        rightTitle.setVisibility(View.GONE);
        // Shows a count of 0 until the first page arrives and the handler rewrites it with the
        // list size.
        mainTitle.setText(getString(R.string.circle_user_list_like_people) + "(0)");

        recycler = (RecyclerView) findViewById(R.id.data_recycler);
        emptyText = (TextView) findViewById(R.id.data_empty);
        recycler.setHasFixedSize(true);
        // With nested scrolling off, the SwipeRefreshLayout decides whether the list is at its top
        // through the callback installed in setupSwipe.
        recycler.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        //设置分隔线
        int bottomDecoration = getResources().getDimensionPixelSize(R.dimen.circle_article_list_tom_margin);
        HashMap<String, Integer> decoMaps = new HashMap<>();
        decoMaps.put("bottom_decoration", bottomDecoration);
        recycler.addItemDecoration(new SpaceItemDecoration(decoMaps));

        // Starts empty and is shared with the adapter. A loaded first page replaces this list
        // object, and the adapter is then given the new list through setUsers.
        users = new ArrayList<>();
        adapter = new UserListAdapter(this, users);
        recycler.setAdapter(adapter);

        // Must run after recycler is assigned, because setupSwipe adds the endless scroll listener
        // to it.
        setupSwipe();
    }

    /**
     * Sets up a layout built on ZlPullToRecyclerView. It reassigns mainTitle, adapter and recycler
     * to that layout's views and wires a back button. Pull down reloads page 1 and pull up
     * increments page and loads it. Each pull also starts a RefreshFinishTask, which ends the
     * indicator after about one second whatever the request does.
     */
    private void initPullRecycler() {
        barBackLayout = findViewById(R.id.circle_bar_back_layout);
        backButton = (ImageButton) findViewById(R.id.bar_back);
        mainTitle = (TextView) findViewById(R.id.bar_title);
        barBackLayout.setAlpha(1f);
        mainTitle.setText(getString(R.string.circle_user_list_like_people) + "(0)");

        adapter = new UserListAdapter(this, users);
        emptyView = (TextView) findViewById(R.id.data_empty);
        pullRecycler = (ZlPullToRecyclerView) findViewById(R.id.data_recycler);
        pullRecycler.setMode(PullToRefreshBase.Mode.BOTH);
        recycler = (RecyclerView) pullRecycler.getRefreshableView();
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        setupPullLabels();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pullRecycler.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                loadPage(page);
                new RefreshFinishTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                ++page;
                loadPage(page);
                new RefreshFinishTask().execute();
            }
        });
    }

    private void setupSwipe() {
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // Set up progress indicator
        final float density = getResources().getDisplayMetrics().density;
        // Converts 24dp to pixels. For example, at density 3 the spinner's end offset is 72px.
        final float progressIndicatorOffset = 24f * density;
        swipeRefresh.setProgressViewOffset(false, 0, (int) (progressIndicatorOffset));

        swipeRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // The child counts as scrolled up unless position 0 is fully visible. Only then
                // can a swipe start a refresh. With no recycler this returns false.
                return recycler != null ? ((LinearLayoutManager) recycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition() != 0 : false;
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once. After 500 ms, page goes back to 1 and footerState
                // is cleared, so a previous "no more" state no longer blocks loadMore.
                swipeRefresh.setRefreshing(false);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CircleUserListActivity.this.page = 1;
                        CircleUserListActivity.this.footerState = AppConstants.OPTION_ZERO;
                        loadPage(page);
                    }
                }, 500);
            }
        });

        recycler.addOnScrollListener(new EndlessRecyclerOnScrollListener(this) {
            @Override
            protected void loadMore(int current_page, int total_page) {
                // Drops end-of-list callbacks while a scheduled load has not yet been answered by
                // a handler message.
                if (!canLoadMore) {
                    return;
                }
                if (adapter != null && footerState != endState) {
                    adapter.setFooterState(AppConstants.OPTION_ONE);
                }
                // This stays false until the handler handles one of its three messages. Until
                // then, repeated scroll callbacks schedule no further page. A failed request sets
                // it back and steps the page back on the handler.
                canLoadMore = false;
                // After "no more data", no page is scheduled and canLoadMore stays false. The next
                // response, such as the one from a swipe refresh, sets it true again.
                if (footerState != endState) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Incremented before loadPage, so when the response arrives the
                            // handler sees the new page and appends rather than replaces.
                            CircleUserListActivity.this.page += 1;
                            loadPage(page);
                        }
                    }, 500);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_left_title:
                finish();
                break;
        }
    }

    private void setupPullLabels() {
        ILoadingLayout headLabels = pullRecycler.getLoadingLayoutProxy(true, false);
        headLabels.setPullLabel(getString(R.string.circle_refresh_down_text));
        headLabels.setRefreshingLabel(getString(R.string.circle_refresh_loading_text));
        headLabels.setReleaseLabel(getString(R.string.circle_refresh_unlock_text));

        ILoadingLayout footerLabels = pullRecycler.getLoadingLayoutProxy(false, true);
        footerLabels.setPullLabel(getString(R.string.circle_refresh_up_text));
        footerLabels.setRefreshingLabel(getString(R.string.circle_refresh_up_loading_text));
        footerLabels.setReleaseLabel(getString(R.string.circle_refresh_up_empty_text));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        page = 1;
        canLoadMore = true;
        // Drops queued messages and the delayed 500 ms runnables from the refresh and scroll
        // paths, so none of them runs after destroy.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Created as a field initializer, so it runs on the activity's main thread. It applies each
     * response message to the list, footer and title.
     */
    private class UiHandler extends Handler {
        private final WeakReference<CircleUserListActivity> activityRef;

        private UiHandler(CircleUserListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message, whatever its code, stops the swipe spinner.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            if (activityRef.get() != null) {
                if (msg.what == MSG_DATA_LOADED) {
                    canLoadMore = true;
                    if (adapter != null) {
                        adapter.setFooterState(AppConstants.OPTION_ZERO);
                    }
                    List<ArticleUserBean> usersRes = (List<ArticleUserBean>) msg.obj;
                    // A status-200 response with an empty array only shows a toast. The list, page
                    // and visibility stay as they were.
                    if (usersRes == null || usersRes.size() <= 0) {
                        Toast.makeText(CircleUserListActivity.this, getString(R.string.circle_refresh_no_data_text),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        emptyText.setVisibility(View.GONE);
                        recycler.setVisibility(View.VISIBLE);
                        // Page 1 replaces the whole list and records pageSize. Later pages append
                        // to the same list.
                        if (CircleUserListActivity.this.page < 2) {
                            //第一页
                            CircleUserListActivity.this.users.clear();
                            CircleUserListActivity.this.users = usersRes;
                            CircleUserListActivity.this.pageSize = usersRes.size();
                            CircleUserListActivity.this.adapter.setUsers(CircleUserListActivity.this.users);
                        } else {
                            //其余页,刷新数据
                            CircleUserListActivity.this.users.addAll(usersRes);
                            // Traced example: with pageSize 10 and page 3, startPos = (3-1)*10+1 =
                            // 21, and usersRes.size() rows are reported as inserted from position
                            // 21.
                            int startPos = (CircleUserListActivity.this.page - 1) * CircleUserListActivity.this.pageSize + 1;
                            CircleUserListActivity.this.adapter.notifyItemRangeInserted(startPos,
                                    usersRes.size());
                        }
                        if (type != 1801231438){
                            if (CircleUserListActivity.this.users != null) {
                                mainTitle.setText(getString(R.string.circle_user_list_like_people) + "(" + CircleUserListActivity.this.users.size() + ")");
                            }
                        }
                    }
                } else if (msg.what == MSG_NO_MORE_DATA) {
                    canLoadMore = true;
                    if (adapter != null) {
                        // Setting footerState to endState makes loadMore stop showing the loading
                        // footer and stop requesting pages until a swipe refresh resets it.
                        footerState = endState;
                        adapter.setFooterState(endState);
                    }
                } else if (msg.what == MSG_DATA_EMPTY) {
                    canLoadMore = true;
                    // An empty first page replaces the list with the placeholder row and shows the
                    // empty text instead of the list.
                    CircleUserListActivity.this.users.clear();
                    CircleUserListActivity.this.users.addAll(buildPlaceholderList());
                    CircleUserListActivity.this.adapter.setUsers(CircleUserListActivity.this.users);
                    recycler.setVisibility(View.INVISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Sleeps 1000 ms in the background, then ends the pull indicator on the main thread. An
     * interrupt only prints the stack trace, and the refresh is still completed.
     */
    private class RefreshFinishTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishRefreshing(aVoid);
        }

        protected void finishRefreshing(Void aVoid) {
            pullRecycler.onRefreshComplete();
        }
    }
}
