/*
 * Shows a paged article feed with a blank header slot at index 0 and a recommended-user strip fed
 * through the adapter. Data loads from the server when the page becomes visible with no articles,
 * on swipe refresh, on the no-network retry button, when the list nears its end and on a
 * new-article broadcast. Each request runs on a new thread, posts fields taken from the logged-in
 * user through OkHttpManager, parses the JSON into beans and sends a Message to a main-thread
 * Handler. That Handler updates the adapter and the shared paging fields page, pageSize, loadState
 * and canLoadMore, so createHandler must run before any load starts.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleFeedAdapter;
import com.melmevex.edu.functionModule.main.circle.adapter.RecommendUserAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleBean;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.functionModule.main.circle.bean.CircleUserBean;
import com.melmevex.edu.functionModule.main.circle.controls.SpaceItemDecoration;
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
 * <p/>
 * 文章列表第三个界面
 */

public class ArticleListFragment3 extends LazyFragment
{
    // Log tag
    private static final String TAG = ArticleListFragment3.class.getSimpleName();

    /**
     * 消息标识符
     */
    private static final int EMPTY_RESULT = 0;

    /**
     * Message codes handled in createHandler; they only need to differ from each other, from
     * EMPTY_RESULT (0) and from the literal 3101 used for a successful article page.
     */
    private static final int MSG_RECOMMEND_USERS = 1802051831;

    private static final int MSG_RECOMMEND_FAILED = 1803301410;

    //上报用户界面浏览数据
    private static final int MSG_SCROLL_REPORTED = 1812111420;

    /**
     * Sent when the scroll report gets a non-200 status; the handler ignores it, so reachedEnd
     * stays false and the next qualifying scroll reports again.
     */
    private static final int MSG_SCROLL_FAILED = 1812111421;

    // 上拉加载没有更多数据
    private static final int MSG_LOAD_MORE_FAILED = 1809271450;

    // 视图属性声明
    private List<ArticleBean> fetchedArticles;   //本次请求解析的文章数据

    /**
     * Rebuilt on every successful recommend request on the callback side and handed over through
     * msg.obj; recommendUsersCache is the reference the handler keeps and passes to the adapter.
     */
    private List<CircleUserBean> recommendUsers; //推荐用户数据

    private List<CircleUserBean> recommendUsersCache; //推荐用户数据

    // 布局视图变量声明
    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView recyclerView;

    private TextView emptyView;

    // Header
    private TextView headerLabel;

    private int pendingCount;

    private CircleFeedAdapter articleAdapter;

    private RecommendUserAdapter recommendAdapter;

    /**
     * Backing list of articleAdapter; a first-page success replaces it with the fetched list plus
     * a blank ArticleBean at index 0, later pages are appended, and EMPTY_RESULT clears it down to
     * that blank slot.
     */
    private List<ArticleBean> articles;

    private PullToRefreshScrollView pullRefreshView;

    // 布局管理器对象库
    private LinearLayoutManager layoutManager;

    //下拉分页逻辑相关变量
    private int page = 1;

    /**
     * Number of articles on the first page, without the header slot; later pages use it to compute
     * where their rows start. It is 0 until a first page has loaded.
     */
    private int pageSize =0;

    /**
     * Bound to the main looper in createHandler; every request callback and every delayed refresh
     * or load-more runnable goes through it.
     */
    private Handler handler = null;

    /**
     * Made visible only when an article request fails while articles is empty; noNetRefresh is its
     * retry button.
     */
    private LinearLayout noNetLayout;

    private TextView noNetRefresh;

    private View emptyRootView = null;

    //浏览数据是否已上报
    private boolean reachedEnd=false;

    /**
     * Stays OPTION_ZERO while more pages may exist and becomes idleState when a later page returns
     * a non-200 status, after which loadMore posts nothing until a refresh or broadcast resets it.
     */
    private int loadState = AppConstants.OPTION_ZERO;

    /**
     * Fixed marker compared against loadState and also passed to the adapter's setLoadState when
     * there is no more data.
     */
    private int idleState = AppConstants.OPTION_TWO;

    //上拉加载限制
    private boolean canLoadMore = true;


    // 广播接收者
    private BroadcastReceiver newArticleReceiver = new BroadcastReceiver()
    {
        // A new-article broadcast restarts from page 1 and clears the no-more-data state; unlike a
        // swipe refresh it does not reload the recommended users.
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            loadState = AppConstants.OPTION_ZERO;
            loadArticles(page);
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the fragment instance.
        registerReceiver3();
    }


    // 注册广播接收者
    private void registerReceiver3()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CIRCLE_NEW_ARTICLE_BROADCASTRECEIVER");
        getActivity().registerReceiver(newArticleReceiver, intentFilter);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // rootView is kept across view recreations, so inflation, handler creation and listener
        // setup happen only once and the loaded list survives.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.circle_fragment_article_recycler_new_item, container, false);
            page = 1;
            createHandler();
            initViews(rootView);
        }

        // A view can have only one parent, so a reused rootView is detached from its old container
        // first; otherwise adding it to the new container throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    // 初始化布局视图
    private void initViews(View rootView)
    {
        /*----------------------------布局变量初始化---------------------*/

        swipeRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.mSwipeRefreshLayout);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.circle_country_article_recyclerview);

        emptyView = (TextView)rootView.findViewById(R.id.circle_article_empty);

        noNetLayout = (LinearLayout)rootView.findViewById(R.id.nonet_layout);

        noNetRefresh = (TextView)rootView.findViewById(R.id.nonet_refresh);

        /*---------------------------------------布局变量改变-----------------------------------*/
        //优化 保持不变
        recyclerView.setHasFixedSize(true);

        //禁用嵌套滚动
        recyclerView.setNestedScrollingEnabled(false);

        // 设置布局管理器
        layoutManager = new LinearLayoutManager(getActivity());

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        // 添加底部间距分割线

        int itemSpace = getResources().getDimensionPixelSize(R.dimen.circle_article_list_tom_margin);

        HashMap<String, Integer> map = new HashMap<>();

        map.put("bottom_decoration", itemSpace);

        recyclerView.addItemDecoration(new SpaceItemDecoration(map));


        //初始化数据对象
        articles = new ArrayList<>();

        // 数据填充到适配器持有者
        articleAdapter = new CircleFeedAdapter(getActivity(), articles);

        /*----------------------------------适配器变量改变-----------------------------------*/

        // 设置适配器
        recyclerView.setAdapter(articleAdapter);

        // The retry button shows the spinner and reloads both the recommended users and page 1; it
        // leaves loadState unchanged.
        noNetRefresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Posted to the view's queue so setRefreshing runs after any pending layout, when
                // the spinner can actually appear.
                swipeRefresh.post(new Runnable()
                {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
                page = 1;
                loadRecommendUsers();
                loadArticles(page);
            }
        });

        setupRefresh();

    }

    // 刷新自定义
    private void setupRefresh()
    {
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.white);

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light
        );

        // The spinner's end offset is 24dp in pixels, e.g. 48px at a density of 2.
        swipeRefresh.setProgressViewOffset(false, 0, (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        swipeRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback()
        {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child)
            {
                // The swipe gesture starts only when item 0 is fully visible; any other value,
                // including NO_POSITION (-1) when no item is fully visible, counts as able to
                // scroll up and blocks the refresh.
                if (recyclerView != null) {
                    LinearLayoutManager usedLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int currentFirstVisibleItem = usedLayoutManager.findFirstCompletelyVisibleItemPosition();
                    return currentFirstVisibleItem != 0;
                } else {
                    return false;
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                // The spinner is dropped at once and the reload starts 500 ms later; the handler
                // also stops the spinner on every message it gets.
                swipeRefresh.setRefreshing(false);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        loadState = AppConstants.OPTION_ZERO;
                        loadRecommendUsers();
                        loadArticles(page);
                    }
                }, 500);

            }
        });

        // The listener decides when loadMore is called; currentPage and totalItemsCount are
        // ignored because paging is tracked in the page field.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(getContext()) {
            @Override
            protected void loadMore(int currentPage, int totalItemsCount)
            {
                // canLoadMore lets only one load-more through at a time; it is set true again by
                // each handler branch that answers an article request and by requestFailure. Once
                // loadState equals idleState it stays false until such an answer arrives, because
                // no request is sent.
                if(canLoadMore){
                    canLoadMore = false;  //避免多次加载更多请求

                    if (articleAdapter != null && loadState != idleState) {
                        articleAdapter.setLoadState(AppConstants.OPTION_ONE);
                    }

                    //上拉加载
                    if(loadState != idleState){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run()
                            {
                                // page is raised only when the delayed runnable runs, and
                                // requestFailure lowers it again so the same page is asked for
                                // next time.
                                page = page + 1;
                                loadArticles(page);
                            }
                        }, 500);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                if(layoutManager instanceof LinearLayoutManager){
                    int firstPos = layoutManager.findFirstVisibleItemPosition();
                    // Once the first visible position passes 3, every scroll event calls
                    // reportScroll until a success sets reachedEnd, so several reports can be in
                    // flight before the first one answers.
                    if(firstPos > 3 && !reachedEnd){
                        reportScroll();
                    }
                }
            }
        });
    }

    // 可见且没有数据时开始加载
    @Override
    protected void onVisibilityChanged(boolean visible)
    {
        super.onVisibilityChanged(visible);
        // Lazy first load: only when the page becomes visible and holds no rows; articles is
        // non-null after initViews and empty until a first page arrives.
        if (visible && (articles == null || articles.size() == 0)) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
            page = 1;
            loadRecommendUsers();
            loadArticles(page);
        }
    }

    /**
     * Called from request failure callbacks; success paths rely on the handler stopping the
     * spinner.
     */
    private void stopRefresh() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    //显示无网络
    private void showNoNet() {
        // The null checks cover calls made before initViews has found the views.
        if(noNetLayout != null && noNetRefresh != null){
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }

    //隐藏无网络
    private void hideNoNet() {
        if(noNetLayout != null && noNetRefresh != null){
            noNetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // 注销广播接收者
        getActivity().unregisterReceiver(newArticleReceiver);

        // Drops queued messages and the 500 ms refresh and load-more runnables so none of them
        // touch the views after destroy.
        handler.removeCallbacksAndMessages(null);

        //注销时 初始page为1
        page = 1;

        // Resets the load-more gate together with page so a later view starts from a fresh paging
        // state.
        canLoadMore = true;

    }


    private void createHandler()
    {
        // Created with no looper argument, the Handler binds to the thread running onCreateView,
        // the main thread, so handleMessage may touch views.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                //停止下拉刷新动画
                if(swipeRefresh.isRefreshing()){
                    swipeRefresh.setRefreshing(false);
                }

                // 3101 is the what value that loadArticles sends with a parsed page on status 200,
                // even when the page is empty.
                if(msg.what == 3101) //文章列表请求成功
                {
                    canLoadMore = true;

                    if(articleAdapter != null){
                        articleAdapter.setLoadState(AppConstants.OPTION_ZERO);
                    }

                    List<ArticleBean> resultList = (List<ArticleBean>)msg.obj;
                    if(resultList != null && resultList.size() > 0) {
                        // Reads the page field at handling time. Example: a first page of 10 gives
                        // pageSize 10 and 11 rows with the header. Page 2 with 10 more gives start
                        // (2-1)*10+1 = 11, so rows 11 to 20 are inserted, matching the 11 rows
                        // held before addAll. This holds only if every earlier page had pageSize
                        // items.
                        if (page < 2) {
                            articles = resultList;
                            pageSize = resultList.size();
                            ArticleBean addInfo = new ArticleBean();
                            // The header slot goes into resultList after pageSize is taken, and
                            // articles is that same list, so the header counts as a row but not in
                            // pageSize.
                            resultList.add(0, addInfo);
                            articleAdapter.setDisplayMode(AppConstants.CHOICE_THREE);
                            articleAdapter.setArticles(articles);
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            articles.addAll(resultList);
                            // 第一项为头部占位项，所以要加 1
                            int start = (page - 1) * pageSize + 1;
                            articleAdapter.notifyItemRangeInserted(start, resultList.size());
                        }
                    }else{
                        // A 200 response with no data only shows a toast; page is not rolled back,
                        // so the next load-more asks for the page after it.
                        Toast.makeText(getActivity(), getString(R.string.circle_refresh_data_is_gone), Toast.LENGTH_SHORT).show();
                    }

                }else if(msg.what == MSG_LOAD_MORE_FAILED){  //上拉加载无更多数据
                    canLoadMore = true;
                    if(articleAdapter != null){
                        // A non-200 status on a later page marks the list exhausted, which stops
                        // loadMore from posting more requests.
                        loadState = idleState;
                        articleAdapter.setLoadState(idleState);
                    }
                }else if(msg.what == EMPTY_RESULT){
                    canLoadMore = true;
                    //只保留头部占位项
                    articles.clear();
                    ArticleBean addInfo = new ArticleBean();
                    articles.add(0, addInfo);
                    articleAdapter.setDisplayMode(AppConstants.CHOICE_THREE);
                    articleAdapter.setArticles(articles);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }else if(msg.what == MSG_SCROLL_REPORTED){
                    reachedEnd = true;
                }else if(msg.what == MSG_SCROLL_FAILED){

                }else if(msg.what == MSG_RECOMMEND_USERS){
                    recommendUsersCache = (List<CircleUserBean>)msg.obj;
                    // The strip is updated only when at least one user arrived; an empty list
                    // leaves the previous strip as it was.
                    if(recommendUsersCache != null && recommendUsersCache.size() >= 1){
                        if(articleAdapter != null){
                            articleAdapter.showUserList(recommendUsersCache);
                        }

                    }
                }else if(msg.what  == MSG_RECOMMEND_FAILED){

                }
            }

        };
    }



    // 虚拟数据填充到集合中
    private List<ArticleBean> buildPlaceholderList() {
        List<ArticleBean> placeholderList = new ArrayList<>();
        ArticleBean item = new ArticleBean();
        item.setOrgName(null);
        item.setContent((String) null);
        item.setImage1(null);
        placeholderList.add(item);
        return placeholderList;
    }

    private void onViewReady(View rootView) {}


    // 下拉刷新动作
    private void setupPullToRefresh() {
        pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                loadArticles(page);
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 上拉加载
                page = page + 1;
                loadArticles(page);
                new RefreshTask().execute();
            }
        });
    }


    private class RefreshTask extends AsyncTask<Void, Void, Void> {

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
            pullRefreshView.onRefreshComplete();
        }
    }


    private void onPrepare() {}


    //加载推荐的用户
    private void loadRecommendUsers()
    {
        // Runs on a new thread, reading uid and orgId from the login user each time; the parsed
        // list reaches the UI only through the handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                String orgId = Utils.getLoginUser(getActivity()).get("orgId").toString();
                final Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("orgId", orgId);
                //从服务器获取推荐的用户
                OkHttpManager.postAsync(Utils.getServerAddress(getActivity(), "http://203.0.113.1:8080/im/getRecommendUser"), map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A failure only stops the spinner; showing the no-network layout is left
                        // to the article request.
                        stopRefresh();
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        hideNoNet();

                        JSONObject jsonObject = new JSONObject(result);

                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            recommendUsers = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                CircleUserBean bean = new CircleUserBean();
                                bean.setTableId(Integer.parseInt(Utils.getJsonDataFromField(object, "tableId", "0")));
                                // userId, userLevel and uOrgId default to an empty string, so
                                // parseInt throws if any is missing, and requestSuccess then ends
                                // without sending a message.
                                bean.setUserId(Integer.parseInt(Utils.getJsonDataFromField(object, "userId", "")));
                                bean.setSex(Integer.parseInt(Utils.getJsonDataFromField(object, "uSex", "0")));
                                bean.setUserLevel(Integer.parseInt(Utils.getJsonDataFromField(object, "userLevel", "")));
                                bean.setBackImg(Utils.getJsonDataFromField(object, "backImg", ""));
                                bean.setTrueName(Utils.getJsonDataFromField(object, "uTrueName", ""));
                                bean.setUserName(Utils.getJsonDataFromField(object, "uUserName", ""));
                                bean.setOrgId(Integer.parseInt(Utils.getJsonDataFromField(object, "uOrgId", "")));
                                bean.setHeadImg(Utils.getJsonDataFromField(object, "uHeadImg", ""));
                                recommendUsers.add(bean);
                            }

                            Message msg = new Message();
                            msg.what = MSG_RECOMMEND_USERS;
                            msg.obj = recommendUsers;
                            handler.sendMessage(msg);

                        } else {
                            handler.sendEmptyMessage(MSG_RECOMMEND_FAILED);
                        }

                    }
                });
            }
        }.start();
    }


    // 加载文章列表
    private void loadArticles(int page)
    {
        // The page parameter shadows the field; the callback keeps the value requested here and
        // compares it with the field, which may have changed since.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                String orgId = Utils.getLoginUser(getActivity()).get("orgId").toString();
                final Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("orgId", orgId);
                // The same 3101 value is sent as the request type and is used as the success
                // message code in the handler.
                map.put("type", String.valueOf(3101));
                map.put("circleId", "0");
                map.put("page", String.valueOf(page));
                //从服务器获取文章 信息
                OkHttpManager.postAsync(Utils.getServerAddress(getActivity(), "http://203.0.113.1:8080/im/getArticleList"), map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        canLoadMore = true;
                        // Rolls back only if the field still holds the failed page. Example: page
                        // 3 fails while the field is 3, so the field becomes 2 and the next
                        // load-more asks for 3 again; if a refresh has already set the field to 1,
                        // it stays 1.
                        if(page > 1 && ArticleListFragment3.this.page == page){
                            ArticleListFragment3.this.page = page - 1;
                        }
                        if(articleAdapter != null){
                            // The adapter shows the OPTION_THREE state, and the no-network layout
                            // appears only if there are no rows at all.
                            articleAdapter.setLoadState(AppConstants.OPTION_THREE);
                            if(articles.size() < 1){
                                showNoNet();
                            }
                        }

                        stopRefresh();
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);

                        hideNoNet();
                        JSONObject jsonObject = new JSONObject(result);

                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            fetchedArticles = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                ArticleBean bean = new ArticleBean();
                                // Fields that default to an empty string (articleId, circleId,
                                // comments, createdTime, isTop, permission, uid, updatedTime, sex,
                                // isThumb) make parseInt throw when missing, and then no message
                                // is sent for this request.
                                bean.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(object, "articleId", "")));
                                bean.setCircleId(Integer.parseInt(Utils.getJsonDataFromField(object, "circleId", "")));
                                bean.setComments(Integer.parseInt(Utils.getJsonDataFromField(object, "comments", "")));
                                bean.setContent(Utils.getJsonDataFromField(object, "content", ""));
                                bean.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(object, "createdTime", "")));
                                bean.setImage1(Utils.getJsonDataFromField(object, "image1", ""));
                                bean.setImage2(Utils.getJsonDataFromField(object, "image2", ""));
                                bean.setImage3(Utils.getJsonDataFromField(object, "image3", ""));
                                bean.setImage4(Utils.getJsonDataFromField(object, "image4", ""));
                                bean.setImage5(Utils.getJsonDataFromField(object, "image5", ""));
                                bean.setImage6(Utils.getJsonDataFromField(object, "image6", ""));
                                bean.setImage7(Utils.getJsonDataFromField(object, "image7", ""));
                                bean.setImage8(Utils.getJsonDataFromField(object, "image8", ""));
                                bean.setImage9(Utils.getJsonDataFromField(object, "image9", ""));
                                bean.setIsTop(Integer.parseInt(Utils.getJsonDataFromField(object, "isTop", "")));
                                bean.setPermission(Integer.parseInt(Utils.getJsonDataFromField(object, "permission", "")));
                                bean.setShares(Integer.parseInt(Utils.getJsonDataFromField(object, "shares", "0")));
                                bean.setThumbs(Integer.parseInt(Utils.getJsonDataFromField(object, "thumbs", "0")));
                                bean.setHits(Integer.parseInt(Utils.getJsonDataFromField(object, "hits", "0")));
                                bean.setUid(Integer.parseInt(Utils.getJsonDataFromField(object, "uid", "")));
                                bean.setAnonymous(Integer.parseInt(Utils.getJsonDataFromField(object, "anonymous", "0")));
                                bean.setArticleType(Integer.parseInt(Utils.getJsonDataFromField(object, "articleType", "0")));
                                bean.setUpdatedTime(Integer.parseInt(Utils.getJsonDataFromField(object, "updatedTime", "")));
                                bean.setTrueName(Utils.getJsonDataFromField(object, "trueName", ""));
                                bean.setSex(Integer.parseInt(Utils.getJsonDataFromField(object, "sex", "")));
                                bean.setHeadImg(Utils.getJsonDataFromField(object, "headImg", ""));
                                bean.setOrgName(Utils.getJsonDataFromField(object, "orgName", ""));
                                bean.setCircleName(Utils.getJsonDataFromField(object, "circleName", ""));
                                bean.setIsThumb(Integer.parseInt(Utils.getJsonDataFromField(object, "isThumb", "")));
                                // getJSONArray throws if an article has no userList, which
                                // likewise aborts the whole page.
                                JSONArray array = object.getJSONArray("userList");
                                List<ArticleUserBean> userList = new ArrayList<>();
                                for(int j = 0; j < array.length(); j++){
                                    JSONObject object1 = (JSONObject)array.get(j);
                                    ArticleUserBean bean1 = new ArticleUserBean();
                                    bean1.setUid(Integer.parseInt(Utils.getJsonDataFromField(object1, "uid", "")));
                                    bean1.setUserName(Utils.getJsonDataFromField(object1, "userName", ""));
                                    bean1.setTrueName(Utils.getJsonDataFromField(object1, "trueName", ""));
                                    bean1.setSex(Integer.parseInt(Utils.getJsonDataFromField(object1, "sex", "")));
                                    bean1.setHeadImg(Utils.getJsonDataFromField(object1, "headImg", ""));
                                    bean1.setOrgName(Utils.getJsonDataFromField(object1, "orgName", ""));
                                    userList.add(bean1);
                                }
                                bean.setUserList(userList);
                                fetchedArticles.add(bean);
                            }
                            Message msg = new Message();
                            msg.what = 3101;
                            msg.obj = fetchedArticles;
                            handler.sendMessage(msg);
                        }else{
                            // Chooses between load-more-failed and empty-result from the page
                            // field at callback time, not from the page this request asked for.
                            if(ArticleListFragment3.this.page > 1){
                                handler.sendEmptyMessage(MSG_LOAD_MORE_FAILED);
                            }else{
                                handler.sendEmptyMessage(EMPTY_RESULT);
                            }
                        }
                    }
                });
            }
        }.start();
    }


    //点赞功能
    private void likeArticle(final int position, final View itemView)
    {
        new Thread() {
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                final Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                // position indexes articles directly, so index 0 is the blank header slot.
                map.put("articleId", String.valueOf(articles.get(position).getArticleId()));
                map.put("articleCreateTime", String.valueOf(articles.get(position).getCreatedTime()));
                //点赞或取消点赞
                OkHttpManager.postAsync(Utils.getServerAddress(getActivity(), "http://203.0.113.1:8080/im/thumbArticle"), map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);

                        int status = jsonObject.getInt("status");

                        String msg = jsonObject.getString("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                        // Status 200 means liked: the count is clamped to at least 0 before adding
                        // 1, so a stored -3 becomes 0 and then 1. Icon, text and bean are updated
                        // together.
                        if (status == 200) {  //点赞
                            ImageView likeIcon = (ImageView)itemView.findViewById(R.id.article_like_iv);

                            TextView likenumber = (TextView)itemView.findViewById(R.id.article_like_num_tv);

                            likeIcon.setImageResource(R.drawable.circle_icon_like);

                            int curLikeNum = articles.get(position).getThumbs();

                            if(curLikeNum < 1){
                                curLikeNum = 0;
                            }

                            curLikeNum = curLikeNum + 1;

                            likenumber.setText(String.valueOf(curLikeNum));

                            articles.get(position).setThumbs(curLikeNum);

                        }else if(status == 202){
                        }else if(status == 203){  //取消点赞
                            ImageView likeIcon = (ImageView)itemView.findViewById(R.id.article_like_iv);

                            TextView likenumber = (TextView)itemView.findViewById(R.id.article_like_num_tv);

                            likeIcon.setImageResource(R.drawable.circle_icon_like_grey);

                            // Status 203 means the like was removed: the count is clamped to at
                            // least 1 before subtracting, so 0 becomes 1 and then 0 and the shown
                            // count never goes negative.
                            int curLikeNum = articles.get(position).getThumbs();

                            if(curLikeNum < 1){
                                curLikeNum = 1;
                            }

                            curLikeNum = curLikeNum - 1;

                            likenumber.setText(String.valueOf(curLikeNum));

                            articles.get(position).setThumbs(curLikeNum);
                        }
                    }
                });
            }
        }.start();
    }

    //上报用户浏览状态
    private void reportScroll()
    {
        // Sends only the uid; success sets reachedEnd through the handler so onScrolled stops
        // reporting, and a failure sends nothing, so reporting continues.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                final Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                //上报浏览数据
                OkHttpManager.postAsync(Utils.getServerAddress(getActivity(), "http://203.0.113.1:8080/im/statistics/scroll"), map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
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

}
