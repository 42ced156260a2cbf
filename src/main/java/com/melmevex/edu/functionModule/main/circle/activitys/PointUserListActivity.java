/*
 * Shows a paged, pull-to-refresh list of users and their point counts for one item, identified by
 * the articleId and articleCreateTime intent extras. loadData posts the page number and those two
 * ids from a new thread and parses the JSON reply into ArticleUserPoint objects. The reply
 * callback builds a Message for MessageHandler instead of updating views itself. The handler
 * replaces the list for page 1 or appends later pages, and sets the adapter footer. pageIndex,
 * loadState and loadMoreEnabled are shared between the scroll listener, the refresh listener and
 * the handler, and together decide whether another page may be requested.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.content.Intent;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.RankingListAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserPoint;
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

public class PointUserListActivity extends Activity implements View.OnClickListener

{
    /**
     * Tag for the Log.d call that prints each raw server reply.
     */
    private String TAG = PointUserListActivity.class.getSimpleName();

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private LinearLayoutManager listLayoutManager;
    private RankingListAdapter userAdapter;
    private List<ArticleUserPoint> userList;
    private List<ArticleUserPoint> pendingUsers;
    private List<ArticleUserPoint> cachedUsers;

    //当前数据集属于第几页，下拉刷新时重置为1;
    private int pageIndex = 1;
    /**
     * Row count of the last page-1 result; the handler multiplies it by (pageIndex - 1) to find
     * where an appended page starts in the adapter.
     */
    private int firstPageSize = 0;
    //标识数据加载状态
    private int loadState = AppConstants.OPTION_ZERO;
    /**
     * loadState is set to this value once the server reports no more pages. While the two match,
     * loadMore neither shows the loading footer nor requests another page, until a pull-to-refresh
     * resets loadState to OPTION_ZERO.
     */
    private int loadCompleteState = AppConstants.OPTION_TWO;
    /**
     * Guards against overlapping page requests: loadMore clears it before scheduling a request,
     * and each of the three message kinds sets it back, so a scroll-to-bottom while a request is
     * pending is ignored.
     */
    private boolean loadMoreEnabled = true;

    /**
     * Created while the activity is constructed, so it is bound to that thread's Looper; server
     * outcomes and the delayed 500 ms Runnables all run there.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);
    /**
     * Codes compared against msg.what in MessageHandler; only their being distinct matters.
     */
    private static final int MSG_LOAD_SUCCESS = 1810111819;
    private static final int MSG_LOAD_FAILED = 1810111820;
    private static final int MSG_NO_MORE_DATA = 1809271450;

    /**
     * Both default to 0 when the extra is missing and are sent as the activity and
     * activityCreateTime request parameters.
     */
    private int articleId;
    private int articleCreateTime;

    private TextView leftTitle;
    private TextView mainTitle;
    private TextView rightTitle;


    @Override
    public void onClick(View v)
    {
        // Only the left title is registered with this listener, and tapping it closes the screen.
        if(v.getId() == R.id.txt_left_title)
        {
            finish();
        }
    }




    /**
     * Applies every server outcome on the handler's thread; each branch re-enables load-more
     * before doing anything else.
     */
    private class MessageHandler extends Handler
    {
        private final WeakReference<PointUserListActivity> activityRef;

        private MessageHandler(PointUserListActivity context)
        {
            this.activityRef = new WeakReference<PointUserListActivity>(context);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // The spinner is stopped before branching, so every outcome, a failure included, ends
            // the refresh indicator.
            if(swipeRefreshLayout.isRefreshing())
            {
                swipeRefreshLayout.setRefreshing(false);
            }
            final PointUserListActivity activity = activityRef.get();
            // activity 已经为空退出方法
            if(activity == null)
            {
                return;
            }
            else
            {
                // Marks the list complete: from now on loadMore skips both the loading footer and
                // the request.
                if(msg.what == MSG_NO_MORE_DATA)
                {
                    loadMoreEnabled = true;
                    if(userAdapter != null)
                    {
                        loadState = loadCompleteState;
                        userAdapter.setFooterState(loadCompleteState);
                    }
                }
                else if(msg.what == MSG_LOAD_FAILED)
                {
                    loadMoreEnabled = true;
                    // A failed later page is requested again on the next load-more.
                    if(msg.arg1 > 1 && pageIndex == msg.arg1)
                    {
                        pageIndex--;
                        if(userAdapter != null)
                        {
                            userAdapter.setFooterState(AppConstants.OPTION_ZERO);
                        }
                    }
                }
                else if(msg.what == MSG_LOAD_SUCCESS)
                {
                    loadMoreEnabled = true;
                    if(userAdapter != null)
                    {
                        userAdapter.setFooterState(AppConstants.OPTION_ZERO);  //正常 普通文本view
                    }
                    // msg.obj is the ArrayList built in requestSuccess, so this unchecked cast
                    // holds.
                    List<ArticleUserPoint> tempArticles = (List<ArticleUserPoint>)msg.obj;
                    //开始处理刷新回来的数据
                    if(tempArticles != null && tempArticles.size() > 0)
                    {
                        int newDataInfoSize = tempArticles.size();
                        // pageIndex below 2 means the first load or a refresh: the result replaces
                        // userList and a new adapter is built, so everything loaded before is
                        // discarded.
                        if(pageIndex < 2)
                        {
                            userList = tempArticles;
                            // Recorded only from page 1; the append branch uses it as the length
                            // of every page.
                            firstPageSize = tempArticles.size();
                            userAdapter = new RankingListAdapter(PointUserListActivity.this, userList);
                            recyclerView.setAdapter(userAdapter);
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        }
                        else
                        {
                            userList.addAll(tempArticles);
                            // This assumes every page is as long as page 1. With firstPageSize 20,
                            // page 2 starts at 20 and page 3 at 2*20 = 40.
                            int startIndex = (pageIndex - 1) * firstPageSize;
                            userAdapter.notifyItemRangeInserted(startIndex, newDataInfoSize);
                        }
                    }
                    else
                    {
                        // An empty page replaces and appends nothing, so a refresh that returns no
                        // rows leaves the old rows on screen.
                        Toast.makeText(PointUserListActivity.this, getString(R.string.circle_refresh_data_is_gone), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_user_list_activity);
        // initData must run before loadData because the request reads articleId and
        // articleCreateTime; initViews must run before any outcome arrives because the handler
        // uses the views.
        initData();
        initViews();

        // pageIndex is still 1 here, so the first reply takes the replace branch.
        loadData(pageIndex);
    }

    private void initData()
    {
        Intent intent = getIntent();
        articleId = intent.getIntExtra("articleId", 0);
        articleCreateTime = intent.getIntExtra("articleCreateTime", 0);

    }

    private void initViews()
    {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.point_user_recyclerview);
        emptyView = (TextView) findViewById(R.id.point_user_empty);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        listLayoutManager = new LinearLayoutManager(this);
        listLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(listLayoutManager);
        // Starts with an empty list so the scroll listener and the handler have an adapter before
        // the first page arrives; the page-1 reply swaps in a new one.
        userList = new ArrayList<>();
        userAdapter = new RankingListAdapter(this, userList);
        recyclerView.setAdapter(userAdapter);

        leftTitle = (TextView) findViewById(R.id.txt_left_title);
        mainTitle = (TextView) findViewById(R.id.txt_main_title);
        rightTitle = (TextView) findViewById(R.id.txt_right_title);

        leftTitle.setOnClickListener(this);

        Toolbar mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.TRANSPARENT);
        mainTitle.setText(getResources().getString(R.string.point_user_title));
        rightTitle.setVisibility(View.GONE);

        initRefresh();
    }

    private void initRefresh()
    {
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        // 设置进度条颜色变化
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // 设置进度圈的偏移位置
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, this.getResources().getDisplayMetrics()));
        // Lets the pull gesture start a refresh only when item 0 is fully visible. Example: with
        // item 3 at the top, findFirstCompletelyVisibleItemPosition returns 3, this returns true,
        // and the gesture scrolls the list instead of refreshing.
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback()
                                     {
                                         @Override
                                         public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child)
                                         {
                                             if(recyclerView != null)
                                             {
                                                 LinearLayoutManager layoutManager =(LinearLayoutManager) recyclerView.getLayoutManager();
                                                 int topRowVerticalPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                                                 if(topRowVerticalPosition != 0)
                                                 {
                                                     return true;
                                                 }
                                                 else
                                                 {
                                                     return false;
                                                 }
                                             }
                                             else
                                             {
                                                 return false;
                                             }
                                         }
                                     }
        );
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The spinner is hidden at once and the reload starts 500 ms later through the
                // handler. Resetting pageIndex and loadState inside the Runnable also reopens
                // load-more after the list was marked complete.
                swipeRefreshLayout.setRefreshing(false);
                messageHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pageIndex = 1;
                        loadState = AppConstants.OPTION_ZERO;
                        loadData(pageIndex);
                    }
                }, 500);
            }
        });

        // 滑动到底部时加载更多
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(this)
        {
            // Called by EndlessRecyclerOnScrollListener near the bottom; its currentPage and
            // totalItemCount are ignored, and pageIndex drives paging instead.
            @Override
            protected void loadMore(int currentPage, int totalItemCount)
            {
                if(loadMoreEnabled)
                {
                    // Cleared first so repeated callbacks during the 500 ms delay and the request
                    // are ignored. When the list is already complete no request follows, so it
                    // stays false until the next handler message, such as the outcome of a
                    // refresh.
                    loadMoreEnabled = false;
                    //更新显示底部view为正在加载
                    if(userAdapter != null )
                    {
                        if(loadState != loadCompleteState)
                        {
                            // 到了底部则修改状态为正在加载 只有不是加载完成时，才修改状态为正在加载
                            userAdapter.setFooterState(AppConstants.OPTION_ONE);
                        }
                    }
                    //开始向服务器发送请求刷新listView的数据
                    //开辟子线程处理请求数据集任务
                    if(loadState != loadCompleteState)
                    {
                        // pageIndex is advanced inside the delayed Runnable, so it changes on the
                        // same thread as the handler that may roll it back.
                        messageHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                //页面数据集加1
                                pageIndex++;
                                loadData(pageIndex);
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    /**
     * @param pageNum 页码
     */
    private void loadData(final int pageNum)
    {
        // Builds the request on a new thread; OkHttpManager.postAsync then reports the outcome
        // through the callback, which only hands a Message to messageHandler.
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {

                super.run();
                Map<String, String> params = new HashMap<String, String>();
                // Server parameters: the 1-based page number plus the two ids read from the
                // launching intent.
                params.put("page", String.valueOf(pageNum));
                params.put("activity", String.valueOf(articleId));
                params.put("activityCreateTime", String.valueOf(articleCreateTime));

                OkHttpManager.postAsync(Utils.getServerAddress(PointUserListActivity.this
                                .getApplicationContext(),
                        "http://203.0.113.10:8080/im/getPointUser"), params,
                        new OkHttpManager.DataCallBack()
                        {
                            @Override
                            public void requestFailure(Request call, IOException e)
                            {
                                // arg1 records which page failed so the handler rolls pageIndex
                                // back only for that page.
                                Message msg = new Message();
                                msg.what = MSG_LOAD_FAILED;
                                msg.arg1 = pageNum;
                                messageHandler.sendMessage(msg);

                            }

                            @Override
                            public void requestSuccess(String result) throws Exception
                            {
                                // result为请求的返回值
                                Log.d(TAG,result);
                                JSONObject resultObj = new JSONObject(result);
                                // getInt throws if status is missing or not a number;
                                // requestSuccess declares throws Exception, so such an error
                                // leaves the method without sending any message.
                                int status = resultObj.getInt("status");
                                //请求成功
                                if(status == 200)
                                {
                                    List<ArticleUserPoint> tempDataList = new ArrayList<ArticleUserPoint>();
                                    JSONArray dataArray = resultObj.getJSONArray("data");

                                    for(int i = 0; i < dataArray.length(); i++)
                                    {
                                        JSONObject userObj = (JSONObject)dataArray.get(i);
                                        ArticleUserPoint user = new ArticleUserPoint();
                                        // Both numeric fields go through Integer.parseInt, so a
                                        // non-numeric uid or pointNum throws
                                        // NumberFormatException, the whole page is dropped, and no
                                        // message is sent.
                                        user.setUserId(Integer.parseInt(Utils.getJsonDataFromField(userObj, "uid", "")));
                                        user.setTrueName(Utils.getJsonDataFromField(userObj, "trueName",""));
                                        user.setHeadImg(Utils.getJsonDataFromField(userObj, "headImg",""));
                                        user.setPointNum(Integer.parseInt(Utils.getJsonDataFromField(userObj, "pointNum", "0")));

                                        tempDataList.add(user);
                                    }

                                    Message msg = new Message();
                                    msg.what = MSG_LOAD_SUCCESS;
                                    // An empty data array still sends success with an empty list,
                                    // which the handler turns into the no-data toast.
                                    msg.obj = tempDataList;
                                    messageHandler.sendMessage(msg);
                                }
                                else
                                {
                                    // A non-200 status on a later page is taken as the end of the
                                    // list. On the first page the server's msg text is shown, and
                                    // a failure with arg1 0 is sent, which only re-enables
                                    // load-more.
                                    if(pageIndex > 1)
                                    {
                                        messageHandler.sendEmptyMessage(MSG_NO_MORE_DATA);
                                    }
                                    else
                                    {
                                        String msgContent = resultObj.getString("msg");
                                        Toast.makeText(PointUserListActivity.this, msgContent, Toast.LENGTH_SHORT).show();
                                        messageHandler.sendEmptyMessage(MSG_LOAD_FAILED);
                                    }
                                }
                            }
                        });
            }
        };
        // 开启刷新请求数据集新线程
        thread.start();
    }
}
