/*
 * Shows one circle topic, picked by the "keywords" intent extra, as a header of topic details
 * above a paged article list inside a pull-to-refresh scroll view. loadTopicDetail and
 * loadArticleList each start a background thread that posts to the server with the logged-in uid.
 * Their callbacks parse the JSON into beans and pass them to the main-thread handler, which fills
 * the header and installs or extends the list. The shared page field drives paging: page 1
 * (onCreate, pull-down or the new-article broadcast) replaces the list, and pull-up increments
 * page and appends. The share bar button opens a bottom dialog whose choices build a send intent
 * from the loaded topic and then report the share to the server.
 */
package com.melmevex.edu.functionModule.main.circle.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.config.ServerUrls;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.ArticleAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleBean;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.functionModule.main.circle.bean.CircleTopic;
import com.melmevex.edu.functionModule.main.circle.controls.SpaceItemDecoration;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子话题详情
 */
public class CircleTopicDetailActivity extends Activity implements View.OnClickListener{

    private ImageButton backButton;
    private TextView titleView;
    private ImageButton shareButton;
    private PullToRefreshScrollView scrollView;
    private RecyclerView recyclerView;
    private TextView emptyView;

    private TextView keywordsView;  //关键字
    private ImageView headImageView;
    private TextView articleCountView;
    private TextView hotView;
    private TextView summaryView;
    private Button topicButton;

    private LinearLayoutManager layoutManager;
    private ArticleAdapter adapter;

    /**
     * Articles shown by the adapter. This is null until the first page-1 result arrives, and later
     * pages are appended to this same list.
     */
    private List<ArticleBean> articles = null;
    /**
     * Rebuilt by each successful list response on the callback thread and handed to the handler
     * through Message.obj.
     */
    private List<ArticleBean> fetchedArticles = null;
    /**
     * Set only by the handler from a detail response. shareTopic reads it, so sharing before the
     * detail arrives throws inside its try block and ends in the failure toast.
     */
    private CircleTopic topic = null;
    private CircleTopic fetchedTopic = null;
    private Dialog shareDialog = null;
    /**
     * Topic key read from the launch intent. It is sent with the detail and list requests and
     * passed on to the add-article screen.
     */
    private String keywords = null;
    /**
     * 1-based page of the article list. It is reset to 1 by pull-down and by the broadcast,
     * incremented by pull-up, and read by the list thread when that thread runs.
     */
    private int page = 1;
    /**
     * readIntent sets this to 1 so the first detail request carries 1.
     */
    private int hitsType = 0;

    public ImageLoader imageLoader = ImageLoader.getInstance();
    private static final String TAG = CircleTopicDetailActivity.class.getSimpleName();

    /**
     * Message codes for the handler. The article-list code is the literal 3105, which is also sent
     * as the type parameter of the list request.
     */
    private static final int MSG_TOPIC_DETAIL = 18012518;
    private static final int MSG_RESERVED = 1801301628;
    private static final int MSG_SHOW_EMPTY = 1801301629;

    /**
     * Created during construction on the main thread, so it runs on the main looper. Background
     * callbacks send their results here so that views are only touched on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_TOPIC_DETAIL){
                // Kept so that shareTopic can build its text and its server report from this
                // topic.
                topic = (CircleTopic) msg.obj;
                keywordsView.setText(topic.getKeywords());
                articleCountView.setText(String.valueOf(topic.getArticleNums()));
                hotView.setText(topic.getHot());
                summaryView.setText(topic.getSummary());

                // Rounded corners of radius 10 px, cached on disk but not in memory. An empty URL
                // or a failed load shows the default topic image.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.loading)
                        .showImageForEmptyUri(R.drawable.circle_zl_default_topic)
                        .showImageOnFail(R.drawable.circle_zl_default_topic)
                        .imageScaleType(ImageScaleType. EXACTLY)
                        .cacheInMemory(false).cacheOnDisk(true)
                        .displayer(new RoundedBitmapDisplayer(10)).build();
                imageLoader.displayImage(topic.getHeadImg(), headImageView, options);
            }else if(msg.what == 3105) {
                // obj is null when the list request sent an empty message for a failed later page,
                // and that case falls through to the toast below.
                List<ArticleBean> temps = (List<ArticleBean>)msg.obj;
                if(temps != null && temps.size() > 0){
                    int loadSize = temps.size();
                    emptyView.setVisibility(View.GONE);
                    // Page 1 (from onCreate, a pull-down or a broadcast) replaces
                    // the list and the adapter; any later page is appended to the existing list.
                    if(page < 2){
                        articles = temps;
                        adapter = new ArticleAdapter(CircleTopicDetailActivity.this, articles);
                        adapter.setMovementEnabled(false);
                        recyclerView.setAdapter(adapter);
                    }else{
                        // Example: with 10 articles shown and 10 fetched for page 2, positionStart
                        // is 10, items 10 to 19 are inserted, and item 10 is scrolled to the top.
                        // This branch relies on a page-1 result having already set articles.
                        int positionStart = articles.size();
                        articles.addAll(temps);
                        adapter.notifyItemRangeInserted(positionStart, loadSize);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(positionStart, 0);
                    }
                }else{
                    // Reached for an empty page or a failed later page. The list keeps what it
                    // already shows.
                    Toast.makeText(CircleTopicDetailActivity.this, getString(R.string.circle_refresh_data_is_gone), Toast.LENGTH_SHORT).show();
                }
            } else if(msg.what == MSG_SHOW_EMPTY) {
                // Sent only when the page-1 request gets a non-200 status. Items already in the
                // adapter are not removed.
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Any broadcast with this action reloads the list from page 1, so the handler replaces the
     * list and the new article appears at the top.
     */
    private BroadcastReceiver articleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            page = 1;
            loadArticleList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_topic_detail_activity);
        // Order matters. The views must be found before any response can reach the handler, and
        // readIntent must set keywords and hitsType before the two loads read them on their
        // threads. The receiver registered here is unregistered in onDestroy.
        registerArticleReceiver();
        initViews();
        readIntent();
        loadTopicDetail();
        loadArticleList();
    }

    private void registerArticleReceiver(){
        IntentFilter filter = new IntentFilter();
        // Senders of the new-article broadcast must use exactly this action string.
        filter.addAction("CIRCLE_NEW_ARTICLE_BROADCASTRECEIVER");
        this.registerReceiver(articleReceiver, filter);
    }

    private void initViews(){
        backButton = (ImageButton) findViewById(R.id.bar_menu_back);
        titleView = (TextView) findViewById(R.id.bar_menu_title);
        shareButton = (ImageButton) findViewById(R.id.bar_button);
        backButton.setOnClickListener(this);
        titleView.setText(getResources().getString(R.string.circle_topic_detail_title));
        shareButton.setImageResource(R.drawable.circle_zl_share);
        shareButton.setOnClickListener(shareClickListener);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.circle_topic_scrollview);
        recyclerView = (RecyclerView) findViewById(R.id.circle_topic_recycler);
        emptyView = (TextView) findViewById(R.id.circle_topic_recycler_empty);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false); //绑定recyclerview和Scrollview
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        int space = getResources().getDimensionPixelSize(R.dimen.circle_article_list_tom_margin);
        // SpaceItemDecoration reads its spacing from this map, and only the top_decoration key is
        // set here.
        HashMap<String, Integer> options = new HashMap<String, Integer>();
        options.put("top_decoration", space);
        recyclerView.addItemDecoration(new SpaceItemDecoration(options));
        // Given the still-null articles list. The handler replaces this adapter when page 1
        // arrives.
        adapter = new ArticleAdapter(CircleTopicDetailActivity.this, articles);
        recyclerView.setAdapter(adapter);

        keywordsView = (TextView)findViewById(R.id.topic_detail_keywords_tv);
        headImageView = (ImageView)findViewById(R.id.topic_detail_headimg);
        articleCountView = (TextView)findViewById(R.id.topic_detail_article_tv);
        hotView = (TextView)findViewById(R.id.topic_detail_hot_tv);
        summaryView = (TextView)findViewById(R.id.topic_detail_summary_tv);
        topicButton = (Button)findViewById(R.id.topic_detail_btn);
        topicButton.setOnClickListener(this);

        setupRefresh();
    }

    private void readIntent(){
        Intent intent = getIntent();
        keywords = intent.getStringExtra("keywords");
        hitsType = 1;
    }

    private void setupRefresh(){
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
                // Resetting page first makes the list response replace the list instead of
                // appending to it.
                page = 1;
                loadTopicDetail();
                loadArticleList();
                // RefreshTask waits one second and then hides the refresh indicator, without
                // waiting for either request to return.
                new RefreshTask().execute();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
                // Example: after page 1 is shown, a pull-up sends page 2 and its items are
                // appended below.
                page ++;
                loadArticleList();
                new RefreshTask().execute();
            }
        });
    }

    /**
     * 调用该方法执行刷新，子线程执行业务，并设置message，通知主界面显示数据
     */
    private void loadTopicDetail() {
        // The thread only builds the request. OkHttpManager.postAsync delivers the response
        // through the callback, which parses the topic and sends it to the handler.
        Thread thread=new Thread(){
            @Override
            public void run() {
                super.run();
                // Requires the stored login user map to have a uid entry, because toString is
                // called on it directly.
                String uid = Utils.getLoginUser(CircleTopicDetailActivity.this).get("uid").toString();
                Map<String, String> params = new HashMap<>();
                params.put("uid", String.valueOf(uid));
                params.put("hitsType", String.valueOf(hitsType));
                params.put("keywords", keywords);
                String url = Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getTopicDetail");
                OkHttpManager.postAsync(url, params, new OkHttpManager.DataCallBack() {

                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // Only failures that carry a message are shown. Others pass silently.
                        if(e != null && e.getMessage() != null){
                            CircleUtils.showErrorToast(CircleTopicDetailActivity.this, e.getMessage().toString());
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        // This runs for every response that reaches this callback, whatever its
                        // status, so only the first loaded detail carries hitsType 1 and later
                        // refreshes send 0.
                        hitsType = 0;
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if(status == 200){
                            JSONObject data = jsonObject.getJSONObject("data");
                            fetchedTopic = new CircleTopic();
                            // articlenums and hot default to "0" and may be absent. topicId and
                            // createdTime default to "", which Integer.parseInt rejects with
                            // NumberFormatException, so they must be present as numbers.
                            fetchedTopic.setTopicId(Integer.parseInt(Utils.getJsonDataFromField(data, "topicId", "")));
                            fetchedTopic.setKeywords(Utils.getJsonDataFromField(data, "keywords", ""));
                            fetchedTopic.setHeadImg(Utils.getJsonDataFromField(data, "headimg", ""));
                            fetchedTopic.setArticleNums(Integer.parseInt(Utils.getJsonDataFromField(data, "articlenums", "0")));
                            fetchedTopic.setHot(Utils.getJsonDataFromField(data, "hot", "0"));
                            fetchedTopic.setSummary(Utils.getJsonDataFromField(data, "summary", ""));
                            fetchedTopic.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(data, "createdTime", "")));

                            // The topic is built here on the callback thread and applied to the
                            // views only inside the handler.
                            Message msg = new Message();
                            msg.what = MSG_TOPIC_DETAIL;
                            msg.obj = fetchedTopic;
                            handler.sendMessage(msg);

                        }else{
                            // For any non-200 status, the server's msg text is shown.
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(CircleTopicDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * 加载文章列表
     */
    private void loadArticleList() {
        Thread thread=new Thread(){
            @Override
            public void run() {
                super.run();
                // Reads the login user twice, for uid and orgId, and both entries must exist.
                String uid = Utils.getLoginUser(CircleTopicDetailActivity.this).get("uid").toString();
                String orgId = Utils.getLoginUser(CircleTopicDetailActivity.this).get("orgId").toString();
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("orgId", orgId);
                params.put("type", String.valueOf(3105));
                params.put("circleId", "0");
                params.put("keywords", keywords);
                // page is read when this thread runs, so the request sends whatever value page has
                // at that moment.
                params.put("page", String.valueOf(page));
                String url = Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/getArticleList");
                OkHttpManager.postAsync(url, params, new OkHttpManager.DataCallBack() {

                    // Transport failures are ignored. No toast or empty view appears, and page
                    // stays where the pull left it.
                    @Override
                    public void requestFailure(Request request, IOException e) {
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if(status == 200){
                            // A fresh list per response, so this callback never adds to a list it
                            // has already sent to the handler.
                            fetchedArticles = new ArrayList<ArticleBean>();
                            org.json.JSONArray data = jsonObject.getJSONArray("data");
                            for(int i = 0; i < data.length(); i ++){
                                JSONObject jsonObj = (JSONObject)data.get(i);

                                ArticleBean news = new ArticleBean();
                                // articleId, circleId, comments, createdTime, isTop, permission,
                                // uid, updatedTime, sex and isThumb default to "", so they must be
                                // numeric in every item. shares, thumbs, hits and articleType may
                                // be missing and become 0.
                                news.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "articleId", "")));
                                news.setCircleId(Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "circleId", "")));
                                news.setComments(Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "comments", "")));
                                news.setContent(Utils.getJsonDataFromField(jsonObj, "content", ""));
                                news.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "createdTime", "")));
                                news.setImage1(Utils.getJsonDataFromField(jsonObj, "image1", ""));
                                news.setImage2(Utils.getJsonDataFromField(jsonObj, "image2", ""));
                                news.setImage3(Utils.getJsonDataFromField(jsonObj, "image3", ""));
                                news.setImage4(Utils.getJsonDataFromField(jsonObj, "image4", ""));
                                news.setImage5(Utils.getJsonDataFromField(jsonObj, "image5", ""));
                                news.setImage6(Utils.getJsonDataFromField(jsonObj, "image6", ""));
                                news.setImage7(Utils.getJsonDataFromField(jsonObj, "image7", ""));
                                news.setImage8(Utils.getJsonDataFromField(jsonObj, "image8", ""));
                                news.setImage9(Utils.getJsonDataFromField(jsonObj, "image9", ""));
                                news.setIsTop(Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "isTop", "")));
                                news.setPermission(Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "permission", "")));
                                news.setShares(Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "shares", "0")));
                                news.setThumbs(Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "thumbs", "0")));
                                news.setHits(Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "hits", "0")));
                                news.setUid(Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "uid", "")));
                                news.setArticleType(Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "articleType", "0")));
                                news.setUpdatedTime(Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "updatedTime", "")));

                                news.setTrueName(Utils.getJsonDataFromField(jsonObj, "trueName", ""));
                                news.setSex(Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "sex", "")));
                                news.setHeadImg(Utils.getJsonDataFromField(jsonObj, "headImg", ""));
                                news.setOrgName(Utils.getJsonDataFromField(jsonObj, "orgName", ""));
                                news.setCircleName(Utils.getJsonDataFromField(jsonObj, "circleName", ""));
                                news.setIsThumb(Integer.parseInt(Utils.getJsonDataFromField(jsonObj, "isThumb", "")));

                                // Each article must carry a userList array, which may be empty.
                                // getJSONArray throws a JSONException if the key is absent.
                                org.json.JSONArray userArray = jsonObj.getJSONArray("userList");
                                List<ArticleUserBean> newsUsers = new ArrayList<ArticleUserBean>();

                                for(int j = 0; j < userArray.length(); j ++){
                                    JSONObject userObj = (JSONObject) userArray.get(j);
                                    ArticleUserBean newsUser = new ArticleUserBean();
                                    // uid and sex must be numeric for every listed user.
                                    newsUser.setUid(Integer.parseInt(Utils.getJsonDataFromField(userObj, "uid", "")));
                                    newsUser.setUserName(Utils.getJsonDataFromField(userObj, "userName", ""));
                                    newsUser.setTrueName(Utils.getJsonDataFromField(userObj, "trueName", ""));
                                    newsUser.setSex(Integer.parseInt(Utils.getJsonDataFromField(userObj, "sex", "")));
                                    newsUser.setHeadImg(Utils.getJsonDataFromField(userObj, "headImg", ""));
                                    newsUser.setOrgName(Utils.getJsonDataFromField(userObj, "orgName", ""));

                                    newsUsers.add(newsUser);
                                }
                                news.setUserList(newsUsers);
                                fetchedArticles.add(news);
                            }

                            // An empty data array still sends a 3105 message, and the handler
                            // turns it into the no-more-data toast.
                            Message msg = new Message();
                            msg.what = 3105;
                            msg.obj = fetchedArticles;
                            handler.sendMessage(msg);

                        }else{
                            // A non-200 status on a later page reaches the toast through a null
                            // obj. On page 1 it reveals the empty view instead.
                            if(page > 1) {
                                handler.sendEmptyMessage(3105);
                            } else {
                                handler.sendEmptyMessage(MSG_SHOW_EMPTY);
                            }
                        }
                    }
                });
            }
        };
        thread.start();
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.topic_detail_btn){
            Intent intent = new Intent(this, CircleAddArticleActivity.class);
            intent.putExtra("keywords", keywords);
            startActivity(intent);
        }else if(view.getId() == R.id.bar_menu_back){
            this.finish();
        }
    }

    /**
     * 显示分享弹出层
     */
    private void showShareDialog(){
        // A new dialog is built on every tap of the share button. The field keeps the latest one
        // so that dismissShareDialog can close it.
        shareDialog = new Dialog(this, R.style.CircleArticleBottomDialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.circle_article_dialog_share, null);

        layout.findViewById(R.id.article_share_weixin_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Targets 1 to 4 select the branches in shareTopic.
                shareTopic(1, CircleTopicDetailActivity.this);
            }
        });

        layout.findViewById(R.id.article_share_weixin_quan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTopic(2, CircleTopicDetailActivity.this);
            }
        });

        layout.findViewById(R.id.article_share_qq_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTopic(3, CircleTopicDetailActivity.this);
            }
        });

        layout.findViewById(R.id.article_share_weibo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTopic(4, CircleTopicDetailActivity.this);
            }
        });

        layout.findViewById(R.id.article_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissShareDialog();
            }
        });

        shareDialog.setContentView(layout);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        wl.y = 0;
        //设置dialog的宽度为当前手机屏幕的宽度
        wl.width = this.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes MeasureSpec UNSPECIFIED with size 0 on both axes. The layout
        // therefore reports its natural height, which becomes the dialog window's height.
        layout.measure(0, 0);
        wl.height =layout.getMeasuredHeight();
        wl.alpha = 9.0f;
        dialogWindow.setAttributes(wl);
        shareDialog.show();
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            showShareDialog();
        }
    };

    /**
     * 关闭分享弹出层
     */
    private void dismissShareDialog(){
        // Does nothing if no dialog exists or it is already hidden. shareTopic calls it first for
        // every target.
        if(shareDialog != null && shareDialog.isShowing()){
            shareDialog.dismiss();
        }
    }

    /**
     * 分享到社交应用
     * 微信好友：com.tencent.mm.ui.tools.ShareImgUI
     * 微信朋友圈：com.tencent.mm.ui.tools.ShareToTimeLineUI
     * @param shareTo 1微信好友，2微信朋友圈，3QQ好友和群，4微博
     */
    private void shareTopic(final int shareTo, Context context){
        // Any exception while building or starting the intent ends here with a share-failure toast
        // and no server report. This includes a null topic before the detail has loaded, or no
        // activity found for the directly started intent.
        try {
            dismissShareDialog();

            // Used only by the shareTo 2 branch. The text for the other targets is rebuilt below
            // with db and client parameters added.
            String shareContent = topic.getKeywords() + ":http://share.example/topicShare?" + "id=" + topic.getTopicId();
            final Intent intent = new Intent();

            // A shareTo outside 1 to 4 leaves the intent without a component, so the chooser below
            // lists every app that accepts plain text.
            if (shareTo == 1) {//微信好友
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
            } else if (shareTo == 2) {//微信朋友圈
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            } else if (shareTo == 3) {//QQ好友和群
                intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
            } else if (shareTo == 4) {//分享到微博
                intent.setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"));
            }

            // dbFlag is 1 when ServerUrls.eduUrl equals ServerUrls.eduUrlF, and 0 otherwise.
            int dbFlag = ServerUrls.eduUrl.equals(ServerUrls.eduUrlF) ? 1 : 0;
            SharedPreferences sharedPreferences = context.getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
            // A missing preference defaults to "0". client becomes 0 only when the stored tag
            // equals AppConstants.SUCCESS_CODE, and 1 otherwise.
            String shareLoginTag = sharedPreferences.getString("SHARE_LOGIN_SOURCE", "0");
            int client = 1;
            if (shareLoginTag.equals(AppConstants.SUCCESS_CODE)) {
                client = 0;
            }
            // Target 2 is sent as an image share. The logo file goes in as the stream and the text
            // under the Kdescription extra, without the db and client parameters, and the intent
            // is started directly without a chooser.
            if(shareTo == 2) {
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                imageUris.add(CircleUtils.createDefaultImageUri(context, "logo.png"));
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                intent.putExtra("Kdescription", context.getString(R.string.circle_share_name) + shareContent);
                context.startActivity(intent);
            } else {
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.circle_share_name));
                // Example: topic id 7 with dbFlag 1 and client 1 gives text that starts with the
                // keywords and a colon and ends with id=7&db=1&client=1.
                intent.putExtra(Intent.EXTRA_TEXT, topic.getKeywords() + ":http://share.example/topicShare?" + "id=" + topic.getTopicId() + "&db=" + dbFlag + "&client=" + client);

                startActivity(Intent.createChooser(intent, getString(R.string.circle_share_to)));
            }

            // The server report starts only after the intent has been started. It runs on its own
            // thread for whichever target was chosen and reads topic again when it runs.
            Thread thread=new Thread(){
                @Override
                public void run() {
                    super.run();
                    String uid = Utils.getLoginUser(CircleTopicDetailActivity.this).get("uid").toString();
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", uid);
                    params.put("targetType", String.valueOf(AppConstants.LEVEL_ZERO));
                    params.put("targetID", String.valueOf(topic.getTopicId()));
                    params.put("shareTo", String.valueOf(shareTo));
                    String url = Utils.getServerAddress(getApplicationContext(), "http://203.0.113.10:8080/GIeduIM/share");
                    OkHttpManager.postAsync(url, params, new OkHttpManager.DataCallBack() {

                        @Override
                        public void requestFailure(Request request, IOException e) {
                            // The user sees nothing from a successful report. Only transport
                            // failures that carry a message produce a toast.
                            if(e != null && e.getMessage() != null){
                                CircleUtils.showErrorToast(CircleTopicDetailActivity.this, e.getMessage().toString());
                            }
                        }

                        @Override
                        public void requestSuccess(String result) throws Exception {
                            Log.d("log", result);
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if(status == 200){
                            }
                        }
                    });
                }
            };
            thread.start();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.circle_share_failure), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clearMemoryCache acts on the shared ImageLoader instance, so it also drops images that
        // other screens cached in memory.
        if(imageLoader != null){
            imageLoader.clearMemoryCache();
        }
        // Pairs with registerArticleReceiver in onCreate. Without this call the receiver would
        // stay registered after the activity is gone.
        this.unregisterReceiver(articleReceiver);
    }

    /**
     * Drives only the refresh indicator. It sleeps one second off the main thread, then calls
     * onRefreshComplete on the main thread.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return simulateDelay(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishRefresh(result);
        }

        protected Void simulateDelay(Void... params) {
            try {
                Thread.sleep(1000l);
            } catch (InterruptedException e) {
                // An interrupt only logs the trace. onPostExecute still runs and ends the refresh.
                e.printStackTrace();
            }
            return null;
        }

        protected void finishRefresh(Void result) {
            scrollView.onRefreshComplete();
        }
    }
}
