/*
 * Runs the circle home feed: a paged article list whose adapter also carries recommended users,
 * interest circles and hot topics, each fetched for the logged-in user's uid and orgId. Every
 * request runs on a new Thread through OkHttpManager.postAsync; the success callback parses the
 * JSON reply and posts a Message to the Handler built in initHandler, and handleMessage updates
 * the adapter and views. The fields page, listState, canLoadMore, firstPageSize and the articles
 * list are shared by the swipe and scroll listeners, the request callbacks and the handler.
 * onCreate registers the new-article receiver, onCreateView must build the handler and views
 * before the first load, and onDestroy unregisters the receiver and drops pending handler work.
 */
package com.melmevex.edu.functionModule.main.circle.article;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleFeedAdapter;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleHotTopicAdapter;
import com.melmevex.edu.functionModule.main.circle.adapter.RecommendCircleAdapter;
import com.melmevex.edu.functionModule.main.circle.adapter.RecommendUserAdapter;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleInterestActivity;
import com.melmevex.edu.functionModule.main.circle.activitys.CircleSearchTopicActivity;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleBean;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.functionModule.main.circle.bean.CircleTopic;
import com.melmevex.edu.functionModule.main.circle.bean.CircleUserBean;
import com.melmevex.edu.functionModule.main.circle.bean.InterestCircle;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.functionModule.main.circle.listener.EndlessRecyclerOnScrollListener;
import com.melmevex.edu.util.AppConstants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment holds its content in the inherited rootView field. The first article load starts
 * from onVisibilityChanged, not from onCreate or onCreateView, so nothing is requested until the
 * fragment is shown.
 */
public class CircleHomeFragment extends LazyFragment {

    private static final String TAG = CircleHomeFragment.class.getSimpleName();
    /**
     * These values are the Handler's what codes. Each loader sends one of them, and handleMessage
     * branches on it; a loaded article page instead uses the literal 3102. The codes must stay
     * distinct from each other and from 3102, or the handler would take the wrong branch.
     */
    private static final int MSG_RECOMMEND_USERS = 1802051831;
    private static final int MSG_TOPICS = 1802071321;
    private static final int MSG_RECOMMEND_USERS_FAILED = 1803301410;
    private static final int MSG_CIRCLES = 1804271422;
    private static final int MSG_CIRCLES_FAILED = 1804271423;
    private static final int MSG_TOPICS_FAILED = 1804271424;
    private static final int MSG_ARTICLES_EMPTY = 0;
    private static final int MSG_ARTICLES_NO_MORE = 1809271450;

    private static final int MSG_SCROLL_STAT_OK = 1812111420;
    private static final int MSG_SCROLL_STAT_FAILED = 1812111421;

    /**
     * Page number of the newest article request. A load-more raises it before the request is sent,
     * requestFailure lowers it again, and the handler reads it to decide whether to replace the
     * list (page below 2) or append to it.
     */
    private int page = 1;
    /**
     * Count of articles in the first page's reply, taken before the header row is added. The
     * handler uses it to work out where each later page is inserted.
     */
    private int firstPageSize = 0; //第一页的数据量

    /**
     * Created once, in initHandler during the first onCreateView, on the thread that calls it.
     * Every request callback and delayed runnable posts through this field, so it must exist
     * before any load starts.
     */
    private Handler handler = null;

    private LinearLayout noNetLayout;
    private TextView noNetRefresh;
    private TextView emptyView;

    /**
     * Each pair holds the list last handed to the adapter and the list last built by a request
     * callback. handleMessage reads the list from msg.obj, so the fetched fields only keep the
     * most recent build.
     */
    private List<CircleUserBean> recommendUsers;
    private List<CircleUserBean> fetchedRecommendUsers;
    private List<InterestCircle> circles;
    private List<InterestCircle> fetchedCircles;
    private List<CircleTopic> topics;
    private List<CircleTopic> fetchedTopics;
    /**
     * Backing list for articleAdapter. Row 0 holds a blank ArticleBean used as the header slot.
     * The first page replaces the list object, and later pages are appended to it.
     */
    private List<ArticleBean> articles;
    private List<ArticleBean> fetchedArticles;

    private PullToRefreshScrollView scrollView;
    private TextView subtitleText;
    private TextView titleText;
    private TextView hintText;
    private Button interestButton;
    private Button searchButton;
    private RecyclerView userRecycler;
    private RecommendUserAdapter userAdapter;
    private RecyclerView circleRecycler;
    private RecommendCircleAdapter circleAdapter;
    private RecyclerView topicRecycler;
    private TextView countText;
    private CircleHotTopicAdapter topicAdapter;
    private RecyclerView articleRecycler;
    private CircleFeedAdapter articleAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int itemCount;


    private View unusedView = null;
    private LinearLayoutManager layoutManager;
    /**
     * Becomes true only when the scroll statistics request returns status 200. Until then, each
     * scroll event whose first visible row is past index 3 starts another reportScroll.
     */
    private boolean statisticsReported = false;
    // 列表加载动画状态
    private int listState = AppConstants.OPTION_ZERO;//未加载
    private int endState = AppConstants.OPTION_TWO;//已经全部加载完毕
    private boolean canLoadMore = true;//是否允许加载数据


    /**
     * The receiver is registered here, against the host activity, so it is active from creation
     * until the matching unregister in onDestroy. getActivity() must be non-null at this point.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerArticleReceiver();
    }


    /**
     * A new-article broadcast reloads the feed from page 1, like a swipe refresh.
     */
    private BroadcastReceiver articleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Setting page to 1 before the load makes the handler take its replace branch.
            // Resetting listState lets load-more work again after the feed had ended.
            page = 1;
            listState = AppConstants.OPTION_ZERO;
            loadArticles(page);
        }
    };

    /**
     * The action string must match exactly what the broadcasting side sends. This registration and
     * the unregisterReceiver call in onDestroy must stay paired, because unregistering a receiver
     * that was never registered throws IllegalArgumentException.
     */
    private void registerArticleReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CIRCLE_NEW_ARTICLE_BROADCASTRECEIVER");
        getActivity().registerReceiver(articleReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView survives after its view hierarchy is destroyed, so inflation, handler creation
        // and view setup happen only on the first call. Later calls reuse the same views, adapter
        // and list state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.circle_fragment_article_recycler_new_item, container, false);
            page = 1;
            initHandler();
            initViews(rootView);
        }
        // A View can have only one parent. Detaching rootView from the container it was last added
        // to prevents an IllegalStateException when the framework attaches it again.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Finds the feed views, gives the RecyclerView a vertical LinearLayoutManager, and connects
     * the adapter to the empty articles list. It also wires the no-network retry text, then calls
     * setupSwipeRefresh, which needs articleRecycler and swipeRefreshLayout already bound.
     */
    private void initViews(View rootView) {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.mSwipeRefreshLayout);
        articleRecycler = ((RecyclerView) rootView.findViewById(R.id.circle_country_article_recyclerview));
        emptyView = ((TextView) rootView.findViewById(R.id.circle_article_empty));
        noNetLayout = ((LinearLayout) rootView.findViewById(R.id.nonet_layout));
        noNetRefresh = ((TextView) rootView.findViewById(R.id.nonet_refresh));
        articleRecycler.setHasFixedSize(true);
        // With nested scrolling off, the recycler does not pass its scroll to a scrolling parent,
        // so canChildScrollUp below is the only thing that gates the swipe gesture.
        articleRecycler.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        articleRecycler.setLayoutManager(layoutManager);

        // The list starts empty. onVisibilityChanged treats an empty list as never loaded and
        // starts the first request.
        articles = new ArrayList<>();
        articleAdapter = new CircleFeedAdapter(getActivity(), articles);
        articleRecycler.setAdapter(articleAdapter);

        // Retry from the no-network layout: it shows the spinner, adds a header row, and reloads
        // page 1. When the reply arrives, requestSuccess hides the no-network layout.
        noNetRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setRefreshing is posted to the layout's message queue so it runs after any
                // pending layout pass. Called directly, the spinner may not appear if the view has
                // not been measured yet.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                });

                page = 1;
                // A blank ArticleBean gives the adapter its header row while the request runs.
                // CHOICE_ONE is the display mode set on every path that resets the list.
                articles.add(new ArticleBean());
                articleAdapter.setDisplayMode(AppConstants.CHOICE_ONE);
                articleAdapter.setArticles(articles);
                loadArticles(page);
            }
        });

        setupSwipeRefresh();
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);

        // 24dp is converted to pixels for the spinner's end offset. At a density of 2.0 this is 48
        // px; at 3.0 it is 72 px.
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        swipeRefreshLayout.setProgressViewOffset(false, 0, offset);
        // The swipe gesture may start only while row 0 is fully visible.
        // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully shown, which also
        // counts as "can scroll up", so a pull does nothing then.
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                if (articleRecycler != null) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) articleRecycler.getLayoutManager();
                    int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstPosition != 0) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once, and the reload runs 500 ms later on the handler.
                // page and listState are reset inside that delayed run, just before loadArticles
                // is called.
                swipeRefreshLayout.setRefreshing(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        listState = AppConstants.OPTION_ZERO;
                        loadArticles(page);
                    }
                }, 500);
            }
        });

        // loadMore and onScrolled are called by EndlessRecyclerOnScrollListener. The context
        // passed is the fragment's current one.
        articleRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener(getContext()) {
            @Override
            protected void loadMore(int currentPage, int totalCount) {
                // canLoadMore stops more than one next-page request at a time. It goes back to
                // true when an article reply (3102, MSG_ARTICLES_NO_MORE or
                // MSG_ARTICLES_EMPTY) reaches the handler, when a request fails, or in onDestroy.
                if (canLoadMore) {
                    //动态加载数据
                    canLoadMore = false;
                    // Once listState equals endState, scrolling to the bottom neither shows the
                    // loading footer nor asks for another page. Only a swipe refresh or a
                    // new-article broadcast resets listState.
                    if (articleAdapter != null && listState != endState) {
                        // The loading footer is shown straight away. The request itself is delayed
                        // 500 ms below.
                        articleAdapter.setLoadState(AppConstants.OPTION_ONE);
                    }
                    if (listState != endState) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // page is raised inside the delayed runnable, right before the
                                // request. The field therefore names the in-flight page, which is
                                // what requestFailure checks before stepping it back.
                                page = page + 1;
                                loadArticles(page);
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 大于3上报阅读情况
                if (layoutManager instanceof LinearLayoutManager) {
                    // Reporting starts once the first visible position is 4 or more, meaning at
                    // least four rows, header included, are scrolled past. The flag stays false
                    // until the server returns 200.
                    if (layoutManager.findFirstVisibleItemPosition() > 3 && !statisticsReported) {
                        reportScroll();
                    }
                }
            }
        });
    }

    /**
     * When the fragment is shown with an empty list, the same start-up steps as the retry click
     * run: spinner, header row, then a page-1 load. If the list already has rows, becoming visible
     * again does not reload.
     */
    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible && (articles == null || articles.size() == 0)) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
            page = 1;

            articles.add(new ArticleBean());
            articleAdapter.setDisplayMode(AppConstants.CHOICE_ONE);
            articleAdapter.setArticles(articles);
            loadArticles(page);

        }

    }

    /**
     * Called from handleMessage on every message and from request failures. The isRefreshing check
     * makes repeat calls harmless.
     */
    private void stopRefresh() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 显示无网布局
     */
    private void showNoNet() {
        // The layout is only toggled when both the layout and its retry text were found in
        // rootView.
        if (noNetLayout != null && noNetRefresh != null) {
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏无网布局
     */
    private void hideNoNet() {
        if (noNetLayout != null && noNetRefresh != null) {
            noNetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * new Handler() binds to the looper of the calling thread. Since this runs from onCreateView,
     * messages are handled on the main thread, where the views can be changed. Every message first
     * hides the swipe spinner, including the statistics replies.
     */
    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopRefresh(); //隐藏刷新进度条
                // 3102 is the literal that loadArticles sends on a parsed 200 reply. It matches
                // the type value sent with the request.
                if (msg.what == 3102) {
                    canLoadMore = true;
                    if (articleAdapter != null) {
                        articleAdapter.setLoadState(AppConstants.OPTION_ZERO);
                    }
                    @SuppressWarnings("unchecked")
                    List<ArticleBean> fetchedArticles = (List<ArticleBean>) msg.obj;
                    if (fetchedArticles != null && fetchedArticles.size() > 0) {
                        // First page: the reply list becomes articles, with a blank header
                        // inserted at index 0. For example, a reply of 10 items gives
                        // firstPageSize 10 and a list of 11 rows. setArticles then points the
                        // adapter at the new list.
                        if (page < 2) {
                            articles.clear();
                            firstPageSize = fetchedArticles.size();
                            ArticleBean articleBean = new ArticleBean();
                            fetchedArticles.add(0, articleBean);
                            articles = fetchedArticles;

                            articleAdapter.setDisplayMode(AppConstants.CHOICE_ONE);
                            articleAdapter.setArticles(articles);

                            articleRecycler.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            // Later pages are appended to the same list object the adapter already
                            // holds. Only the inserted range is announced, so existing rows are
                            // not rebound.
                            articles.addAll(fetchedArticles);
                            int adapterPages = page - 1;
                            // With firstPageSize 10 and page 3, adapterPages is 2, position is 21,
                            // and the insert notice starts there. Row 0 is the header placeholder,
                            // and every later page is assumed to hold firstPageSize items.
                            int position = (firstPageSize * adapterPages) + 1;
                            articleAdapter.notifyItemRangeInserted(position, fetchedArticles.size());
                        }
                    } else {
                        // A 200 reply with an empty data array leaves the list as it is and shows
                        // a toast. This happens on the first page and on later pages alike.
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.circle_refresh_data_is_gone), Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.what == MSG_ARTICLES_NO_MORE) {
                    canLoadMore = true;//可以加载数据
                    if (articleAdapter != null) {
                        listState = endState;
                        articleAdapter.setLoadState(endState);
                    }
                } else if (msg.what == MSG_ARTICLES_EMPTY) {
                    canLoadMore = true;//可以加载数据
                    articles.clear();
                    ArticleBean articleBean = new ArticleBean();
                    articles.add(0, articleBean);
                    articleAdapter.setDisplayMode(AppConstants.CHOICE_ONE);
                    articleAdapter.setArticles(articles);
                    articleRecycler.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else if (msg.what == MSG_RECOMMEND_USERS) {
                    @SuppressWarnings("unchecked")
                    List<CircleUserBean> fetchedUsers = (List<CircleUserBean>) msg.obj;
                    recommendUsers = fetchedUsers;
                    if (recommendUsers != null && recommendUsers.size() >= 1 && articleAdapter != null) {
                        articleAdapter.showUserList(recommendUsers);
                    }
                } else if (msg.what == MSG_RECOMMEND_USERS_FAILED) {

                } else if (msg.what == MSG_CIRCLES) {
                    @SuppressWarnings("unchecked")
                    List<InterestCircle> fetchedCircles = (List<InterestCircle>) msg.obj;
                    circles = fetchedCircles;
                    if (circles != null && circles.size() >= 1 && articleAdapter != null) {
                        articleAdapter.showCircleList(circles);
                    }
                } else if (msg.what == MSG_CIRCLES_FAILED) {

                } else if (msg.what == MSG_TOPICS) {
                    @SuppressWarnings("unchecked")
                    List<CircleTopic> fetchedTopics = (List<CircleTopic>)msg.obj;
                    topics = fetchedTopics;
                    if (topics != null && topics.size() >= 1 && articleAdapter != null) {
                        articleAdapter.showTopicList(topics);
                    }
                } else if (msg.what == MSG_TOPICS_FAILED) {

                } else if (msg.what == MSG_SCROLL_STAT_OK) {
                    // 滑动的数据已经报告啦，这次就算啦
                    statisticsReported = true;
                } else if (msg.what == MSG_SCROLL_STAT_FAILED) {

                }
            }
        };
    }

    /**
     * Builds a one-item list whose organisation name, content and first image are null. The
     * (String) cast makes the call resolve to a setContent that takes a String.
     */
    private List<ArticleBean> buildPlaceholderList() {
        List<ArticleBean> data = new ArrayList<>();
        ArticleBean item1 = new ArticleBean();
        item1.setOrgName(null);
        item1.setContent((String)null);
        item1.setImage1(null);
        data.add(item1);
        return data;
    }

    private void bindUnusedView(View view) {

    }

    /**
     * Pull-down reloads all four sections, with articles starting from page 1. Pull-up asks for
     * the next article page. Both also start a PullRefreshTask, which ends the pull indicator
     * after a fixed second, whether or not the requests have finished.
     */
    private void initPullToRefresh() {
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                loadRecommendUsers();
                loadCircles();
                loadTopics();
                loadArticles(page);
                new PullRefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                page = page + 1;
                loadArticles(page);
                new PullRefreshTask().execute();
            }
        });
    }

    private void onLoadEmpty() {
    }

    /**
     * Posts uid and orgId from the login user map, read twice through Utils.getLoginUser. On a 200
     * reply the data array becomes CircleUserBeans sent as MSG_RECOMMEND_USERS; any other status
     * sends MSG_RECOMMEND_USERS_FAILED.
     */
    private void loadRecommendUsers() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                String orgId = Utils.getLoginUser(getActivity()).get("orgId").toString();
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                map.put("orgId", orgId);
                //组装数据信息
                String serverAddress = Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/IMServer/getRecommendUser");
                OkHttpManager.postAsync(serverAddress, map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {
                        // A failed request only hides the spinner; no failure message is sent to
                        // the handler.
                        stopRefresh();
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        hideNoNet();
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status"); //报文status
                        if (status == 200) {
                            fetchedRecommendUsers = new ArrayList<CircleUserBean>();
                            JSONArray json = jsonObject.getJSONArray("data");
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject itemJson = (JSONObject) json.get(i);
                                CircleUserBean user = new CircleUserBean();
                                // Fields parsed with an empty-string default, such as userId,
                                // userLevel and uOrgId, make Integer.parseInt throw
                                // NumberFormatException if that default comes back. The exception
                                // leaves requestSuccess through its throws clause before any
                                // message is sent.
                                user.setTableId(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "tableId", "0")));
                                user.setUserId(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "userId", "")));
                                user.setSex(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "uSex", "0")));
                                user.setUserLevel(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "userLevel", "")));
                                user.setBackImg(Utils.getJsonDataFromField(itemJson, "backImg", ""));
                                user.setTrueName(Utils.getJsonDataFromField(itemJson, "uTrueName", ""));
                                user.setUserName(Utils.getJsonDataFromField(itemJson, "uUserName", ""));
                                user.setOrgId(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "uOrgId", "")));
                                user.setHeadImg(Utils.getJsonDataFromField(itemJson, "uHeadImg", ""));
                                fetchedRecommendUsers.add(user);
                            }
                            Message msg = new Message();
                            msg.what = MSG_RECOMMEND_USERS;
                            msg.obj = fetchedRecommendUsers;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(MSG_RECOMMEND_USERS_FAILED);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Same request shape as loadRecommendUsers, with type 4 added. Each data entry becomes an
     * InterestCircle. Missing numeric fields with an empty default, such as circleId, createdTime
     * and orgId, fail parseInt in the same way.
     */
    private void loadCircles() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                String orgId = Utils.getLoginUser(getActivity()).get("orgId").toString();
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                map.put("orgId", orgId);
                map.put("type", String.valueOf(4));
                //组装数据信息
                String serverAddress = Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/IMServer/getCircleList");
                OkHttpManager.postAsync(serverAddress, map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {

                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status"); //报文status
                        if (status == 200) {
                            fetchedCircles = new ArrayList<InterestCircle>();
                            JSONArray json = jsonObject.getJSONArray("data");
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject itemJson = (JSONObject) json.get(i);
                                InterestCircle circle = new InterestCircle();
                                circle.setId(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "circleId", "")));
                                circle.setName(Utils.getJsonDataFromField(itemJson, "name", ""));
                                circle.setHeadImg(Utils.getJsonDataFromField(itemJson, "headImg", ""));
                                circle.setSummary(Utils.getJsonDataFromField(itemJson, "summary", ""));
                                circle.setBackImg(Utils.getJsonDataFromField(itemJson, "backImg", ""));
                                circle.setMemberName(Utils.getJsonDataFromField(itemJson, "memberName", ""));
                                circle.setArticleName(Utils.getJsonDataFromField(itemJson, "articleName", ""));
                                circle.setIsShow(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "isShow", "0")));
                                circle.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "createdTime", "")));
                                circle.setOrgId(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "orgId", "")));
                                circle.setArticleNum(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "articleNum", "0")));
                                circle.setMemberNum(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "memberNum", "0")));
                                fetchedCircles.add(circle);
                            }
                            Message msg = new Message();
                            msg.what = MSG_CIRCLES;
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

    /**
     * fetchedTopics is replaced before the status check. A non-200 reply therefore leaves it as a
     * fresh empty list and sends MSG_TOPICS_FAILED.
     */
    private void loadTopics() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                String orgId = Utils.getLoginUser(getActivity()).get("orgId").toString();
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                map.put("orgId", orgId);
                //组装数据信息
                String serverAddress = Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/IMServer/getTopicList");
                OkHttpManager.postAsync(serverAddress, map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {

                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        fetchedTopics = new ArrayList<CircleTopic>();
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status"); //报文status
                        if (status == 200) {
                            JSONArray json = jsonObject.getJSONArray("data");
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject itemJson = (JSONObject)json.get(i);
                                CircleTopic topic = new CircleTopic();
                                topic.setTopicId(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "topicId", "")));
                                topic.setKeywords(Utils.getJsonDataFromField(itemJson, "keywords", ""));
                                // The lowercase keys headimg and articlenums are read exactly as
                                // the server spells them, unlike the camel-case keys in the other
                                // parsers.
                                topic.setHeadImg(Utils.getJsonDataFromField(itemJson, "headimg", ""));
                                topic.setArticleNums(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "articlenums", "")));
                                topic.setHot(Utils.getJsonDataFromField(itemJson, "hot", ""));
                                topic.setSummary(Utils.getJsonDataFromField(itemJson, "summary", ""));
                                topic.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "createdTime", "")));
                                fetchedTopics.add(topic);
                            }
                            Message msg = new Message();
                            msg.what = MSG_TOPICS;
                            msg.obj = fetchedTopics;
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
     * Click handlers that open the interest-circle screen and the topic search screen, each
     * started from the host activity as context.
     */
    private View.OnClickListener interestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), CircleInterestActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), CircleSearchTopicActivity.class);
            startActivity(intent);
        }
    };

    /**
     * page is a final copy of the requested page number. The callbacks compare it with the live
     * CircleHomeFragment.this.page field, which later loads may change while this request is in
     * flight. circleId "0" and type 3102 are sent with every request.
     */
    private void loadArticles(final int page) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                String orgId = Utils.getLoginUser(getActivity()).get("orgId").toString();
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                map.put("orgId", orgId);
                map.put("type", String.valueOf(3102));
                map.put("circleId", "0");
                map.put("page", String.valueOf(page));
                //组装数据信息
                String serverAddress = Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/IMServer/getArticleList");
                OkHttpManager.postAsync(serverAddress, map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {
                        // OPTION_THREE marks the footer as failed. canLoadMore is reopened and the
                        // page field goes back, so the next scroll asks for the failed page again.
                        canLoadMore = true;
                        // Stepping back only happens when the field still names the failed page.
                        // For example, if page 3 fails while the field is 3, it becomes 2, and the
                        // next load-more asks for 3 again. If a refresh has already reset the
                        // field to 1, it is left alone; page 1 is never lowered.
                        if (page > 1 && CircleHomeFragment.this.page == page) {
                            CircleHomeFragment.this.page = page - 1;
                        }
                        if (articleAdapter != null) {
                            articleAdapter.setLoadState(AppConstants.OPTION_THREE);
                            // A list of fewer than two rows holds at most the header, so there is
                            // nothing to read. In that case the no-network layout is shown over
                            // the empty feed.
                            if (articles.size() < 2) {
                                showNoNet();
                            }
                        }
                        stopRefresh();
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        // Any reply, whatever its status, hides the no-network layout, since
                        // reaching the server proves the connection works.
                        hideNoNet();
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status"); //报文status
                        if (status == 200) {
                            fetchedArticles = new ArrayList<ArticleBean>();
                            JSONArray json = jsonObject.getJSONArray("data");
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject itemJson = (JSONObject)json.get(i);
                                ArticleBean article = new ArticleBean();
                                article.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "articleId", "")));
                                article.setCircleId(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "circleId", "")));
                                article.setComments(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "comments", "")));
                                article.setContent(Utils.getJsonDataFromField(itemJson, "content", ""));
                                article.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "createdTime", "")));
                                article.setImage1(Utils.getJsonDataFromField(itemJson, "image1", ""));
                                article.setImage2(Utils.getJsonDataFromField(itemJson, "image2", ""));
                                article.setImage3(Utils.getJsonDataFromField(itemJson, "image3", ""));
                                article.setImage4(Utils.getJsonDataFromField(itemJson, "image4", ""));
                                article.setImage5(Utils.getJsonDataFromField(itemJson, "image5", ""));
                                article.setImage6(Utils.getJsonDataFromField(itemJson, "image6", ""));
                                article.setImage7(Utils.getJsonDataFromField(itemJson, "image7", ""));
                                article.setImage8(Utils.getJsonDataFromField(itemJson, "image8", ""));
                                article.setImage9(Utils.getJsonDataFromField(itemJson, "image9", ""));
                                article.setIsTop(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "isTop", "")));
                                article.setPermission(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "permission", "")));
                                article.setShares(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "shares", "0")));
                                article.setThumbs(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "thumbs", "0")));
                                article.setHits(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "hits", "0")));
                                article.setUid(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "uid", "")));
                                article.setAnonymous(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "anonymous", "0")));
                                article.setArticleType(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "articleType", "0")));
                                article.setUpdatedTime(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "updatedTime", "")));
                                article.setTrueName(Utils.getJsonDataFromField(itemJson, "trueName", ""));
                                article.setSex(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "sex", "")));
                                article.setHeadImg(Utils.getJsonDataFromField(itemJson, "headImg", ""));
                                article.setOrgName(Utils.getJsonDataFromField(itemJson, "orgName", ""));
                                article.setCircleName(Utils.getJsonDataFromField(itemJson, "circleName", ""));
                                article.setIsThumb(Integer.parseInt(Utils.getJsonDataFromField(itemJson, "isThumb", "")));
                                //日志uidList
                                JSONArray uidJson = itemJson.getJSONArray("userList");
                                List<ArticleUserBean> users = new ArrayList<ArticleUserBean>();
                                for (int j = 0; j < uidJson.length(); j++) {
                                    JSONObject userItemJson = (JSONObject) uidJson.get(j);
                                    ArticleUserBean user = new ArticleUserBean();
                                    user.setUid(Integer.parseInt(Utils.getJsonDataFromField(userItemJson, "uid", "")));
                                    user.setUserName(Utils.getJsonDataFromField(userItemJson, "userName", ""));
                                    user.setTrueName(Utils.getJsonDataFromField(userItemJson, "trueName", ""));
                                    user.setSex(Integer.parseInt(Utils.getJsonDataFromField(userItemJson, "sex", "")));
                                    user.setHeadImg(Utils.getJsonDataFromField(userItemJson, "headImg", ""));
                                    user.setOrgName(Utils.getJsonDataFromField(userItemJson, "orgName", ""));
                                    users.add(user);
                                }
                                article.setUserList(users);
                                fetchedArticles.add(article);
                            }
                            Message msg = new Message();
                            msg.what = 3102;
                            msg.obj = fetchedArticles;
                            handler.sendMessage(msg);
                        } else if (CircleHomeFragment.this.page > 1) {
                            handler.sendEmptyMessage(MSG_ARTICLES_NO_MORE);
                        } else {
                            handler.sendEmptyMessage(MSG_ARTICLES_EMPTY);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Sends only uid. A 200 reply sends MSG_SCROLL_STAT_OK, which sets statisticsReported; any
     * other status, or a transport failure, leaves it false, so a later scroll reports again.
     */
    private void reportScroll() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                //组装数据信息
                String serverAddress = Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/IMServer/statistics/scroll");
                OkHttpManager.postAsync(serverAddress, map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {

                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status"); //报文status
                        if (status == 200) {
                            handler.sendEmptyMessage(MSG_SCROLL_STAT_OK);
                        } else {
                            handler.sendEmptyMessage(MSG_SCROLL_STAT_FAILED);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * position indexes articles, where row 0 is the header, and view is that row's layout, which
     * holds the like icon and count. Status 200 turns the icon on and adds one; 203 turns it grey
     * and removes one; 202 changes nothing. The server's msg text is shown as a toast for every
     * status.
     */
    private void likeArticle(final int position, final View view) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", uid);
                map.put("articleId", String.valueOf(articles.get(position).getArticleId()));
                map.put("articleCreateTime", String.valueOf(articles.get(position).getCreatedTime()));
                //组装数据信息
                String serverAddress = Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/IMServer/thumbArticle");
                OkHttpManager.postAsync(serverAddress, map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request call, IOException e) {
                        if (e != null) {
                            if (e.getMessage() != null) {
                                CircleUtils.showErrorToast(getActivity(), e.getMessage().toString());
                            }
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status"); //报文status
                        // getString throws JSONException if msg is missing. That happens before
                        // any status branch runs, so neither the toast nor the icon updates.
                        String shMsg = jsonObject.getString("msg");
                        Toast.makeText(getActivity(), shMsg, Toast.LENGTH_SHORT).show();
                        if (status == 200) {
                            ImageView heartLike = (ImageView) view.findViewById(R.id.article_like_iv);
                            TextView likeCountText = (TextView) view.findViewById(R.id.article_like_num_tv);
                            heartLike.setImageResource(R.drawable.circle_icon_like);
                            int likeCount = articles.get(position).getThumbs();
                            // Counts below 1 are treated as 0 before adding one. For example, a
                            // stored count of -2 or 0 becomes 1, and the new value is written back
                            // to the bean so the row shows it after rebinding.
                            if (likeCount < 1) {
                                likeCount = 0;
                            }
                            likeCount = likeCount + 1;
                            likeCountText.setText(String.valueOf(likeCount));
                            articles.get(position).setThumbs(likeCount);
                        } else if (status == 202) {

                        } else if (status == 203) {
                            ImageView heartLike = (ImageView) view.findViewById(R.id.article_like_iv);
                            TextView likeCountText = (TextView) view.findViewById(R.id.article_like_num_tv);
                            heartLike.setImageResource(R.drawable.circle_icon_like_grey);
                            int likeCount = articles.get(position).getThumbs();
                            // The unlike count never goes below zero. A stored 5 becomes 4, and a
                            // stored 0 stays 0.
                            if (likeCount >= 1) {
                                likeCount = likeCount - 1;
                            } else {
                                likeCount = 0;
                            }
                            likeCountText.setText(String.valueOf(likeCount));
                            articles.get(position).setThumbs(likeCount);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Unregistering pairs with registerArticleReceiver in onCreate.
     * removeCallbacksAndMessages(null) drops every pending delayed runnable and message, so no
     * queued load or view update runs after destroy. page and canLoadMore go back to their start
     * values.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(articleReceiver);
        handler.removeCallbacksAndMessages(null);
        page = 1; // 下次进来还从首页开始请求数据
        canLoadMore = true;
    }

    /**
     * Waits one second on a background thread, then calls onRefreshComplete. onPostExecute runs on
     * the UI thread, which is where the pull-to-refresh view must be updated.
     */
    private class PullRefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... unused) {
            return pauseOneSecond(unused);
        }

        @Override
        protected void onPostExecute(Void unused) {
            completeRefresh(unused);
        }

        /**
         * An interrupt ends the wait early; the stack trace is printed and null is still returned,
         * so completeRefresh runs all the same.
         */
        protected Void pauseOneSecond(Void... unused) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void completeRefresh(Void unused) {
            scrollView.onRefreshComplete();
        }
    }
}
