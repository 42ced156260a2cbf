/*
 * Shows the article feed of a circle as a vertical list, with pull-down refresh and endless
 * scrolling for later pages. Each load starts a new thread that posts the request through
 * OkHttpManager.postAsync. A successful response is parsed into ArticleBean objects and sent to a
 * main-thread Handler, which replaces or extends the list and clears the canLoad gate. The shared
 * fields page, loadType, canLoad and articles link the triggers (first display, swipe, scroll to
 * the end, the no-network retry tap, the new-article broadcast) to those handler messages.
 * onCreate registers a receiver that onDestroy unregisters, and onCreateView must create the
 * handler before any load result arrives.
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
import com.melmevex.edu.functionModule.main.circle.bean.ArticleBean;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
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
 * Relies on LazyFragment for the inherited rootView field and the onVisibilityChanged hook, so the
 * view is inflated once and the first load waits until the fragment is shown.
 */
public class ArticleListFragment extends LazyFragment {
    private final static String TAG = ArticleListFragment.class.getSimpleName();
    /**
     * Handler message codes. The success branch tests the literal 3100 first, so these must differ
     * from it and from each other to reach their own branches.
     */
    private final static int MSG_SCROLL_RECORDED = 1812111420;
    private final static int MSG_SCROLL_IGNORED = 1812111421;
    private final static int MSG_EMPTY = 0;
    private final static int MSG_NO_MORE = 1809271450;

    /**
     * One-based number of the page most recently requested. loadArticles gets a copy of it, but
     * its callbacks and the handler read this field, which may have moved on by then.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    private int pageSize = 0; // 原先每页展示的数据量，为了局部刷新
    private Handler handler = null;
    private PullToRefreshScrollView pullRefreshView;
    private TextView emptyTextView;
    private View rootView2 = null;
    private TextView headerText;
    private CircleFeedAdapter adapter;
    /**
     * Set only when the server accepts a scroll report. Until then, each scroll event with the
     * fifth item or later at the top starts another report.
     */
    private boolean scrollRecorded = false;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager layoutManager;
    /**
     * Stays unequal to endType while more pages may be fetched. MSG_NO_MORE sets it to endType.
     */
    private int loadType = AppConstants.OPTION_ZERO;
    private int tempCount;
    /**
     * Also passed to adapter.setLoadState, so the same value serves as the end-of-list state and
     * as the stop test in loadMore.
     */
    private int endType = AppConstants.OPTION_TWO;
    private boolean canLoad = true;
    /**
     * fetchedArticles is rebuilt for each successful response. After a first-page load, articles
     * is that same list object, so later pages are appended to it.
     */
    private List<ArticleBean> fetchedArticles, articles;
    private TextView noNetRefresh;
    private LinearLayout noNetLayout;

    /**
     * Reloads without turning on the spinner, unlike the retry tap and first display.
     */
    private BroadcastReceiver articleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes back to page 1, where a new article appears, and reloads from there.
            page = 1;
            // Resetting loadType also lifts the end-of-list stop, so scrolling can fetch page 2
            // onwards again.
            loadType = AppConstants.OPTION_ZERO;
            loadArticles(page);
        }
    };

    /**
     * Registers on the host activity, and onDestroy unregisters the same receiver instance there.
     */
    private void registerArticleReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CIRCLE_NEW_ARTICLE_BROADCASTRECEIVER");
        getActivity().registerReceiver(articleReceiver, intentFilter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView, so the receiver lasts for the fragment's
        // whole life and not for each view.
        registerArticleReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and wired only once. Later calls reuse the cached rootView and keep
        // the list, handler and listeners already in place.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.circle_fragment_article_recycler_new_item, container, false);
            page = 1;
            // The handler must exist before initViews attaches the swipe and scroll listeners,
            // which post their delayed loads to it.
            createHandler();
            initViews(rootView);
        }
        // A reused view may still be attached to the container from an earlier call. Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.circle_country_article_recyclerview);
        emptyTextView = (TextView) view.findViewById(R.id.circle_article_empty);
        noNetLayout = (LinearLayout) view.findViewById(R.id.nonet_layout);
        noNetRefresh = (TextView) view.findViewById(R.id.nonet_refresh);
        // set RecyclerView
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The bottom gap between items comes from a dimension resource and is handed to
        // SpaceItemDecoration under the key "bottom_decoration".
        int space = getResources().getDimensionPixelSize(R.dimen.circle_article_list_tom_margin);
        HashMap<String, Integer> config = new HashMap<>();
        config.put("bottom_decoration", space);
        SpaceItemDecoration spaceItemDecoration =
                new SpaceItemDecoration(config);
        recyclerView.addItemDecoration(spaceItemDecoration);
        // set adapter
        articles = new ArrayList<>();
        adapter = new CircleFeedAdapter(getActivity(), articles);
        recyclerView.setAdapter(adapter);

        noNetRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setRefreshing is posted to the view's queue so it runs after the view has been
                // laid out. The retry resets page but leaves loadType as it was.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                    }
                });
                page = 1;
                loadArticles(page);
            }
        });

        // set pull down refresh
        initSwipeRefresh();
    }

    private void initSwipeRefresh() {
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // The spinner stops 24 dp below the top, converted to pixels for the current screen
        // density.
        swipeRefresh.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        // Lets the swipe gesture start only when the first item is fully visible. For example,
        // with item 0 half scrolled off, the first fully visible item is 1, the method returns
        // true, and the drag scrolls the list instead.
        swipeRefresh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent,
                                            @Nullable View child) {
                if (recyclerView != null) {
                    return ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition() != 0;
                }
                return false;
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once, and the real reload starts 500 ms later through
                // the handler. That pending run is dropped if onDestroy clears the handler first.
                swipeRefresh.setRefreshing(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        loadType = AppConstants.OPTION_ZERO;
                        loadArticles(page);
                    }
                }, 500);
            }
        });
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(getContext()) {
            @Override // 下滑时加载
            protected void loadMore(int totalItemsCount, int y) {
                // canLoad is cleared before the delayed load is posted. The handler's result
                // messages (3100, MSG_NO_MORE, MSG_EMPTY) and a failed request set it back to true,
                // so at most one scroll-triggered load is pending.
                if (canLoad) {
                    canLoad = false;
                    // The load state is set only while pages remain. If loadType already equals
                    // endType, canLoad stays false until a later handler result or request failure
                    // sets it back to true.
                    if (adapter != null && loadType != endType) {
                        adapter.setLoadState(AppConstants.OPTION_ONE);
                    }
                    // Once MSG_NO_MORE sets loadType to endType, scrolling stops asking for pages.
                    // Only a pull-down refresh or a new-article broadcast resets loadType, at the
                    // same time page goes back to 1.
                    if (loadType != endType) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // page is raised inside the delayed run, so the field changes only
                                // when the request actually starts. requestFailure steps it back
                                // if that page fails.
                                page++;
                                loadArticles(page);
                            }
                        }, 500);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager instanceof LinearLayoutManager) {
                    // pos > 3 means the fifth item or later is the first one visible, which starts
                    // the scroll report.
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    if (pos > 3 && !scrollRecorded) {
                        reportScroll();
                    }
                }
            }
        });
    }

    /**
     * Sleeps one second off the main thread, then calls onRefreshComplete on pullRefreshView from
     * the main thread. It does not wait for the article load it accompanies.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            pullRefreshView.onRefreshComplete();
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Loads only when the list is empty, so switching back to a filled feed keeps its items.
        // After MSG_EMPTY the list holds one placeholder, so this does not reload again.
        if (visible && (articles == null || articles.size() == 0)) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
            page = 1;
            loadArticles(page);
        }
    }

    private void stopRefreshing() {
        // Shared by the failure path, where the handler, which otherwise stops the spinner,
        // receives no message.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    private void showNoNet() {
        // Both views are null until initViews runs, so a callback arriving before that changes
        // nothing.
        if (noNetLayout != null && noNetRefresh != null) {
            noNetLayout.setVisibility(View.VISIBLE);
        }
    }
    private void hideNoNet() {
        if (noNetLayout != null && noNetRefresh != null) {
            noNetLayout.setVisibility(View.GONE);
        }
    }

    private void createHandler() {
        // The no-argument Handler binds to the looper of the creating thread. It is created in
        // onCreateView on the main thread, so handleMessage may touch the views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs for every message, including the scroll-report ones, so any message hides
                // the spinner.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                if (msg.what == 3100) {
                    canLoad = true;
                    List<ArticleBean> temp = (List<ArticleBean>) msg.obj;
                    if (temp != null && temp.size() > 0) {
                        int addSiz = temp.size();
                        // Page 1 replaces the list and the adapter entirely. For example, 10
                        // fetched rows become articles, set pageSize to 10, and reset the scroll
                        // position along with the new adapter.
                        if (page < 2) {
                            articles = temp;
                            pageSize = temp.size();
                            adapter = new CircleFeedAdapter(getActivity(), articles);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyTextView.setVisibility(View.GONE);
                        } else {
                            articles.addAll(temp);
                            // Worked example: with pageSize 10 from the first load, page 3 gives
                            // start 2 * 10 = 20, and addSiz rows are announced from there.
                            // pageSize is set only when page 1 loads, so a short first page
                            // changes every later start.
                            int start = (page - 1) * pageSize;
                            adapter.notifyItemRangeInserted(start, addSiz);
                        }
                    } else { // 刷新到底了
                        Toast.makeText(getActivity(),
                                getString(R.string.circle_refresh_data_is_gone),
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.what == MSG_NO_MORE) { // no more
                    canLoad = true;
                    if (adapter != null) {
                        // loadType and the adapter state change together, and only when an adapter
                        // exists.
                        loadType = endType;
                        adapter.setLoadState(endType);
                    }
                } else if (msg.what == MSG_EMPTY) { // 空
                    canLoad = true;
                    // One placeholder row replaces the contents. INVISIBLE hides the list but
                    // keeps its layout space while the empty text is shown.
                    articles.clear();
                    articles.addAll(placeholderList());
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.INVISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                } else if (msg.what == MSG_SCROLL_RECORDED) {
                    scrollRecorded = true;
                } else if (msg.what == MSG_SCROLL_IGNORED) {
                }
            }
        };
    }

    /**
     * Returns a one-item list whose bean has orgName, content and image1 set to null. It is shown
     * under the empty text, and its size of 1 keeps both the first-display reload and the
     * no-network panel from triggering.
     */
    private List<ArticleBean> placeholderList() {
        List<ArticleBean> placeholder = new ArrayList<ArticleBean>();
        ArticleBean dot = new ArticleBean();
        dot.setOrgName(null);
        dot.setContent(null);
        dot.setImage1(null);
        placeholder.add(dot);
        return placeholder;
    }

    private void setupEmptyViews(View emptyView) {
    }

    /**
     * BOTH mode handles pull-down and pull-up. Down reloads page 1 and up requests the next page,
     * and each starts a RefreshTask to close the indicator after a second.
     */
    private void initPullToRefresh() {
        pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase refreshView) {
                        page = 1;
                        loadArticles(page);
                        new RefreshTask().execute();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase refreshView) {
                        page++;
                        loadArticles(page);
                        new RefreshTask().execute();
                    }
                });
    }

    private void initEmptyHook() {

    }

    /**
     * The page parameter shadows the field and is what gets sent. Each call starts its own thread
     * and request without cancelling earlier ones, so overlapping calls can each deliver a result
     * message.
     */
    private void loadArticles(final int page) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                final String orgId = Utils.getLoginUser(getActivity()).get("orgId").toString();
                Map<String, String> param = new HashMap<>();
                param.put("uid", uid);
                param.put("orgId", orgId);
                // The request type parameter is the same 3100 that the success message carries,
                // and circleId is fixed at "0".
                param.put("type", String.valueOf(3100));
                param.put("circleId", "0");
                param.put("page", String.valueOf(page));
                String url = Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/GIeduIM/getArticleList");
                OkHttpManager.postAsync(url, param,
                        new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                // A failed later page is stepped back so the next scroll asks for
                                // it again.
                                if (page > 1 && ArticleListFragment.this.page == page) {
                                    ArticleListFragment.this.page = page - 1;
                                }
                                // Re-enables scroll loading even though no handler message follows
                                // a failure.
                                canLoad = true;
                                if (adapter != null) {
                                    adapter.setLoadState(AppConstants.OPTION_THREE);
                                    // The no-network panel appears only when nothing is displayed,
                                    // not even the empty placeholder. A failed later page leaves
                                    // the existing rows visible with the failure load state.
                                    if (articles.size() < 1) {
                                        showNoNet();
                                    }
                                }
                                stopRefreshing();
                            }
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                Log.d(TAG, result);
                                hideNoNet();
                                // Only status 200 is parsed as data. Any other status is treated
                                // as having no more articles, or none at all.
                                JSONObject resultInfo = new JSONObject(result);
                                int status = resultInfo.getInt("status");
                                if (status == 200) {
                                    fetchedArticles = new ArrayList<>();
                                    JSONArray articlesArray = resultInfo.getJSONArray("data");
                                    for (int i = 0; i < articlesArray.length(); i++) {
                                        JSONObject curArticleJSON = (JSONObject) articlesArray.get(i);
                                        ArticleBean article = new ArticleBean();
                                        article.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "articleId", "")));
                                        article.setCircleId(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "circleId", "")));
                                        article.setComments(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "comments", "")));
                                        article.setContent(Utils.getJsonDataFromField(curArticleJSON, "content", ""));
                                        article.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "createdTime", "")));
                                        article.setImage1(Utils.getJsonDataFromField(curArticleJSON, "image1", ""));
                                        article.setImage2(Utils.getJsonDataFromField(curArticleJSON, "image2", ""));
                                        article.setImage3(Utils.getJsonDataFromField(curArticleJSON, "image3", ""));
                                        article.setImage4(Utils.getJsonDataFromField(curArticleJSON, "image4", ""));
                                        article.setImage5(Utils.getJsonDataFromField(curArticleJSON, "image5", ""));
                                        article.setImage6(Utils.getJsonDataFromField(curArticleJSON, "image6", ""));
                                        article.setImage7(Utils.getJsonDataFromField(curArticleJSON, "image7", ""));
                                        article.setImage8(Utils.getJsonDataFromField(curArticleJSON, "image8", ""));
                                        article.setImage9(Utils.getJsonDataFromField(curArticleJSON, "image9", ""));
                                        article.setIsTop(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "isTop", "")));
                                        article.setPermission(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "permission", "")));
                                        article.setShares(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "shares", "0")));
                                        article.setThumbs(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "thumbs", "0")));
                                        article.setHits(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "hits", "0")));
                                        article.setUid(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "uid", "")));
                                        article.setAnonymous(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "anonymous", "0")));
                                        article.setArticleType(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "articleType", "0")));
                                        article.setUpdatedTime(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "updatedTime", "")));
                                        article.setTrueName(Utils.getJsonDataFromField(curArticleJSON, "trueName", ""));
                                        article.setSex(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "sex", "")));
                                        article.setHeadImg(Utils.getJsonDataFromField(curArticleJSON, "headImg", ""));
                                        article.setOrgName(Utils.getJsonDataFromField(curArticleJSON, "orgName", ""));
                                        article.setCircleName(Utils.getJsonDataFromField(curArticleJSON, "circleName", ""));
                                        article.setIsThumb(Integer.parseInt(Utils.getJsonDataFromField(curArticleJSON, "isThumb", "")));
                                        // Each article must carry a userList array. getJSONArray
                                        // in org.json throws if it is missing, which abandons
                                        // parsing of the whole response before any message is
                                        // sent.
                                        JSONArray users = curArticleJSON.getJSONArray("userList");
                                        List<ArticleUserBean> articleUserBeanList = new ArrayList<>();
                                        for (int u = 0; u < users.length(); u++) {
                                            JSONObject curUserJSON = (JSONObject) users.get(u);
                                            ArticleUserBean articleUserBean = new ArticleUserBean();
                                            articleUserBean.setUid(Integer.parseInt(Utils.getJsonDataFromField(curUserJSON, "uid", "")));
                                            articleUserBean.setUserName(Utils.getJsonDataFromField(curUserJSON, "userName", ""));
                                            articleUserBean.setTrueName(Utils.getJsonDataFromField(curUserJSON, "trueName", ""));
                                            articleUserBean.setSex(Integer.parseInt(Utils.getJsonDataFromField(curUserJSON, "sex", "")));
                                            articleUserBean.setHeadImg(Utils.getJsonDataFromField(curUserJSON, "headImg", ""));
                                            articleUserBean.setOrgName(Utils.getJsonDataFromField(curUserJSON, "orgName", ""));
                                            articleUserBeanList.add(articleUserBean);
                                        }
                                        article.setUserList(articleUserBeanList);
                                        fetchedArticles.add(article);
                                    }
                                    // The parsed list goes to the main-thread handler, which alone
                                    // decides whether to replace or append.
                                    Message message = new Message();
                                    message.what = 3100;
                                    message.obj = fetchedArticles;
                                    handler.sendMessage(message);
                                } else { // 没数据的情况
                                    // The choice reads the field, not the requested page. For
                                    // example, with the field at 3 the result is MSG_NO_MORE, and
                                    // at 1 it is MSG_EMPTY.
                                    if (ArticleListFragment.this.page > 1) {
                                        handler.sendEmptyMessage(MSG_NO_MORE);
                                    } else {
                                        handler.sendEmptyMessage(MSG_EMPTY);
                                    }
                                }
                            }
                        });
            }
        }.start();
    }

    // likeView holds the like icon and the like count views
    private void toggleLike(final int position, final View likeView) {
        // Sends the article's id and creation time. The server status sets the direction: 200
        // shows the coloured icon and adds one, 203 shows the grey icon and removes one, and any
        // other status only shows the returned message.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                Map<String, String> param = new HashMap<>();
                param.put("uid", uid);
                // position is read on the background thread, so it must still index the same
                // article in articles when the thread runs.
                param.put("articleId", String.valueOf(articles.get(position).getArticleId()));
                param.put("articleCreateTime", String.valueOf(articles.get(position).getCreatedTime()));
                String url = Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/GIeduIM/thumbArticle");
                OkHttpManager.postAsync(url, param,
                        new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                Toast.makeText(getActivity(), e.toString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject resultInfo = new JSONObject(result);
                                int status = resultInfo.getInt("status");
                                String msg = resultInfo.getString("msg");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                if (status == 200) {
                                    ImageView likeIv = (ImageView) likeView.findViewById(R.id.article_like_iv);
                                    TextView likeNum = (TextView) likeView.findViewById(R.id.article_like_num_tv);
                                    likeIv.setImageResource(R.drawable.circle_icon_like);
                                    int curNum = articles.get(position).getThumbs();
                                    // Negative counts are clamped before the increment. For
                                    // example, -2 becomes 0 and then 1, and 4 becomes 5.
                                    if (curNum < 1) { curNum = 0; }
                                    curNum = curNum + 1;
                                    likeNum.setText(String.valueOf(curNum));
                                    articles.get(position).setThumbs(curNum);
                                } else if (status == 203) {
                                    ImageView likeIv = (ImageView) likeView.findViewById(R.id.article_like_iv);
                                    TextView likeNum = (TextView) likeView.findViewById(R.id.article_like_num_tv);
                                    likeIv.setImageResource(R.drawable.circle_icon_like_grey);
                                    int curNum = articles.get(position).getThumbs();
                                    // Never goes below zero. For example, 0 stays 0 and 3 becomes
                                    // 2.
                                    curNum = curNum >= 1 ? curNum - 1 : 0;
                                    likeNum.setText(String.valueOf(curNum));
                                    articles.get(position).setThumbs(curNum);
                                }
                            }
                        });
            }
        }.start();
    }

    // report scroll statistics
    private void reportScroll() {
        // Sends only the user id. Status 200 sets scrollRecorded through the handler and stops
        // further reports. Any other status, or a failure, leaves it false, so a later scroll
        // reports again.
        new Thread() {
            @Override
            public void run() {
                super.run();
                final String uid = Utils.getLoginUser(getActivity()).get("uid").toString();
                Map<String, String> param = new HashMap<>();
                param.put("uid", uid);
                String url = Utils.getServerAddress(getActivity(), "http://203.0.113.10:8080/GIeduIM/statistics/scroll");
                OkHttpManager.postAsync(url, param,
                        new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                // ignore
                            }
                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject resultInfo = new JSONObject(result);
                                int status = resultInfo.getInt("status");
                                if (status == 200) {
                                    handler.sendEmptyMessage(MSG_SCROLL_RECORDED);
                                } else {
                                    handler.sendEmptyMessage(MSG_SCROLL_IGNORED);
                                }
                            }
                        });
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(articleReceiver);
        // Passing null drops every pending runnable and message, including 500 ms delayed loads
        // and queued results, so none run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
