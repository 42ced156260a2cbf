/*
 * Shows a paged, pull-to-refresh feed of circle articles whose first two rows are empty
 * placeholders that the adapter fills with recommended circles and hot topics. Requests for
 * circles, topics, article pages and a scroll report each start on a new thread and post through
 * OkHttpManager. Their callbacks parse the JSON reply and pass the result as a message to one
 * Handler, which updates the adapter, the empty text and the refresh spinner. The page number,
 * loadMode, canLoadMore and the articles list are shared between the callbacks and the handler.
 * First display, retry, pull-to-refresh and a new-article broadcast all load from page 1, while
 * scrolling to the end loads the next page.
 */
package com.melmevex.edu.functionModule.main.circle.article;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleFeedAdapter;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleHotTopicAdapter;
import com.melmevex.edu.functionModule.main.circle.adapter.RecommendCircleAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleBean;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.functionModule.main.circle.bean.CircleTopic;
import com.melmevex.edu.functionModule.main.circle.bean.InterestCircle;
import com.melmevex.edu.functionModule.main.circle.controls.SpaceItemDecoration;
import com.melmevex.edu.functionModule.main.circle.listener.EndlessRecyclerOnScrollListener;
import com.melmevex.edu.util.AppConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页面文章item
 */
public class ArticleListFragment2 extends LazyFragment {

    private static final String TAG =ArticleListFragment2.class.getSimpleName();   //类名
    /**
     * Sent when a first-page article request returns a non-200 status. The handler then resets the
     * list to just the two header placeholders.
     */
    private static final int MSG_NO_ARTICLES = 0;           //当前没有更多文章   --->   主页面加载或者刷新
    /**
     * The message codes here are only compared inside handleMessage. They, 3104 and
     * MSG_LOAD_MORE_FAILED are all distinct values, which is all the dispatch relies on.
     */
    private static final int MSG_CIRCLES_LOADED = 1804271422; //推荐圈子列表加载成功
    private static final int MSG_CIRCLES_FAILED = 1804271423; //推荐圈子列表加载失败
    private static final int MSG_TOPICS_LOADED= 1802071321;   //首页热门话题
    private static final int MSG_TOPICS_FAILED= 1804271424;   //首页热门失败
    /**
     * When this message arrives, scrollReported is set so onScrolled stops calling reportScroll.
     */
    private static final int MSG_SCROLL_REPORTED = 1812111420;   //滑动统计
    private static final int MSG_SCROLL_FAILED = 1812111421;   //滑动统计失败

    /**
     * page starts at 1. It is reset to 1 on refresh, on retry, on first display, on a new-article
     * broadcast and in onDestroy, and is incremented only by load-more.
     */
    private int page = 1;                                   //当前页码
    /**
     * Holds the article count of the first page, taken before the two placeholders are inserted.
     * It is set only in the page < 2 branch and is used to compute where later pages start in the
     * adapter.
     */
    private int pageSize = 0;                               //该页的条目数
    /**
     * Built in createHandler, which runs from onCreateView on the main thread. The no-argument
     * Handler binds to that thread's Looper, so handleMessage and every posted runnable run on the
     * UI thread.
     */
    private Handler handler = null;                         //Handler
    private TextView emptyText;                             //空数据提示

    /**
     * Backs articleAdapter. Indexes 0 and 1 are empty ArticleBean rows for the circle and topic
     * headers, and real articles start at index 2. A first-page result replaces this list object
     * with the fetched list, so the new list is handed to the adapter again through setArticles.
     */
    private List<ArticleBean> articles;                     //首页文章数据
    /**
     * Rebuilt for each successful article reply and passed as msg.obj. After a first-page reply
     * the handler adopts this same list as articles.
     */
    private List<ArticleBean> fetchedArticles;              //用于分页加载圈子文章


    /**
     * Holds the last non-empty or empty list delivered by MSG_CIRCLES_LOADED. Only a non-empty
     * list is pushed to the adapter.
     */
    private List<InterestCircle> circles;                   //圈子数据
    /**
     * Filled inside the request callback and handed to the handler in one message.
     */
    private List<InterestCircle> fetchedCircles;            //本次加载的圈子列表

    private RecommendCircleAdapter circleAdapter;           //圈子对象

    /**
     * Holds the last topic list received by the handler. topicsFetched is the list built by the
     * callback that produces it.
     */
    private List<CircleTopic> topicsCache;                  //话题
    private List<CircleTopic> topicsFetched;                //话题
    private CircleHotTopicAdapter topicAdapter;

    private CircleFeedAdapter articleAdapter;
    private RecyclerView recyclerView;
    private View headerView = null;
    /**
     * Also read by onScrolled to find the first visible position for the scroll report.
     */
    private LinearLayoutManager layoutManager;              // 布局管理器

    //模块滑动事件统计开关标识
    private boolean scrollReported = false ;

    //文章item的上拉加载框(是否还可以加载更多)
    private int loadMode = AppConstants.OPTION_ZERO;
    /**
     * Once loadMode equals this, loadMore requests nothing more until a pull-to-refresh or a
     * new-article broadcast sets it back to OPTION_ZERO.
     */
    private int LOAD_MODE_END = AppConstants.OPTION_TWO;
    private SwipeRefreshLayout refreshLayout ;
    /**
     * Made visible by a failed article request while the list holds fewer than three rows, and
     * hidden by any successful reply.
     */
    private LinearLayout noNetLayout ;
    private TextView noNetRetry ;
    /**
     * This gate stops a second load-more request while one is in flight. It is cleared in loadMore
     * and set back to true by the handler branches for article results, no articles and
     * load-more failure, and by a failed request.
     */
    private boolean canLoadMore = true;
    /**
     * Sent when a request made while page is above 1 returns a non-200 status. The handler treats
     * this as the end of the feed.
     */
    private static final int MSG_LOAD_MORE_FAILED = 1809271450;

    /**
     * The receiver is registered here rather than in onCreateView, so it stays registered while
     * the view is reused. It is paired with unregisterReceiver in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册文章列表广播
        registerArticleReceiver();
    }

    /**
     * 文章刷新广播
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        // On a registered receiver this runs on the main thread. Only the article list is
        // reloaded, not circles or topics.
        @Override
        public void onReceive(Context context, Intent intent) {

            // 广播到达,表示文章列表又刷新过了
            page = 1;
            // Resetting page first makes the handler treat the reply as a first page, so it
            // replaces the list instead of appending to it.
            loadMode = AppConstants.OPTION_ZERO;
            loadArticlePage(page);
        }
    };

    private void registerArticleReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with exactly this action string reach refreshReceiver.
        intentFilter.addAction("CIRCLE_NEW_ARTICLE_BROADCASTRECEIVER");
        // The receiver is registered on the host activity, so onDestroy must unregister it through
        // getActivity as well.
        getActivity().registerReceiver(refreshReceiver, intentFilter);
    }


    /**
     * rootView is inherited from LazyFragment. The view, handler, adapter and list are created
     * only on the first call, and later calls return the same view with its data intact.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // 复用已创建的根布局
        if( rootView == null ){
            rootView = inflater.inflate(R.layout.circle_fragment_article_recycler_new_item, container, false );
            // createHandler must run before bindViews, because bindViews installs refresh, retry
            // and scroll listeners that post to handler.
            page = 1;
            createHandler();
            bindViews(rootView);
        }

        // A View can have only one parent, and adding it to a new container while it is still
        // attached would throw. Detaching it from the old container first lets the reused view be
        // returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if( parent != null ){
            parent.removeView( rootView );
        }

        return rootView;

    }

    private void bindViews(View view) {

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.circle_country_article_recyclerview);   //首页recyclerView对象
        emptyText = (TextView) view.findViewById(R.id.circle_article_empty);
        noNetLayout = (LinearLayout) view.findViewById(R.id.nonet_layout);
        noNetRetry = (TextView) view.findViewById(R.id.nonet_refresh);

        //首页初始化
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the RecyclerView does not pass its scrolls to the
        // SwipeRefreshLayout. The pull gesture is then governed by the OnChildScrollUpCallback set
        // below.
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // 设置item之间的间隔
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.circle_article_list_tom_margin);
        HashMap<String, Integer> spaceConfig = new HashMap<>();
        spaceConfig.put("bottom_decoration", spacingInPixels);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spaceConfig));

        //首页文章刷新对象
        articles = new ArrayList<>();

        // The adapter receives this same list instance, so the placeholder rows added later on
        // first display or retry are visible to it.
        articleAdapter = new CircleFeedAdapter(getActivity(), articles);
        recyclerView.setAdapter(articleAdapter);

        // The retry button repeats the first-display sequence. It shows the spinner, reloads
        // circles and topics, and requests page 1.
        noNetRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is posted to the view's queue instead of being made directly, so the
                // spinner change runs after the current click dispatch.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });

                page = 1;
                // Two empty rows give the adapter places for the circle and topic headers before
                // any reply arrives. If the list already had rows, those stay until the first-page
                // reply clears it.
                articles.add(new ArticleBean());
                articles.add(new ArticleBean());
                // This is the same display mode the handler sets whenever it installs a list that
                // starts with the header placeholders.
                articleAdapter.setDisplayMode(AppConstants.CHOICE_TWO);
                articleAdapter.setArticles(articles);
                loadCircleList();
                loadTopicList();
                loadArticlePage(page);

            }
        });
        setupSwipeRefresh();
    }


    /**
     * Sets how the pull-to-refresh spinner looks, decides when a pull is allowed, defines what a
     * refresh reloads, and wires the end-of-list load-more.
     */
    private void setupSwipeRefresh() {

        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // Converts 24 dp to pixels for the current screen. For example, at a density of 2.0 this
        // gives 48 px for the spinner's end offset.
        int preferredProgressViewOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        refreshLayout.setProgressViewOffset(false, 0, preferredProgressViewOffset);
        // Returning true tells SwipeRefreshLayout that the list can still scroll up, which blocks
        // the pull. A refresh can start only when item 0 is fully visible. If item 0 is partly cut
        // off, the first completely visible position is 1 or NO_POSITION (-1), so the pull is
        // blocked.
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                boolean shouldBlocked = false;
                if (recyclerView != null) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int completelyVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition();
                    shouldBlocked = completelyVisibleItemPosition != 0;
                }
                return shouldBlocked;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once and the reload waits 500 ms on the handler.
                // Because the runnable is posted to handler, onDestroy can cancel it.
                refreshLayout.setRefreshing(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // loadMode is reset along with page, so a feed that had reached its end
                        // can be paged again after a refresh.
                        page = 1;
                        loadMode = AppConstants.OPTION_ZERO;
                        loadCircleList();
                        loadTopicList();
                        loadArticlePage(page);
                    }
                }, 500);
            }
        });

        //文章列表上拉监听
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(getContext()) {
            @Override
            protected void loadMore(int currentPage, int totalPage) {
                // If loadMode is already LOAD_MODE_END, no request is posted. canLoadMore then
                // stays false until a later article reply, a failure or a no-articles message sets
                // it back to true.
                if (canLoadMore) {
                    canLoadMore = false;
                    if (articleAdapter != null && loadMode != LOAD_MODE_END) {
                        // This shows the adapter's loading footer state. The handler sets it back
                        // to OPTION_ZERO when results arrive.
                        articleAdapter.setLoadState(AppConstants.OPTION_ONE);
                    }
                    if (loadMode != LOAD_MODE_END) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // page is incremented inside the delayed runnable on the main
                                // thread. A failed request rolls it back, so the next load-more
                                // asks for the same page again.
                                page++;
                                loadArticlePage(page);
                            }
                        }, 500);

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //第一个可见条目位置超过3时上报一次滑动统计
                if (layoutManager instanceof LinearLayoutManager && layoutManager.findFirstVisibleItemPosition() > 3 && scrollReported == false) {
                    reportScroll();
                }

            }
        });

    }

    /**
     * This is a visibility hook from LazyFragment. It loads data on the first time the fragment
     * becomes visible rather than when it is created.
     */
    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (visible) {
            // After the first load starts, the list holds at least the two placeholders. Later
            // visibility changes therefore see a size of 2 or more and do not reload.
            if (articles == null || articles.size() == 0) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });

                page = 1;
                articles.add(new ArticleBean());
                articles.add(new ArticleBean());
                articleAdapter.setDisplayMode(AppConstants.CHOICE_TWO);
                articleAdapter.setArticles(articles);
                loadCircleList();
                loadTopicList();
                loadArticlePage(page);
            }
        }
    }


    /**
     * 刷新完成
     */
    private void stopRefreshing() {
        // setRefreshing(false) is called only when the spinner is actually running.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 显示无网络布局
     */
    private void showNoNetwork() {
        // The layout is shown only when both the no-network layout and its retry button were found
        // in the inflated view.
        if (noNetLayout != null && noNetRetry != null) {
            noNetLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 隐藏无网络布局
     */
    private void hideNoNetwork() {
        if (noNetLayout != null && noNetRetry != null) {
            noNetLayout.setVisibility(View.GONE);

        }
    }

    /**
     * 创建Handler
     */
    private void createHandler() {

        // Every network reply reaches the UI through this handler. That keeps adapter and view
        // changes on the main thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A reply that arrives after onDestroy finds the fragment gone and is dropped.
                if (!isAdded()) {
                    return;
                }
                // Any message stops the spinner, including circle, topic and scroll-report
                // messages. The first reply to arrive after a refresh ends it.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }


                /**
                 * 文章列表消息体
                 */
                if (msg.what == 3104) {
                    // The load-more gate is reopened before the result is checked, so an empty
                    // page still allows another attempt.
                    canLoadMore = true;
                    if (articleAdapter != null) {
                        articleAdapter.setLoadState(AppConstants.OPTION_ZERO);
                    }
                    List<ArticleBean> tempArticls = (List<ArticleBean>) msg.obj;
                    // An empty or null page shows a toast and leaves the list and the adapter
                    // untouched.
                    if (tempArticls == null || tempArticls.size() <= 0) {
                        if (articles == null) {   //如果第一次就加载不出来，就显示空
                            emptyText.setVisibility(View.VISIBLE);
                        }

                        Toast.makeText(getActivity(), getString(R.string.circle_refresh_data_is_gone), Toast.LENGTH_SHORT).show();
                        return;

                    }
                    int count = tempArticls.size();

                    // This reads the page field at handling time, not the page number the request
                    // was sent with. Any page below 2 counts as a first load.
                    if (page < 2) {
                        articles.clear();
                        pageSize = tempArticls.size();
                        // For example, 10 fetched articles give a pageSize of 10 and, after the
                        // two inserts, a 12-row list. The articles then sit at indexes 2 through
                        // 11.
                        tempArticls.add(0, new ArticleBean());  //用来放置推荐圈子和热门话题
                        tempArticls.add(1, new ArticleBean());

                        articles = tempArticls;
                        articleAdapter.setDisplayMode(AppConstants.CHOICE_TWO);
                        articleAdapter.setArticles(articles);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    } else {
                        // Later pages are appended to the adapter's list, so only the inserted
                        // range needs to be notified.
                        articles.addAll(tempArticls);
                        // Worked example of this offset: with pageSize 10 and page 2, index is 10
                        // and the notified range starts at 12, for count items. pageSize comes
                        // only from the first page, so the offset assumes every page has that many
                        // articles.
                        int index = (page - 1) * pageSize;
                        articleAdapter.notifyItemRangeInserted(index + 2, count);   //通知新插入的数据
                    }

                } else if (msg.what == MSG_LOAD_MORE_FAILED) {
                    canLoadMore = true;
                    if (articleAdapter != null) {
                        // Entering end mode stops loadMore from posting further requests, and the
                        // adapter is given the same value as its load state.
                        loadMode = LOAD_MODE_END;
                        articleAdapter.setLoadState(LOAD_MODE_END);
                    }
                } else if (msg.what == MSG_NO_ARTICLES) {
                    canLoadMore = true;
                    articles.clear();
                    articles.add(0, new ArticleBean());    //用来放置推荐圈子
                    articles.add(1, new ArticleBean());

                    articleAdapter.setDisplayMode(AppConstants.CHOICE_TWO);
                    articleAdapter.setArticles(articles);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);

                } else if (msg.what == MSG_CIRCLES_LOADED) {
                    circles = (List<InterestCircle>) msg.obj;
                    // A null or empty circle list leaves whatever the header already shows.
                    if (circles != null && circles.size() >= 1) {
                        if (articleAdapter != null) {
                            articleAdapter.showCircleList(circles);
                        }
                    }

                } else if (msg.what == MSG_CIRCLES_FAILED) {

                } else if (msg.what == MSG_TOPICS_LOADED) {
                    topicsCache = (List<CircleTopic>) msg.obj;
                    // Like the circle branch, this updates the header only when at least one topic
                    // arrived.
                    if (topicsCache != null && topicsCache.size() >= 1) {
                        if (articleAdapter != null) {
                            articleAdapter.showTopicList(topicsCache);
                        }
                    }
                } else if (msg.what == MSG_TOPICS_FAILED) {

                } else if (msg.what == MSG_SCROLL_REPORTED) {
                    // From now on, onScrolled no longer calls reportScroll.
                    scrollReported = true;
                } else if (msg.what == MSG_SCROLL_FAILED) {

                }

            }
        };
    }

    /**
     * 构建只含一个空文章的占位列表
     *
     * @return
     */
    private List<ArticleBean> buildPlaceholderArticles() {

        // Builds a single-entry list whose organisation name, content and first image are
        // explicitly null.
        List<ArticleBean> placeholder = new ArrayList<>();
        ArticleBean placeholderArticle = new ArticleBean();
        placeholderArticle.setOrgName(null);
        placeholderArticle.setContent(null);
        placeholderArticle.setImage1(null);
        placeholder.add(placeholderArticle);
        return placeholder;
    }

    /**
     * Empties both the disk cache and the memory cache of the shared Universal Image Loader
     * instance.
     */
    private void clearImageCache() {
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    private void ignoreView(View view) {

    }

    /**
     * 获取推荐圈子列表
     */

    private void loadCircleList() {
        // 首页获取圈子列表
        new Thread() {
            // The login user is read on this worker thread. Its uid and orgId identify the member
            // and the organisation whose circles are requested.
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                String orgId = Utils.getLoginUser(getActivity()).get("orgId").toString();   //机构id
                // The request address is obtained from Utils.getServerAddress, which is given the
                // activity and a literal address string.
                String serverUrl = Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/GIeduIM/getCircleList");

                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("type", String.valueOf(4));
                params.put("orgId", orgId);

                // The success callback only builds a list and sends a message. All UI changes
                // happen in handleMessage.
                OkHttpManager.postAsync(serverUrl, params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // A non-200 status sends MSG_CIRCLES_FAILED, which only stops the spinner.
                        if (status == 200) {
                            fetchedCircles = new ArrayList<>();
                            JSONArray data = jsonObject.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jobj = (JSONObject) data.get(i);
                                InterestCircle circle = new InterestCircle();
                                // Fields read with an empty default go through Integer.parseInt.
                                // If the value is missing and the empty default comes back,
                                // parseInt throws NumberFormatException, which leaves
                                // requestSuccess, and no message is sent.
                                String id = Utils.getJsonDataFromField(jobj, "circleId", "");
                                circle.setId(Integer.parseInt(id));
                                circle.setName(Utils.getJsonDataFromField(jobj, "name", ""));
                                circle.setHeadImg(Utils.getJsonDataFromField(jobj, "headImg", ""));
                                circle.setSummary(Utils.getJsonDataFromField(jobj, "summary", ""));
                                circle.setBackImg(Utils.getJsonDataFromField(jobj, "backImg", ""));
                                circle.setMemberName(Utils.getJsonDataFromField(jobj, "memberName", ""));
                                circle.setArticleName(Utils.getJsonDataFromField(jobj, "articleName", ""));
                                // Count-like fields use "0" as their default, so when absent they
                                // parse to 0 instead of throwing.
                                circle.setIsShow(Integer.parseInt(Utils.getJsonDataFromField(jobj, "isShow", "0")));
                                circle.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(jobj, "createdTime", "")));
                                circle.setOrgId(Integer.parseInt(Utils.getJsonDataFromField(jobj, "orgId", "")));
                                circle.setArticleNum(Integer.parseInt(Utils.getJsonDataFromField(jobj, "articleNum", "0")));
                                circle.setMemberNum(Integer.parseInt(Utils.getJsonDataFromField(jobj, "memberNum", "0")));

                                fetchedCircles.add(circle);
                            }

                            Message msg = new Message();
                            msg.what = MSG_CIRCLES_LOADED;
                            msg.obj = fetchedCircles;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(MSG_CIRCLES_FAILED);
                        }
                    }
                });

            }
        }.start();
    }



    //线程获取话题列表
    private void loadTopicList() {

        new Thread() {
            // Same thread-plus-async-post pattern as loadCircleList, but only uid and orgId are
            // sent for topics.
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();   //当前登录用户的uid
                String orgId = Utils.getLoginUser(getActivity()).get("orgId").toString();   //机构id
                String serverUrl = Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/GIeduIM/getTopicList");
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("orgId", orgId);
                OkHttpManager.postAsync(serverUrl, params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                        Log.d(TAG, result);
                        // A new list is created before the status check. On a non-200 status it is
                        // simply discarded.
                        topicsFetched = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            JSONArray data = jsonObject.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jobj = (JSONObject) data.get(i);
                                CircleTopic topic = new CircleTopic();
                                String id = Utils.getJsonDataFromField(jobj, "topicId", "");
                                topic.setTopicId(Integer.parseInt(id));
                                topic.setKeywords(Utils.getJsonDataFromField(jobj, "keywords", ""));
                                topic.setHeadImg(Utils.getJsonDataFromField(jobj, "headimg", ""));
                                String articlenums = Utils.getJsonDataFromField(jobj, "articlenums", "");
                                // articlenums defaults to an empty string, so a topic without it
                                // makes parseInt throw and drops the whole reply.
                                topic.setArticleNums(Integer.parseInt(articlenums));

                                topic.setHot(Utils.getJsonDataFromField(jobj, "hot", ""));
                                topic.setSummary(Utils.getJsonDataFromField(jobj, "summary", ""));
                                topic.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(jobj, "createdTime", "")));
                                topicsFetched.add(topic);

                            }


                            Message msg = new Message();
                            msg.what = MSG_TOPICS_LOADED;
                            msg.obj = topicsFetched;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(MSG_TOPICS_FAILED);
                        }
                    }
                });

            }
        }.start();
    }


    /**
     * 向服务器申请圈子文章
     */
    private void loadArticlePage(final int page) {
        //获取圈子分页接口
        new Thread() {
            // The page parameter shadows the field. The callbacks use it as the page that was
            // actually requested and reach the field through ArticleListFragment2.this.page.
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();   //当前登录用户的uid
                String orgId = Utils.getLoginUser(getActivity()).get("orgId").toString();   //机构id
                String serverUrl = Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/GIeduIM/getArticleList");//获取服务器地址

                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                // targetUid is sent with the same value as uid, and circleId is fixed at "0".
                params.put("targetUid", uid);
                params.put("orgId", orgId);
                params.put("type", String.valueOf(3104));
                params.put("circleId", "0");
                params.put("page", String.valueOf(page));

                OkHttpManager.postAsync(serverUrl, params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A failed request always reopens the load-more gate, whichever page it
                        // was for.
                        canLoadMore = true;
                        // Rollback happens only if no newer request has moved the field. For
                        // example, a failed page 3 with the field still at 3 sets it to 2, so the
                        // next load-more asks for 3 again. If a refresh has already reset the
                        // field to 1, it is left alone.
                        if (page > 1 && ArticleListFragment2.this.page == page) {
                            ArticleListFragment2.this.page = page - 1;
                        }
                        if (articleAdapter != null) {
                            articleAdapter.setLoadState(AppConstants.OPTION_THREE);
                            // A size below 3 means only the two placeholder rows, or fewer, are
                            // present. The no-network layout is then shown instead of an empty
                            // feed.
                            if (articles.size() < 3) {
                                showNoNetwork();
                            }
                        }
                        stopRefreshing();
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {

                        Log.d(TAG, result);
                        // Any server reply, even one with a non-200 status, hides the no-network
                        // layout.
                        hideNoNetwork();
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            fetchedArticles = new ArrayList<>();
                            JSONArray data = jsonObject.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jobj = (JSONObject) data.get(i);
                                ArticleBean article = new ArticleBean();
                                article.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(jobj, "articleId", "")));
                                article.setCircleId(Integer.parseInt(Utils.getJsonDataFromField(jobj, "circleId", "")));
                                article.setComments(Integer.parseInt(Utils.getJsonDataFromField(jobj, "comments", "")));
                                article.setContent(Utils.getJsonDataFromField(jobj, "content", ""));
                                article.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(jobj, "createdTime", "")));
                                article.setImage1(Utils.getJsonDataFromField(jobj, "image1", ""));
                                article.setImage2(Utils.getJsonDataFromField(jobj, "image2", ""));
                                article.setImage3(Utils.getJsonDataFromField(jobj, "image3", ""));
                                article.setImage4(Utils.getJsonDataFromField(jobj, "image4", ""));
                                article.setImage5(Utils.getJsonDataFromField(jobj, "image5", ""));
                                article.setImage6(Utils.getJsonDataFromField(jobj, "image6", ""));
                                article.setImage7(Utils.getJsonDataFromField(jobj, "image7", ""));
                                article.setImage8(Utils.getJsonDataFromField(jobj, "image8", ""));
                                article.setImage9(Utils.getJsonDataFromField(jobj, "image9", ""));
                                article.setIsTop(Integer.parseInt(Utils.getJsonDataFromField(jobj, "isTop", "")));
                                article.setPermission(Integer.parseInt(Utils.getJsonDataFromField(jobj, "permission", "")));
                                article.setShares(Integer.parseInt(Utils.getJsonDataFromField(jobj, "shares", "0")));
                                article.setThumbs(Integer.parseInt(Utils.getJsonDataFromField(jobj, "thumbs", "0")));
                                article.setHits(Integer.parseInt(Utils.getJsonDataFromField(jobj, "hits", "0")));
                                article.setUid(Integer.parseInt(Utils.getJsonDataFromField(jobj, "uid", "")));
                                article.setAnonymous(Integer.parseInt(Utils.getJsonDataFromField(jobj, "anonymous", "0")));
                                article.setArticleType(Integer.parseInt(Utils.getJsonDataFromField(jobj, "articleType", "0")));
                                article.setUpdatedTime(Integer.parseInt(Utils.getJsonDataFromField(jobj, "updatedTime", "")));
                                article.setTrueName(Utils.getJsonDataFromField(jobj, "trueName", ""));
                                article.setSex(Integer.parseInt(Utils.getJsonDataFromField(jobj, "sex", "")));
                                article.setHeadImg(Utils.getJsonDataFromField(jobj, "headImg", ""));
                                article.setOrgName(Utils.getJsonDataFromField(jobj, "orgName", ""));
                                article.setCircleName(Utils.getJsonDataFromField(jobj, "circleName", ""));
                                article.setIsThumb(Integer.parseInt(Utils.getJsonDataFromField(jobj, "isThumb", "")));
                                // getJSONArray throws JSONException when userList is absent. The
                                // exception leaves requestSuccess, so the whole page is dropped
                                // and no message is sent.
                                JSONArray userList = jobj.getJSONArray("userList");
                                List<ArticleUserBean> userList2 = new ArrayList<>();
                                for (int k = 0; k < userList.length(); k++) {
                                    JSONObject jobUser = (JSONObject) userList.get(k);

                                    ArticleUserBean userBean = new ArticleUserBean();
                                    userBean.setUid(Integer.parseInt(Utils.getJsonDataFromField(jobUser, "uid", "")));
                                    userBean.setUserName(Utils.getJsonDataFromField(jobUser, "userName", ""));
                                    userBean.setTrueName(Utils.getJsonDataFromField(jobUser, "trueName", ""));
                                    userBean.setSex(Integer.parseInt(Utils.getJsonDataFromField(jobUser, "sex", "")));
                                    userBean.setHeadImg(Utils.getJsonDataFromField(jobUser, "headImg", ""));
                                    userBean.setOrgName(Utils.getJsonDataFromField(jobUser, "orgName", ""));
                                    userList2.add(userBean);

                                }
                                article.setUserList(userList2);

                                fetchedArticles.add(article);

                            }

                            Message msg = new Message();
                            // The reply is tagged with the same code that was sent as the type
                            // parameter, which is the article branch in handleMessage.
                            msg.what = 3104;
                            msg.obj = fetchedArticles;
                            handler.sendMessage(msg);
                        } else {
                            // Whether a non-200 reply means end of feed or no articles at all
                            // depends on the page field when the reply arrives.
                            if (ArticleListFragment2.this.page > 1) {
                                handler.sendEmptyMessage(MSG_LOAD_MORE_FAILED);
                            } else {
                                handler.sendEmptyMessage(MSG_NO_ARTICLES);
                            }

                        }
                    }
                });
            }
        }.start();

    }


    /**
     * 上报滚动事件
     */
    private void reportScroll() {
        // 发送到服务器

        new Thread() {
            // Sends only the uid. A 200 status is what turns scrollReported on through
            // MSG_SCROLL_REPORTED.
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();   //当前登录用户的uid

                String serverUrl = Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/GIeduIM/statistics/scroll");//获取服务器地址

                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);


                OkHttpManager.postAsync(serverUrl, params, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {


                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        // A non-200 status sends MSG_SCROLL_FAILED, which leaves scrollReported
                        // false so a later scroll reports again.
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            handler.sendEmptyMessage(MSG_SCROLL_REPORTED);
                        } else {
                            handler.sendEmptyMessage(MSG_SCROLL_FAILED);
                        }
                    }
                });

            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in onCreate on the same activity.
        getActivity().unregisterReceiver(refreshReceiver);

        // This drops pending delayed refresh and load-more runnables and any queued messages, so
        // none run after destroy. Messages sent later by replies are dropped in handleMessage.
        handler.removeCallbacksAndMessages(null);
        // page and canLoadMore go back to their initial values along with the cleared handler
        // queue.
        page = 1;
        canLoadMore = true;
    }

}
