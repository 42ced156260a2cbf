/*
 * Shows one circle article with its author, images, counters, like and point users and a paged
 * comment list, and lets the signed-in user like, comment, reply, share, follow the author and
 * delete. onCreate reads the article keys from the Intent, builds the views, registers two
 * broadcast receivers and calls reloadData, which starts the follow check, the article detail
 * request and the point-user request. Every network call runs on a new Thread through
 * OkHttpManager.postAsync and reports back by posting a Message to messageHandler, which updates
 * views on the main thread. The detail reply in turn starts the first comment page, and later
 * pages are appended or replaced depending on page. State such as article, commentList, page,
 * commentType, commentOrder, followStatus and isBanned is shared between the callbacks, the
 * handler and the click handlers, and onDestroy undoes the receiver registrations and drops queued
 * messages.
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
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.config.ServerUrls;
import com.melmevex.edu.functionModule.main.chat.controls.ImageViewFillet;
import com.melmevex.edu.functionModule.main.chat.dialog.LoadingDialog;
import com.melmevex.edu.functionModule.main.chat.util.DateTimeUtils;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.ArticleLikeUserAdapter;
import com.melmevex.edu.functionModule.main.circle.adapter.ArticlePointAdapter;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleCommentAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleBean;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserPoint;
import com.melmevex.edu.functionModule.main.circle.bean.CircleCommonBean;
import com.melmevex.edu.functionModule.main.circle.bean.CircleCommonReplyBean;
import com.melmevex.edu.functionModule.main.circle.controls.ninegrid.NineGridZlLayout;
import com.melmevex.edu.functionModule.main.circle.dialog.CommentDialog;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.util.AppConstants;
import com.melmevex.edu.util.ImageUtils2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文章详情页
 */

public class CircleArticleDetailActivity extends Activity implements View.OnClickListener {
    private static final String TAG = CircleArticleDetailActivity.class.getSimpleName();

    /**
     * Message codes for messageHandler; handleMessage compares msg.what against each one, so the
     * values only need to differ from one another inside this class.
     */
    private static final int MSG_ARTICLE_DETAIL = 180117175;//get article detail
    private static final int MSG_LIKE_SUCCESS = 180117192;//like the article
    private static final int MSG_UNLIKE_SUCCESS = 180117193;//unlike the article
    private static final int MSG_COMMENT_LIST = 180119135;//get comments
    private static final int MSG_COMMENT_EMPTY = 1803011400;//has no data
    private static final int MSG_COMMENT_SENT = 1802091143;//load comment data
    private static final int MSG_COMMENT_SEND_FAILED = 1802091144;//load comment failure
    private static final int SORT_ONLY_LANDLORD = 1802271410;
    private static final int SORT_BY_TIME = 1802271411;
    private static final int SORT_ALL = 1802271544;
    private static final int SORT_BY_HOT = 1802271704;//sort hot
    private static final int MSG_SET_COMMENT_DATA = 1802271600;//set adapter data;
    private static final int MSG_DELETE_ARTICLE_SUCCESS = 1803061103;//delete article success
    private static final int MSG_DELETE_ARTICLE_FAILURE = 1803061105;//delete article failure
    private static final int MSG_DELETE_REPLY_SUCCESS = 1803191636;//delete reply
    private static final int MSG_DELETE_REPLY_FAILURE = 1803191637;//delete failure
    private static final int MSG_DELETE_COMMENT_SUCCESS = 1803191902;//删除评论
    private static final int MSG_DELETE_COMMENT_FAILURE = 1803191903;//删除评论
    private static final int MSG_SHARE_SUCCESS = 1804141622;//分享
    private static final int MSG_POINT_USERS = 1804272001;//获取点亮列表
    private static final int MSG_POINT_USERS_EMPTY = 1804272002;//没有点亮列表
    private static final int MSG_FOLLOW_OK = 1810181515;
    private static final int MSG_FOLLOW_EXISTS = 1810181449;
    private static final int MSG_FOLLOW_SELF = 1810181448;
    private static final int MSG_FOLLOW_NONE = 1810181616;


    private View barMenuLayout;
    private ImageButton backBtn;
    private TextView titleTv;
    private ImageButton menuBtn;
    
    private TextView trueNameTv;
    private ImageView sexIv;
    private ImageViewFillet avatarIv;
    private ImageView levelIv;
    private RelativeLayout topLayout;
    private TextView schoolTv;
    private TextView contentTv;
    private TextView createdTimeTv;
    private TextView likeNumTv;
    private TextView commentNumTv;
    private TextView shareNumTv;
    private TextView hitNumTv;
    private TextView circleFromTv;
    private TextView circleNameTv;
    private NineGridZlLayout nineGridLayout;
    private TextView expandTv;
    private RecyclerView likeUserRecycler;
    private ArticleLikeUserAdapter likeUserAdapter;
    private TextView commentTotalTv;
    private LinearLayout landlordLayout;
    private TextView landlordTv;
    private LinearLayout orderLayout;
    private TextView hotTv;
    private LinearLayout commentBtnLayout;

    /**
     * Article currently on screen, set only by messageHandler from a MSG_ARTICLE_DETAIL message.
     * likeArticle, likeComment, shareArticle and the comment branches of the handler read it
     * without a null check, so they rely on the detail having loaded first.
     */
    private ArticleBean article = null;//文章实体
    /**
     * URLs handed to nineGridLayout; replaced with the result of buildImageUrls each time a detail
     * arrives.
     */
    private List<String> imageList = new ArrayList<>();//文章图片数据
    /**
     * Written by buildImageUrls, which returns this same list object.
     */
    private List<String> imageUrlList;//查询图片集合
    /**
     * Progress dialog created by followUser and closed in both of its network callbacks.
     */
    private Dialog loadingDialog;
    private ImageButton followBtn;//关注用户

    /**
     * Bean being filled in the detail callback; it is passed to the handler as Message.obj and
     * becomes article there.
     */
    private ArticleBean loadedArticle = null;//文章实体
    /**
     * Follow state of the author as last reported through messageHandler: CHANNEL_ONE or
     * CHANNEL_THREE mean followed, CHANNEL_ZERO means not followed. onClick skips followUser while
     * it holds either followed value.
     */
    private int followStatus = 0;//是否关注用户
    /**
     * Whether the signed-in user is blocked from commenting; seeded from the cached login map in
     * initBanState and overwritten by fetchBanStatus. The comment button checks it before opening
     * the comment box.
     */
    private boolean isBanned = false;//是否禁言
    /**
     * Users shown in the like strip; refilled from article.getUserList() on each detail and
     * replaced by a new list from the server reply after each like or unlike.
     */
    private List<ArticleUserBean> likeUsers = new ArrayList<>();//点赞用户数据
    private RecyclerView articleUserListRecycler;

    /*点押底部触发区域*/
    private LinearLayout likeLayout;
    private ImageView likeIv;
    private LinearLayout commentLayout;
    private ImageView commentIv;
    private LinearLayout shareLayout;
    private ImageView shareIv;

    /*点亮展示用户*/
    private RelativeLayout pointLayout;
    private RecyclerView pointUserRecycler;
    private TextView pointDetailTv;
    private ArticlePointAdapter pointAdapter;
    /**
     * List handed to pointAdapter; messageHandler fills it with no more than the first 8 users of
     * a reply.
     */
    private List<ArticleUserPoint> pointUsers;
    /**
     * List built in the loadPointUsers callback and sent to the handler as Message.obj.
     */
    private List<ArticleUserPoint> loadedPointUsers;
    private ImageView pointIv;
    
    /*评论区数据*/
    private TextView commentEmptyTv;
    private RecyclerView commentRecycler;
    private CircleCommentAdapter commentAdapter;
    /**
     * Comments currently shown by commentAdapter; null until the first non-empty page arrives.
     * Later pages are appended to it, and the click, like and delete listeners index into it by
     * adapter position.
     */
    public List<CircleCommonBean> commentList;//评论实体
    /**
     * List parsed from one comment page in the loadComments callback and sent as Message.obj.
     */
    private List<CircleCommonBean> loadedComments;//评论实体
    private List<CircleCommonBean> cachedComments;

    /*Intent携带参数*/
    private String loginUid;//用户ID
    /**
     * Article key read from the Intent, 0 when the extra is missing; sent with nearly every
     * request.
     */
    private int articleId;//文章ID
    /**
     * Author uid from the Intent; compared with loginUid to decide whether the follow button and
     * the point action apply, and sent with the comment request.
     */
    private int articleUid;//文章用户ID
    /**
     * Creation time sent with most requests alongside articleId; starts as the Intent value and is
     * overwritten from the loaded article when the delete menu is enabled.
     */
    private int articleCreateTime;//文章Create Time

    /****评论相关参数****/
    private PullToRefreshScrollView scrollView;
    /**
     * 1-based comment page sent by loadComments. Pull-down, the filter and order toggles and a
     * comment like reset it to 1, pull-up adds one, and a failed request steps it back unless it
     * is already 1.
     */
    private int page = 1;
    /**
     * Sent as hitsType with the detail request: readArticleArgs sets it to 1 and the first parsed
     * detail reply sets it to 0, so pull-down, follow broadcasts and share refreshes send 0.
     */
    private int hitsType = 0;//访问量参数

    /*管理dialog*/
    private Dialog bottomDialog = null;

    /*排序参数*/
    private int commentType = AppConstants.COMMENT_TYPE_ALL;
    /**
     * Order sent with the comment request; onClick toggles it between COMMENT_ORDER_DEFAULT and
     * COMMENT_ORDER_REVERSE. commentType above is the filter sent with it, toggled between
     * COMMENT_TYPE_ALL and COMMENT_TYPE_LANDLORD.
     */
    private int commentOrder = AppConstants.COMMENT_ORDER_DEFAULT;
    
    /**
     * Shared image loader whose memory cache onDestroy clears.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_article_detail_activity);

        // readArticleArgs must run before initViews, because initViews hands articleId and
        // articleCreateTime to the like and point adapters; reloadData must run after initViews
        // since it changes followBtn.
        readArticleArgs();
        initViews();
        registerReceivers();
        reloadData();

        CircleUtils.checkUserInfo(this);
    }

    /**
     * Registers the two receivers that onDestroy unregisters: the point action reloads only the
     * point users, the follow action reruns reloadData.
     */
    private void registerReceivers() {
        IntentFilter intentFilter_1 = new IntentFilter();
        intentFilter_1.addAction("CIRCLE_TO_POINT_BROADCASTRECEIVER");
        registerReceiver(toPointReceiver, intentFilter_1);

        IntentFilter intentFilter_2 = new IntentFilter();
        intentFilter_2.addAction("ARTICLE_FOLLOW_STATUS_BROADCASTRECEIVER");
        registerReceiver(followStatusReceiver, intentFilter_2);

    }

    /**
     * Looks up every view, routes clicks to this Activity's onClick and installs the three
     * RecyclerView adapters with empty data; messageHandler later replaces each adapter as replies
     * arrive.
     */
    private void initViews() {
      
        barMenuLayout = findViewById(R.id.circle_bar_menu_layout);
        backBtn = ((ImageButton) findViewById(R.id.bar_menu_back));
        titleTv = ((TextView) findViewById(R.id.bar_menu_title));
        menuBtn = ((ImageButton) findViewById(R.id.bar_button));

        barMenuLayout.setAlpha(1.0f);
        backBtn.setOnClickListener(backClickListener);
        titleTv.setText(getResources().getString(R.string.circle_article_detail_title));
        menuBtn.setImageResource(R.drawable.circle_zl_menu_black);
        // The menu stays hidden until messageHandler finds that the user is the author or holds
        // the delete right.
        menuBtn.setVisibility(View.INVISIBLE);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.circle_article_detail_scrollview);
        trueNameTv = (TextView) findViewById(R.id.article_truename_tv);
        sexIv = (ImageView) findViewById(R.id.article_sex_iv);
        avatarIv = (ImageViewFillet) findViewById(R.id.article_user_avatar_iv);
        levelIv = (ImageView) findViewById(R.id.article_user_level_iv);
        topLayout = (RelativeLayout) findViewById(R.id.article_detail_top_layout);
        schoolTv = (TextView) findViewById(R.id.article_school_tv);
        contentTv = (TextView) findViewById(R.id.article_content_tv);
        createdTimeTv = (TextView) findViewById(R.id.article_createdtime_tv);

        /*Statistic data*/
        likeNumTv = (TextView) findViewById(R.id.article_like_num_tv);
        commentNumTv = (TextView) findViewById(R.id.article_comment_num_tv);
        shareNumTv = (TextView) findViewById(R.id.article_share_num_iv);
        hitNumTv = (TextView) findViewById(R.id.article_hit_num_iv);

        circleFromTv = (TextView) findViewById(R.id.article_circle_from_tv);
        circleNameTv = (TextView) findViewById(R.id.article_circle_name);
        nineGridLayout = (NineGridZlLayout) findViewById(R.id.nine_grid_layout);
        expandTv = (TextView) findViewById(R.id.expand_or_collapse_tv);

        likeUserRecycler = (RecyclerView) findViewById(R.id.article_user_list_recyclerView);
        commentTotalTv = (TextView) findViewById(R.id.circle_comment_total);

        landlordTv = (TextView) findViewById(R.id.circle_article_landlord_tv);
        hotTv = (TextView) findViewById(R.id.circle_article_hot_tv);
        landlordLayout = (LinearLayout) findViewById(R.id.circle_article_landlord_layout);
        orderLayout = (LinearLayout) findViewById(R.id.circle_article_order_layout);
        
        commentBtnLayout = (LinearLayout) findViewById(R.id.circle_article_comment_btn_layout);

        /*点亮用户列表适配器*/
        followBtn = (ImageButton) findViewById(R.id.user_follow_btn);
        articleUserListRecycler = (RecyclerView) findViewById(R.id.article_user_list_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        articleUserListRecycler.setLayoutManager(linearLayoutManager);
        // Starts with the empty likeUsers list; messageHandler later installs a new adapter
        // instead of notifying this one.
        likeUserAdapter = new ArticleLikeUserAdapter(this, likeUsers, false);
        likeUserAdapter.setDataId(articleId);
        likeUserAdapter.setArticleCreateTime(articleCreateTime);
        articleUserListRecycler.setAdapter(likeUserAdapter);

        /*点亮用户展示*/
        pointUserRecycler = (RecyclerView) findViewById(R.id.circle_article_point_user_recycler);
        pointDetailTv = (TextView) findViewById(R.id.circle_article_point_detail_tv);
        pointIv = (ImageView) findViewById(R.id.circle_article_point_iv);

        LinearLayoutManager pointManager = new LinearLayoutManager(this);
        pointManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pointUserRecycler.setLayoutManager(pointManager);

        pointUsers = new ArrayList<>();
        // The last argument is false here and true when messageHandler rebuilds the adapter with
        // real users; until then pointDetailTv shows the starting hint.
        pointAdapter = new ArticlePointAdapter(this, pointUsers, articleId, articleCreateTime, false);
        pointUserRecycler.setAdapter(pointAdapter);
        pointDetailTv.setText(getResources().getString(R.string.circle_point_start_tips));

        /*评论数据展示控件*/
        commentEmptyTv = (TextView) findViewById(R.id.circle_comment_list_empty);

        LinearLayoutManager linearLayoutManager_1 = new LinearLayoutManager(this);
        linearLayoutManager_1.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecycler = (RecyclerView) findViewById(R.id.circle_common_recycler);
        commentRecycler.setHasFixedSize(true);
        // Nested scrolling is off so the list moves with the outer pull-to-refresh scroll view
        // rather than scrolling on its own.
        commentRecycler.setNestedScrollingEnabled(false);
        commentRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        commentRecycler.setLayoutManager(linearLayoutManager_1);
        // This adapter is only a starting one; the first comment page replaces it with an adapter
        // built around the received list.
        commentAdapter = new CircleCommentAdapter(this, commentList);
        commentRecycler.setAdapter(commentAdapter);

        /*点押底部触发区域*/
        likeIv = (ImageView) findViewById(R.id.article_like_iv);
        commentIv = (ImageView) findViewById(R.id.article_comment_iv);
        shareIv = (ImageView) findViewById(R.id.article_share_iv);
        likeLayout = (LinearLayout) findViewById(R.id.article_like_layout);
        commentLayout = (LinearLayout) findViewById(R.id.article_comment_layout);
        shareLayout = (LinearLayout) findViewById(R.id.article_share_layout);
        shareLayout = (LinearLayout) findViewById(R.id.article_share_layout);

        // The three bottom areas and the filter, order and comment-button layouts below all
        // dispatch through onClick by view id.
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        /*点押事件*/
        landlordLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        commentBtnLayout.setOnClickListener(this);

        SpannableString all = new SpannableString(getString(R.string.circle_article_detail_all_comment_text));
        commentTotalTv.setText(all);

        /*全文展开*/
        expandTv.setVisibility(View.GONE);

        
        setupPullRefresh();
    }
    /**
     * Reads the article keys from the Intent, each defaulting to 0, and the signed-in uid from the
     * login map, then may open the comment box and seeds the ban state.
     */
    private void readArticleArgs() {
        // Marks the first detail request of this screen; the detail callback clears it again.
        hitsType = 1;
        Intent intent = getIntent();
        articleId = intent.getIntExtra("articleId", 0);
        articleUid = intent.getIntExtra("articleUid", 0);
        articleCreateTime = intent.getIntExtra("articleCreateTime", 0);

        // loginUid must be a decimal number string: reloadData, messageHandler and onClick parse
        // it with Integer.parseInt or Integer.valueOf.
        loginUid = Utils.getLoginUser(this).get("uid").toString();

        String mkey = intent.getStringExtra(AppConstants.WRITE_COMMENT_KEY);
        // When the caller passes WRITE_COMMENT_VALUE under WRITE_COMMENT_KEY, the top-level
        // comment box (pid 0) opens at once, before the views and data are set up.
        if (mkey != null && mkey.equals(AppConstants.WRITE_COMMENT_VALUE)) {
            showCommentDialog(0);
        }

        // The ban lookup is skipped for an empty uid; otherwise the uid must parse as an int.
        if(loginUid != null && !TextUtils.isEmpty(loginUid)){
            initBanState(Integer.parseInt(loginUid));

        }
    }
    /****判断文章是否能看****/
    private void checkArticleSupport() {
        // Called only for articles of type 1. Reads an int flag from the EDU_SHARE_LOGIN_TAG
        // preferences with a default of 1; any other value shows the not-supported toast and calls
        // CircleUtils.openCircleNotification, while the page itself stays open.
        SharedPreferences sp = getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        int value = sp.getInt("SHARE_LOGIN_PLAY_VIDEO", 1);
        if (value != 1) {
            Toast.makeText(this, getString(R.string.not_supported_article), Toast.LENGTH_SHORT).show();
            CircleUtils.openCircleNotification(this);
        }
    }
    /****初始化禁言状态*****/
    private void initBanState(int uid){
        // The cached SHARE_LOGIN_BANNED value gives isBanned an immediate answer (true only when
        // it equals DEFAULT_ONE); fetchBanStatus then replaces it from the server and writes the
        // new value back to the cache.
        if(Utils.getLoginUser(this).get("SHARE_LOGIN_BANNED").toString().equals(AppConstants.DEFAULT_ONE)){
            isBanned = true;
        }else{
            isBanned = false;
        }

        //请求查看是否禁言过
         fetchBanStatus(uid);
    }
    /**
     * Refreshes everything except comments: the follow state when the article belongs to someone
     * else, the article detail and the point users. The comment list follows later, when
     * messageHandler receives the detail.
     */
    private void reloadData() {
        // For one's own article no follow check is made and the button keeps its layout
        // visibility.
        if(articleUid != Integer.parseInt(loginUid)){
            checkFollowStatus();
            followBtn.setVisibility(View.VISIBLE);

            // followStatus here is what the previous reply left, the field's initial 0 on first
            // load, because checkFollowStatus answers later through messageHandler, which sets the
            // icon again. The click listener is attached only on the not-followed path.
            if(followStatus == AppConstants.CHANNEL_ONE || followStatus == AppConstants.CHANNEL_THREE){
                followBtn.setImageResource(R.drawable.pass_follow_btn);
            }else{
                followBtn.setImageResource(R.drawable.add_follow_article_btn);
                followBtn.setOnClickListener(this);

            }

        }
        // Detail and point users are requested in parallel; their replies arrive in any order.
        loadArticleDetail();
        loadPointUsers();
    }
    /**
     * Reloads only the point-user strip when the point broadcast action is received.
     */
    private BroadcastReceiver toPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPointUsers();
        }
    };

    /**
     * Reruns reloadData, refreshing follow state, detail and point users, when the follow
     * broadcast action is received.
     */
    private BroadcastReceiver followStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData();
        }
    };

    /****设置刷新*****/
    private void setupPullRefresh(){
        // BOTH enables pull-down to refresh from page 1 and pull-up to fetch the next comment
        // page.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down resets to page 1 and reloads the detail as well, so the list is
                // replaced rather than appended when the reply comes back.
                page = 1;
                reloadData();
                loadComments();
                // The spinner is ended by the timer in RefreshTask, not by the arrival of the
                // comment reply.
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up asks for the next page: page 2 becomes 3, and if that request fails the
                // failure callback steps it back to 2, so the next pull-up asks for 3 again.
                page++;
                loadComments();
                new RefreshTask().execute();
            }
        });
    }
    /* Ends the pull-to-refresh state after a short delay. */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sleeping in doInBackground keeps the one-second wait off the main thread;
                // onPostExecute then runs on the main thread, where the scroll view may be
                // touched.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            scrollView.onRefreshComplete();
        }
    }
    /****加载文章详情数据******/
    private void loadArticleDetail(){
        // Posts uid, articleId, articleCreateTime and hitsType. A 200 reply is parsed into a new
        // ArticleBean and posted as MSG_ARTICLE_DETAIL; any other status shows the server's msg as
        // a toast, and a transport failure shows the exception message when there is one.
        new Thread() {
            @Override
            public void run() {
                super.run();

                final String articleIdStr = String.valueOf(articleId);
                String uid = loginUid;
                String hitsTypeStr = String.valueOf(hitsType);

                String path = "http://203.0.113.10:8080/imserver/getArticleDetail";

                Map<String, String> param = new HashMap<>();
                param.put("uid", uid);
                param.put("articleId", articleIdStr);
                param.put("articleCreateTime", String.valueOf(articleCreateTime));
                param.put("hitsType",hitsTypeStr);
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), path), param
                        , new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                if (e != null && e.getMessage() != null) {
                                    CircleUtils.showErrorToast(CircleArticleDetailActivity.this,e.getMessage().toString());
                                }
                            }

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                Log.d(TAG, result);
                                // The reset happens on every parsed reply, before the status
                                // check, so even a non-200 answer makes later reloads send 0.
                                hitsType = 0;
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                String msg = jsonObject.getString("msg");
                                if(status == 200){
                                    loadedArticle = new ArticleBean();
                                    JSONObject dataObj = jsonObject.getJSONObject("data");
                                    // Fields read with an empty default must come back as numbers:
                                    // Integer.parseInt throws on an empty or non-numeric string,
                                    // which stops the parse and no detail message is sent. shares,
                                    // thumbs, hits, anonymous and articleType pass "0" as their
                                    // default instead.
                                    loadedArticle.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "articleId", "")));
                                    loadedArticle.setCircleId(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "circleId", "")));
                                    loadedArticle.setComments(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "comments", "")));
                                    loadedArticle.setContent(Utils.getJsonDataFromField(dataObj, "content", ""));
                                    loadedArticle.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "createdTime", "")));
                                    loadedArticle.setImage1(Utils.getJsonDataFromField(dataObj, "image1", ""));
                                    loadedArticle.setImage2(Utils.getJsonDataFromField(dataObj, "image2", ""));
                                    loadedArticle.setImage3(Utils.getJsonDataFromField(dataObj, "image3", ""));
                                    loadedArticle.setImage4(Utils.getJsonDataFromField(dataObj, "image4", ""));
                                    loadedArticle.setImage5(Utils.getJsonDataFromField(dataObj, "image5", ""));
                                    loadedArticle.setImage6(Utils.getJsonDataFromField(dataObj, "image6", ""));
                                    loadedArticle.setImage7(Utils.getJsonDataFromField(dataObj, "image7", ""));
                                    loadedArticle.setImage8(Utils.getJsonDataFromField(dataObj, "image8", ""));
                                    loadedArticle.setImage9(Utils.getJsonDataFromField(dataObj, "image9", ""));
                                    loadedArticle.setIsTop(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "isTop", "")));//是否置顶
                                    loadedArticle.setPermission(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "permission", "")));//谁可见
                                    loadedArticle.setShares(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "shares", "0")));
                                    loadedArticle.setThumbs(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "thumbs", "0")));
                                    loadedArticle.setHits(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "hits", "0")));
                                    loadedArticle.setUid(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "uid", "")));
                                    loadedArticle.setAnonymous(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "anonymous", "0")));
                                    loadedArticle.setArticleType(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "articleType", "0")));
                                    loadedArticle.setUpdatedTime(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "updatedTime", "")));

                                    loadedArticle.setTrueName(Utils.getJsonDataFromField(dataObj, "trueName", ""));
                                    loadedArticle.setSex(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "sex", "")));
                                    loadedArticle.setHeadImg(Utils.getJsonDataFromField(dataObj, "headImg", ""));
                                    loadedArticle.setOrgName(Utils.getJsonDataFromField(dataObj, "orgName", ""));
                                    loadedArticle.setCircleName(Utils.getJsonDataFromField(dataObj, "circleName", ""));

                                    /*圈子所属类型*/
                                    loadedArticle.setCircleIsReward(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "circleIsReward", "")));
                                    /*是否为点亮用户*/
                                    loadedArticle.setIsThumb(Integer.parseInt(Utils.getJsonDataFromField(dataObj, "isThumb", "")));

                                    /****点亮用户列表****/
                                    JSONArray thumbUserArr = dataObj.getJSONArray("userList");
                                    // setUserList is called only when userList has at least one
                                    // entry; messageHandler checks getUserList for null before
                                    // copying.
                                    List<ArticleUserBean> thumb1 = new ArrayList<ArticleUserBean>();
                                    for (int k = 0; k < thumbUserArr.length(); k++) {
                                        JSONObject userFlagObj = (JSONObject)thumbUserArr.get(k);
                                        ArticleUserBean temp_1 = new ArticleUserBean();
                                        temp_1.setUid(Integer.parseInt(Utils.getJsonDataFromField(userFlagObj, "uid", "")));
                                        temp_1.setUserName(Utils.getJsonDataFromField(userFlagObj, "userName", ""));
                                        temp_1.setTrueName(Utils.getJsonDataFromField(userFlagObj, "trueName", ""));
                                        temp_1.setSex(Integer.parseInt(Utils.getJsonDataFromField(userFlagObj, "sex", "")));
                                        temp_1.setHeadImg(Utils.getJsonDataFromField(userFlagObj, "headImg", ""));
                                        temp_1.setOrgName(Utils.getJsonDataFromField(userFlagObj, "orgName", ""));
                                        thumb1.add(temp_1);
                                    }
                                    if(thumb1.size() > 0){
                                        loadedArticle.setUserList(thumb1);
                                    }

                                    // The filled bean goes to the main-thread handler instead of
                                    // touching views from this callback.
                                    Message message = new Message();
                                    message.what = MSG_ARTICLE_DETAIL;
                                    message.obj = loadedArticle;
                                    messageHandler.sendMessage(message);

                                }else{
                                    Toast.makeText(CircleArticleDetailActivity.this,msg,Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }.start();
    }
    
    /****加载点亮用户数据******/
    private void loadPointUsers(){
        // Sends the article key under the names activity and activityCreateTime. A 200 reply
        // becomes a list of ArticleUserPoint posted as MSG_POINT_USERS, any other status posts
        // MSG_POINT_USERS_EMPTY, and a transport failure does nothing, so the current strip stays
        // as it is.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String path = "http://203.0.113.10:8080/imserver/getPointUser";

                Map<String, String> param = new HashMap<>();
                param.put("activity", String.valueOf(articleId));
                param.put("activityCreateTime", String.valueOf(articleCreateTime));

                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), path), param
                        , new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                            }

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                String msg = jsonObject.getString("msg");
                                if(status == 200){
                                    loadedPointUsers = new ArrayList<>();
                                    JSONArray dataObjArr = jsonObject.getJSONArray("data");
                                    for(int i = 0; i < dataObjArr.length(); i++){
                                        JSONObject dataObj = (JSONObject)dataObjArr.get(i);
                                        ArticleUserPoint articleUserPoint = new ArticleUserPoint();
                                        articleUserPoint.setUserId(Integer.parseInt(Utils.getJsonDataFromField(dataObj,"uid","")));
                                        articleUserPoint.setTrueName(Utils.getJsonDataFromField(dataObj,"trueName",""));
                                        articleUserPoint.setHeadImg(Utils.getJsonDataFromField(dataObj,"headImg",""));
                                        // pointNum and sex pass "0" as their default; uid has an
                                        // empty default and must parse as an int.
                                        articleUserPoint.setPointNum(Integer.parseInt(Utils.getJsonDataFromField(dataObj,"pointNum","0")));
                                        articleUserPoint.setSex(Integer.parseInt(Utils.getJsonDataFromField(dataObj,"sex","0")));
                                        loadedPointUsers.add(articleUserPoint);
                                    }

                                    Message message = new Message();
                                    message.what = MSG_POINT_USERS;
                                    message.obj = loadedPointUsers;
                                    messageHandler.sendMessage(message);

                                }else{
                                    messageHandler.sendEmptyMessage(MSG_POINT_USERS_EMPTY);
                                }
                            }
                        });
            }
        }.start();
    }

    /****加载评论数据******/
    private void loadComments(){
        // Fetches one comment page for the current page, commentType and commentOrder, together
        // with the viewer uid and the author uid. Each item and its replyList are parsed into
        // CircleCommonBean and the page is posted as MSG_COMMENT_LIST; the handler appends or
        // replaces depending on page.
        new Thread() {
            @Override
            public void run() {
                super.run();

                String uid = loginUid;
                String articleIdStr = String.valueOf(articleId);
                // These values are read when the thread runs, so a toggle that changes
                // commentType, commentOrder or page afterwards only affects the next request.
                String type = String.valueOf(commentType);
                String order = String.valueOf(commentOrder);
                String articleUidStr = String.valueOf(articleUid);
                String pageStr = String.valueOf(page);

                String path = "http://203.0.113.10:8080/imserver/getArticleComment";
                Map<String, String> param = new HashMap<>();

                param.put("uid", uid);
                param.put("articleId", articleIdStr);
                param.put("type", type);
                param.put("order", order);
                param.put("articleUid", articleUidStr);
                param.put("articleCreateTime", String.valueOf(articleCreateTime));
                param.put("page", pageStr);
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), path), param
                        , new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                // Only a transport failure steps the page back, and never below 1.
                                if(page > 1){
                                    page--;
                                }
                            }

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                String msg = jsonObject.getString("msg");
                                if(status == 200){
                                    loadedComments = new ArrayList<>();
                                    JSONArray commentarr = jsonObject.getJSONArray("data");

                                    for(int i = 0; i < commentarr.length(); i++){
                                        JSONObject commentobj = (JSONObject)commentarr.get(i);
                                        List<CircleCommonReplyBean> replyBeans = new ArrayList<>();
                                        CircleCommonBean circleCommonBean = new CircleCommonBean();
                                        circleCommonBean.setCommentId(Integer.parseInt(Utils.getJsonDataFromField(commentobj,"commentId","")));
                                        // Floor is the 1-based index of the item within this
                                        // reply; the third comment of any page gets floor 3.
                                        circleCommonBean.setFloor((i+1));
                                        circleCommonBean.setUserId(Integer.parseInt(Utils.getJsonDataFromField(commentobj,"userId","")));
                                        circleCommonBean.setParentId(Integer.parseInt(Utils.getJsonDataFromField(commentobj,"parentId","")));
                                        circleCommonBean.setArticleId(Integer.parseInt(Utils.getJsonDataFromField(commentobj,"articleId","")));
                                        circleCommonBean.setContent(Utils.getJsonDataFromField(commentobj,"content",""));
                                        circleCommonBean.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(commentobj,"createdTime","")));
                                        circleCommonBean.setThumbs(Integer.parseInt(Utils.getJsonDataFromField(commentobj,"thumbs","")));
                                        circleCommonBean.setPicture(Utils.getJsonDataFromField(commentobj,"pircture",""));
                                        circleCommonBean.setTrueName(Utils.getJsonDataFromField(commentobj,"trueName",""));
                                        circleCommonBean.setUserAvatar(Utils.getJsonDataFromField(commentobj,"userAvatar",""));
                                        circleCommonBean.setSex(Integer.parseInt(Utils.getJsonDataFromField(commentobj,"sex","")));
                                        circleCommonBean.setOrgName(Utils.getJsonDataFromField(commentobj,"orgName",""));
                                        // The default passed for isThumb is "1", and only a parsed
                                        // value of 1 sets thumbed to true.
                                        circleCommonBean.setThumbed(Integer.parseInt(Utils.getJsonDataFromField(commentobj,"isThumb","1")) == 1);

                                        /****二级评论数据填写****/
                                        JSONArray replyarr = commentobj.getJSONArray("replyList");
                                        // Reply entries use m-prefixed keys; mUserId and
                                        // mReplyUserId pass "0" as their default, while mCommentId
                                        // and mCreatedTime must parse as ints.
                                        for(int j = 0; j < replyarr.length(); j++){
                                            JSONObject replayobj = (JSONObject)replyarr.get(j);
                                            CircleCommonReplyBean circleCommonReplyBean = new CircleCommonReplyBean();
                                            circleCommonReplyBean.setCommentId(Integer.parseInt(Utils.getJsonDataFromField(replayobj,"mCommentId","")));//评论ID
                                            circleCommonReplyBean.setUserTrueName(Utils.getJsonDataFromField(replayobj,"mUserTrueName",""));
                                            circleCommonReplyBean.setReplyUserTrueName(Utils.getJsonDataFromField(replayobj,"mReplyUserTrueName",""));
                                            circleCommonReplyBean.setCreatedTime(Integer.parseInt(Utils.getJsonDataFromField(replayobj,"mCreatedTime","")));
                                            circleCommonReplyBean.setContent(Utils.getJsonDataFromField(replayobj,"mContent",""));
                                            circleCommonReplyBean.setUserId(Integer.parseInt(Utils.getJsonDataFromField(replayobj,"mUserId","0")));
                                            circleCommonReplyBean.setReplyUserId(Integer.parseInt(Utils.getJsonDataFromField(replayobj,"mReplyUserId","0")));//被回复UserId

                                            replyBeans.add(circleCommonReplyBean);
                                        }

                                        // setReplyList is called only for a non-empty replyList.
                                        if(replyBeans.size() > 0){
                                            circleCommonBean.setReplyList(replyBeans);
                                        }

                                        loadedComments.add(circleCommonBean);
                                    }

                                    Message message = new Message();
                                    message.what = MSG_COMMENT_LIST;
                                    message.obj = loadedComments;
                                    messageHandler.sendMessage(message);

                                }else{
                                    // A non-200 status on a later page is sent as MSG_COMMENT_LIST
                                    // with no list, which the handler treats as the end of data
                                    // and toasts; on page 1 it becomes MSG_COMMENT_EMPTY, which
                                    // shows the empty-list view.
                                    if(page > 1){
                                        messageHandler.sendEmptyMessage(MSG_COMMENT_LIST);
                                    }else{
                                        messageHandler.sendEmptyMessage(MSG_COMMENT_EMPTY);
                                    }

                                }
                            }
                        });
            }
        }.start();
    }
    /****创建图片Url字符串*****/
    private List<String> buildImageUrls() {
       // Collects image1 through image9 of article in order, skipping empty ones; only image1 and
       // image4 set gives a two-item list in that order. Requires article to be loaded.
       imageUrlList = new ArrayList<>();
        if (!TextUtils.isEmpty(article.getImage1())) {
            imageUrlList.add(article.getImage1());
        }
        if (!TextUtils.isEmpty(article.getImage2())) {
            imageUrlList.add(article.getImage2());
        }
        if (!TextUtils.isEmpty(article.getImage3())) {
            imageUrlList.add(article.getImage3());
        }
        if (!TextUtils.isEmpty(article.getImage4())) {
            imageUrlList.add(article.getImage4());
        }
        if (!TextUtils.isEmpty(article.getImage5())) {
            imageUrlList.add(article.getImage5());
        }
        if (!TextUtils.isEmpty(article.getImage6())) {
            imageUrlList.add(article.getImage6());
        }
        if (!TextUtils.isEmpty(article.getImage7())) {
            imageUrlList.add(article.getImage7());
        }
        if (!TextUtils.isEmpty(article.getImage8())) {
            imageUrlList.add(article.getImage8());
        }
        if (!TextUtils.isEmpty(article.getImage9())) {
            imageUrlList.add(article.getImage9());
        }
        return imageUrlList;
    }

    /****点赞*****/
    private void likeArticle(final Context context, final int articleid){
        // Sends a like request for the article; the server answers 200 when the like is set and
        // 203 when it is removed, each with the current liker list in data, which the handler uses
        // to rebuild the strip. The server's msg is toasted for every parsed reply, and other
        // statuses change nothing.
        new Thread(){
            @Override
            public void run() {
                super.run();
                String path = "http://203.0.113.10:8080/imserver/thumbArticle";
                Map<String, String> param = new HashMap<>();
                param.put("uid", loginUid);
                param.put("articleId", String.valueOf(articleid));
                // Uses the loaded article's creation time rather than the Intent value.
                param.put("articleCreateTime",String.valueOf(article.getCreatedTime()));

                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), path), param
                        , new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                String msg = jsonObject.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                // The JSONArray itself is passed as Message.obj and parsed on the
                                // main thread.
                                if(status == 200){
                                    //点亮成功
                                    JSONArray dataObjArr = jsonObject.getJSONArray("data");
                                    Message message = new Message();
                                    message.what = MSG_LIKE_SUCCESS;
                                    message.obj = dataObjArr;
                                    messageHandler.sendMessage(message);

                                }else if(status == 203){
                                    //解除点亮成功
                                    JSONArray dataObjArr = jsonObject.getJSONArray("data");
                                    Message message = new Message();
                                    message.what = MSG_UNLIKE_SUCCESS;
                                    message.obj = dataObjArr;
                                    messageHandler.sendMessage(message);
                                }
                            }
                        });
            }
        }.start();
    }

    /****删除文章*****/
    private void deleteArticle(){
        // Asks the server to delete the article as the signed-in user; 200 posts
        // MSG_DELETE_ARTICLE_SUCCESS, which broadcasts a refresh and closes the page, and any
        // other status posts the failure toast message.
        new Thread(){
            @Override
            public void run() {
                super.run();
                String path = "http://203.0.113.10:8080/imserver/delArticle";
                Map<String, String> param = new HashMap<>();
                param.put("uid", loginUid);
                param.put("articleId", String.valueOf(articleId));
                param.put("articleCreateTime",String.valueOf(articleCreateTime));

                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), path), param
                        , new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                Toast.makeText(CircleArticleDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jsonObject = new JSONObject(result);
                                int status= jsonObject.getInt("status");
                                if(status == 200){
                                    messageHandler.sendEmptyMessage(MSG_DELETE_ARTICLE_SUCCESS);
                                }else{
                                    messageHandler.sendEmptyMessage(MSG_DELETE_ARTICLE_FAILURE);
                                }
                            }
                        });
            }
        }.start();
    }
    /****关注***/
    private void followUser(final int type){
        // Shows a loading dialog, then posts the follow request; both callbacks close the dialog.
        // The reply maps to MSG_FOLLOW_OK for 200, MSG_FOLLOW_EXISTS for 201 and MSG_FOLLOW_NONE
        // for anything else, and messageHandler sets followStatus and the icon from that.
        loadingDialog= LoadingDialog.createLoadingDialog(this,getString(R.string.follow_on_tips));
        new Thread(){
            @Override
            public void run() {
                super.run();
                String url = "http://203.0.113.10:8080/imserver/follow";
                String beFollowId = String.valueOf(articleUid);
                String uid = Utils.getLoginUser(CircleArticleDetailActivity.this).get("uid").toString();
                Map<String,String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("follow_id",beFollowId);
                map.put("type",String.valueOf(AppConstants.MARK_ZERO));
                // type is always MARK_ZERO here and status carries the caller's value, which
                // onClick passes as CHANNEL_ONE.
                map.put("status",String.valueOf(type));

                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), url), map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        LoadingDialog.closeDislog(loadingDialog);
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG,result);
                        LoadingDialog.closeDislog(loadingDialog);
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        if(status == 200){
                            messageHandler.sendEmptyMessage(MSG_FOLLOW_OK);

                        }else if(status == 201){
                            messageHandler.sendEmptyMessage(MSG_FOLLOW_EXISTS);

                        }else if(status == 202){
                            messageHandler.sendEmptyMessage(MSG_FOLLOW_NONE);

                        }else{
                            messageHandler.sendEmptyMessage(MSG_FOLLOW_NONE);
                        }
                    }
                });
            }
        }.start();

    }

    /****检查关注状态****/
    private void checkFollowStatus(){
        // Reads the follow relation to the article author. 200 and 201 lead to the followed icon,
        // 203 marks the author as the viewer and disables the button, anything else shows the add
        // icon. reloadData calls it only when articleUid differs from loginUid.
        new Thread(){
            @Override
            public void run() {
                super.run();
                String url = "http://203.0.113.10:8080/imserver/followStatus";
                String beFollowId = String.valueOf(articleUid);
                String uid = Utils.getLoginUser(CircleArticleDetailActivity.this).get("uid").toString();
                Map<String,String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("follow_id",beFollowId);
                map.put("type",String.valueOf(AppConstants.MARK_ZERO));

                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), url), map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        if (e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(CircleArticleDetailActivity.this,e.getMessage().toString());
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG,result);
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // A transport failure only shows the exception message; followStatus and
                        // the icon keep their previous values.
                        if(status == 200){
                            messageHandler.sendEmptyMessage(MSG_FOLLOW_OK);

                        }else if(status == 201){
                            messageHandler.sendEmptyMessage(MSG_FOLLOW_EXISTS);

                        }else if(status == 203){
                            messageHandler.sendEmptyMessage(MSG_FOLLOW_SELF);

                        }else{
                            messageHandler.sendEmptyMessage(MSG_FOLLOW_NONE);

                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Created during construction on the main thread, so every handleMessage runs on the main
     * looper; all view changes caused by network replies pass through here, chosen by msg.what.
     * onDestroy removes any queued messages.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_ARTICLE_DETAIL){
                // obj is the bean from loadArticleDetail; from here on it is the shared article
                // read by click handlers and later requests.
                article = (ArticleBean)msg.obj;

                //读取评论
                if(article != null){
                    //分页+排序
                    page = 1;
                    // Each detail reply restarts the comment list from page 1.
                    loadComments();
                }

                // Type 1 articles also get the preference check in checkArticleSupport.
                if(article != null && article.getArticleType() == 1){
                    checkArticleSupport();
                }

                /****已知匿名****/
                String trueNameStr = article.getTrueName();
                String avatarStr = article.getHeadImg();
                // For an anonymous article (anonymous == 1) the name becomes the anonymous label,
                // the avatar URI is empty and no profile click is attached.
                if(article.getAnonymous() == 1){
                    trueNameStr = getResources().getString(R.string.circle_article_truename_anonymous);
                    avatarStr = "";
                }else{
                    // Opening the author's profile is only wired for non-anonymous articles, with
                    // the author uid as userId.
                    avatarIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CircleArticleDetailActivity.this, CircleUserDetailActivity.class);
                            intent.putExtra("userId", article.getUid());
                            startActivity(intent);
                        }
                    });
                }

                /****头像栏处理*****/
                trueNameTv.setText(trueNameStr);
                // sex 0 selects the male icon and placeholder; every other value selects the
                // female ones.
                if (article.getSex() == 0) {
                    sexIv.setImageResource(R.drawable.circle_icon_male);
                } else {
                    sexIv.setImageResource(R.drawable.circle_icon_female);
                }
                int placeHolderId = R.drawable.avatar_male;
                int sexFlag = article.getSex();
                if (sexFlag == 0) {
                    placeHolderId = R.drawable.avatar_male;
                } else {
                    placeHolderId = R.drawable.avatar_female;
                }
                // The placeholder chosen above is passed to ImageUtils2.loadImage together with
                // the avatar URI, which may be empty.
                ImageUtils2.loadImage(CircleArticleDetailActivity.this, Uri.parse(avatarStr), avatarIv, 0, placeHolderId);
                /****头像栏处理*****/

                if (article.getIsTop() == 1) {
                    // INVISIBLE rather than GONE keeps the space of the pinned marker in the
                    // layout.
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    topLayout.setVisibility(View.INVISIBLE);
                }

                /****学校名称****/
                schoolTv.setText(article.getOrgName());

                /****主贴正文****/
                if (!TextUtils.isEmpty(article.getContent())) {
                    // CircleUtils.highlightTopics builds spans for the content, and
                    // LinkMovementMethod is what lets clickable spans in a TextView receive taps.
                    contentTv.setVisibility(View.VISIBLE);
                    /*解析主题*/
                    SpannableStringBuilder contentBuilder = CircleUtils.highlightTopics(CircleArticleDetailActivity.this, article.getContent());
                    contentTv.setText(contentBuilder);
                    /*主题点击事件*/
                    contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    contentTv.setVisibility(View.GONE);
                }
                /****主贴正文****/

                /****附加属性****/
                createdTimeTv.setText(DateTimeUtils.getCircleTime(CircleArticleDetailActivity.this, article.getCreatedTime()));

                //点亮 评论 分享 浏览量
                String likeStr = article.getThumbs() < 1 ? getResources().getString(R.string.circle_article_cetail_like_text) : "" + article.getThumbs();
                String commentNum = article.getComments() < 1 ? getResources().getString(R.string.circle_article_cetail_comment_text) : "" + article.getComments();
                String shareNum = article.getShares() < 1 ? getResources().getString(R.string.circle_article_cetail_share_text) : "" + article.getShares();
                String hitNum = article.getHits() < 1 ? getResources().getString(R.string.circle_article_cetail_browse_text) : "" + article.getHits();

                // Each counter shows its label string when the count is below 1 and the number
                // otherwise: 0 thumbs shows the like label, 12 thumbs shows "12".
                likeNumTv.setText(likeStr);
                commentNumTv.setText(commentNum);
                shareNumTv.setText(shareNum);
                hitNumTv.setText(hitNum);

                /****附加属性****/

                /****圈子所属****/
                if (!TextUtils.isEmpty(article.getCircleName())) {
                    // The circle row appears only when a circle name is present; tapping the name
                    // opens CircleDetailActivity with the circle id.
                    String circleInfo = article.getCircleName();
                    SpannableString circleStr = new SpannableString(circleInfo);

                    circleFromTv.setVisibility(View.VISIBLE);
                    circleNameTv.setText(circleStr);

                    circleNameTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CircleArticleDetailActivity.this,CircleDetailActivity.class);
                            intent.putExtra("circleId", article.getCircleId());
                            startActivity(intent);
                        }
                    });
                } else {
                    circleFromTv.setVisibility(View.GONE);
                }
                /****圈子所属****/

                /****点亮状态****/
                if (article.getIsThumb() == 1) {
                    // isThumb 1 selects the coloured like icon, anything else the grey one.
                    likeIv.setImageResource(R.drawable.circle_icon_like);
                } else {
                    likeIv.setImageResource(R.drawable.circle_icon_like_grey);
                }
                // The like action sits on the icon itself and is bound again on every detail
                // reply.
                likeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*不能点亮自己的文章*/
                        if (loginUid.equals("" + article.getUid())) {
                            // The author check compares loginUid with the article uid as strings,
                            // e.g. "42" against "" + 42.
                            Toast.makeText(CircleArticleDetailActivity.this, getString(R.string.circle_cant_like_myself), Toast.LENGTH_SHORT).show();
                        } else {
                            likeArticle(CircleArticleDetailActivity.this, articleId);
                        }
                    }
                });

                /****图片墙****/
                imageList = buildImageUrls();
                // The grid gets setShowAll(false) and the fresh list from buildImageUrls.
                nineGridLayout.setShowAll(false);
                nineGridLayout.setImageUrls(imageList);
                /****图片墙****/

                /****用户点赞区域****/
                likeUsers.clear();
                // Copies each liker into a new bean in the existing likeUsers list, which was
                // cleared just before.
                if (article.getUserList() != null) {
                    for(int k = 0; k < article.getUserList().size(); k++){
                        ArticleUserBean temp_s = new ArticleUserBean();
                        temp_s.setUid(article.getUserList().get(k).getUid());
                        temp_s.setUserName(article.getUserList().get(k).getUserName());
                        temp_s.setTrueName(article.getUserList().get(k).getTrueName());
                        temp_s.setOrgName(article.getUserList().get(k).getOrgName());
                        temp_s.setHeadImg(article.getUserList().get(k).getHeadImg());
                        likeUsers.add(temp_s);
                    }
                }
                // A new layout manager and adapter are installed on each detail reply, this time
                // with the loaded article's creation time.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CircleArticleDetailActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                likeUserRecycler.setLayoutManager(linearLayoutManager);
                likeUserAdapter = new ArticleLikeUserAdapter(CircleArticleDetailActivity.this, likeUsers,false);
                likeUserAdapter.setDataId(articleId);
                likeUserAdapter.setArticleCreateTime(article.getCreatedTime());
                likeUserRecycler.setAdapter(likeUserAdapter);

                /****用户点赞区域****/

                if(article != null && article.getUid() == Integer.valueOf(loginUid)){
                    /****文章所属Uid 是否支持删除****/
                    articleCreateTime = article.getCreatedTime();
                    // The menu, which opens the delete dialog, is enabled for the author or for a
                    // user whose login map has SHARE_LOGIN_DEL_ARTICLE equal to "1"; both paths
                    // also take articleCreateTime from the loaded article so later requests use
                    // it.
                    menuBtn.setVisibility(View.VISIBLE);
                    menuBtn.setOnClickListener(CircleArticleDetailActivity.this);

                }else{
                    if(Utils.getLoginUser(CircleArticleDetailActivity.this).get("SHARE_LOGIN_DEL_ARTICLE").toString().equals("1")){
                        articleCreateTime = article.getCreatedTime();
                        menuBtn.setVisibility(View.VISIBLE);
                        menuBtn.setOnClickListener(CircleArticleDetailActivity.this);
                    }else{
                        menuBtn.setVisibility(View.INVISIBLE);
                    }
                }

                /***登录用户点亮参加点亮活动***/
                if(article.getUid() != Integer.valueOf(loginUid)){
                    // Only non-authors get the point icon wired to onClick; onClick refuses the
                    // author again using articleUid.
                    pointIv.setOnClickListener(CircleArticleDetailActivity.this);
                }

                /*Notify main refresh view*/
                Intent mIntent = new Intent("CIRCLE_UPDATE_NOTICE_BROADCASTRECEIVER");
                // Tells other screens listening for this action that the article data was
                // reloaded.
                sendBroadcast(mIntent);

            }else if(msg.what == MSG_LIKE_SUCCESS){
                // obj is the liker array from a 200 like reply.
                JSONArray comdArr = (JSONArray) msg.obj;

                likeIv.setImageResource(R.drawable.circle_icon_like);
                int likes = article.getThumbs();
                if(likes < 1){
                    likes = 0;
                }

                // A count below 1 is clamped to 0 before adding one: 0 becomes 1, 5 becomes 6.
                article.setThumbs(++likes);
                likeNumTv.setText(String.valueOf(likes));

                // likeUsers is replaced by a new list rather than cleared; a parse error ends the
                // loop but keeps the users read so far.
                likeUsers = new ArrayList<>();
                try{
                    for (int i = 0; i < comdArr.length(); i++) {
                        JSONObject obj = (JSONObject) comdArr.get(i);
                        ArticleUserBean temp_1 = new ArticleUserBean();
                        temp_1.setUid(Integer.parseInt(Utils.getJsonDataFromField(obj, "uid", "")));
                        temp_1.setUserName(Utils.getJsonDataFromField(obj, "userName", ""));
                        temp_1.setTrueName(Utils.getJsonDataFromField(obj, "trueName", ""));
                        temp_1.setSex(Integer.parseInt(Utils.getJsonDataFromField(obj, "sex", "")));
                        temp_1.setHeadImg(Utils.getJsonDataFromField(obj, "headImg", ""));
                        temp_1.setOrgName(Utils.getJsonDataFromField(obj, "orgName", ""));
                        likeUsers.add(temp_1);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A new adapter is installed because the old one was built with the previous list
                // object.
                likeUserAdapter = new ArticleLikeUserAdapter(CircleArticleDetailActivity.this, likeUsers,false);
                likeUserAdapter.setDataId(articleId);
                likeUserAdapter.setArticleCreateTime(article.getCreatedTime());
                likeUserRecycler.setAdapter(likeUserAdapter);
            }else if(msg.what == MSG_UNLIKE_SUCCESS){
                JSONArray comdArr = (JSONArray)msg.obj;
                //解除点亮成功
                likeIv.setImageResource(R.drawable.circle_icon_like_grey);
                int likes = article.getThumbs();
                if(likes < 1){
                    likes = 0;
                }else{
                    // Decrements but never goes below 0: 5 becomes 4, 0 stays 0.
                    likes--;
                }
                article.setThumbs(likes);
                likeNumTv.setText(String.valueOf(likes));

                /*刷新RecyclerView*/
                likeUsers = new ArrayList<>();
                // Parsed the same way as after a like; the strip then shows the liker list
                // returned with the unlike.
                try{
                    for (int i = 0; i < comdArr.length(); i++) {
                        JSONObject obj = (JSONObject) comdArr.get(i);
                        ArticleUserBean temp_1 = new ArticleUserBean();
                        temp_1.setUid(Integer.parseInt(Utils.getJsonDataFromField(obj, "uid", "")));
                        temp_1.setUserName(Utils.getJsonDataFromField(obj, "userName", ""));
                        temp_1.setTrueName(Utils.getJsonDataFromField(obj, "trueName", ""));
                        temp_1.setSex(Integer.parseInt(Utils.getJsonDataFromField(obj, "sex", "")));
                        temp_1.setHeadImg(Utils.getJsonDataFromField(obj, "headImg", ""));
                        temp_1.setOrgName(Utils.getJsonDataFromField(obj, "orgName", ""));
                        likeUsers.add(temp_1);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                likeUserAdapter = new ArticleLikeUserAdapter(CircleArticleDetailActivity.this, likeUsers,false);
                likeUserAdapter.setDataId(articleId);
                likeUserAdapter.setArticleCreateTime(article.getCreatedTime());
                likeUserRecycler.setAdapter(likeUserAdapter);

            }else if(msg.what == MSG_COMMENT_LIST){
                commentEmptyTv.setVisibility(View.GONE);
                List<CircleCommonBean> mData = (List<CircleCommonBean>) msg.obj;

                if(mData != null && mData.size() > 0){
                    int count = mData.size();
                    // Append path: page 2 or later with a list already shown. With 10 comments
                    // shown and 10 new ones, positions 10 to 19 are inserted and the list scrolls
                    // so position 10 is at the top.
                    if(page >= 2 && commentList != null){
                        int startPosition = commentList.size();
                        commentList.addAll(mData);
                        commentAdapter.notifyItemRangeInserted(startPosition,count);
                        LinearLayoutManager linearLayoutManager_1 = (LinearLayoutManager) commentRecycler.getLayoutManager();
                        linearLayoutManager_1.scrollToPositionWithOffset(startPosition, 0);
                    }else{
                        /****初始化评论栏*****/
                        commentList = mData;
                        // Replace path for page 1 or the first list ever: commentList now refers
                        // to mData and a new adapter is built around it, so its settings and
                        // listeners match the current article.
                        commentAdapter = new CircleCommentAdapter(CircleArticleDetailActivity.this, commentList);
                        /*内部禁言和删除管理*/
                        commentAdapter.setViewMode(article.getAnonymous());
                        // setViewMode gets the article's anonymous flag, setAuthorId the author
                        // uid, and setCanManage is true only when SHARE_LOGIN_DEL_ARTICLE equals
                        // "1".
                        commentAdapter.setAuthorId(article.getUid());
                        if(Utils.getLoginUser(CircleArticleDetailActivity.this).get("SHARE_LOGIN_DEL_ARTICLE").toString().equals("1")){
                            commentAdapter.setCanManage(true);
                        }else{
                            commentAdapter.setCanManage(false);
                        }
                        commentRecycler.setAdapter(commentAdapter);
                        // The article creation time is passed only when it is positive.
                        if(article != null && article.getCreatedTime() > 0){
                            commentAdapter.setArticleCreateTime(article.getCreatedTime());
                        }

                        // Tapping a comment opens the comment box with that comment's id as pid.
                        commentAdapter.setItemClickListener(new CircleCommentAdapter.CommentItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                showCommentDialog(commentList.get(position).getCommentId());

                            }
                        });
                        // The like control of a comment calls likeComment, whose success reloads
                        // from page 1.
                        commentAdapter.setCommentListener(new CircleCommentAdapter.CommentListener() {
                            @Override
                            public void onCommentClick(View view, int position) {
                                likeComment(CircleArticleDetailActivity.this,commentList.get(position).getCommentId());
                            }
                        });

                        // Tapping a reply asks for confirmation in a bottom sheet before deleting
                        // it.
                        commentAdapter.setReplyClickListener(new CircleCommentAdapter.ReplyClickListener() {
                            @Override
                            public void onReplyClick(View view, int position, int replyPos) {
                                showDeleteReplyDialog(position, replyPos);
                            }
                        });
                        // The reply action opens the comment box addressed to the reply's own
                        // comment id.
                        commentAdapter.setReplyActionListener(new CircleCommentAdapter.ReplyActionListener() {
                            @Override
                            public void onReplyAction(View view, int position, int replyPos) {
                                int second = commentList.get(position).getReplyList().get(replyPos).getCommentId();
                                showCommentDialog(second);
                            }
                        });

                        // A long press asks to delete the whole comment at that position.
                        commentAdapter.setCommentLongClickListener(new CircleCommentAdapter.CommentLongClickListener() {
                            @Override
                            public void onCommentLongClick(View view, int position) {
                                showDeleteCommentDialog(position);
                            }
                        });
                    }
                    SpannableString all = new SpannableString(getString(R.string.circle_article_detail_all_comment_text));

                    commentTotalTv.setText(all);

                }else{
                    // Reached when the reply held no items or came from the end-of-data path; the
                    // toast appears either way, the empty view only when nothing was ever loaded.
                    if(commentList == null){
                        commentEmptyTv.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(CircleArticleDetailActivity.this,getString(R.string.circle_refresh_data_is_gone),Toast.LENGTH_SHORT).show();
                }

            }else if(msg.what == MSG_COMMENT_EMPTY){
                // Page 1 returned a non-200 status: the empty-list view is shown and any current
                // list stays on screen.
                commentEmptyTv.setVisibility(View.VISIBLE);

            }else if(msg.what == MSG_SET_COMMENT_DATA){
                // Rebuilds the adapter around the given list with the same settings as the replace
                // path; a null or empty list leaves the current adapter in place.
                List<CircleCommonBean> mData = (List<CircleCommonBean>) msg.obj;
                if(mData != null && mData.size() > 0){
                    commentAdapter = new CircleCommentAdapter(CircleArticleDetailActivity.this, mData);
                    /*内部禁言和删除管理*/
                    commentAdapter.setViewMode(article.getAnonymous());
                    commentAdapter.setAuthorId(article.getUid());
                    if(Utils.getLoginUser(CircleArticleDetailActivity.this).get("SHARE_LOGIN_DEL_ARTICLE").toString().equals("1")){
                        commentAdapter.setCanManage(true);
                    }else{
                        commentAdapter.setCanManage(false);
                    }
                    commentRecycler.setAdapter(commentAdapter);
                    if(article != null && article.getCreatedTime() > 0){
                        commentAdapter.setArticleCreateTime(article.getCreatedTime());
                    }
                    SpannableString all = new SpannableString(getString(R.string.circle_article_detail_all_comment_text));
                    commentTotalTv.setText(all);

                    commentAdapter.setItemClickListener(new CircleCommentAdapter.CommentItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            showCommentDialog(commentList.get(position).getCommentId());
                        }
                    });
                    commentAdapter.setCommentListener(new CircleCommentAdapter.CommentListener() {
                        @Override
                        public void onCommentClick(View view, int position) {
                            likeComment(CircleArticleDetailActivity.this,commentList.get(position).getCommentId());
                        }
                    });
                    commentAdapter.setReplyClickListener(new CircleCommentAdapter.ReplyClickListener() {
                        @Override
                        public void onReplyClick(View view, int position, int replyPos) {
                            // In this adapter a reply tap calls deleteReply at once, without the
                            // confirmation sheet used on the replace path.
                            deleteReply(position, replyPos, commentList.get(position).getArticleId(),
                                    commentList.get(position).getReplyList().get(replyPos).getCommentId());
                        }
                    });
                    commentAdapter.setReplyActionListener(new CircleCommentAdapter.ReplyActionListener() {
                        @Override
                        public void onReplyAction(View view, int position, int replyPos) {
                            showCommentDialog(commentList.get(position).getReplyList().get(replyPos).getCommentId());
                        }
                    });
                }

            }else if(msg.what == MSG_COMMENT_SENT){
                // After a comment is sent or a comment like succeeds, the current page is
                // requested again.
                loadComments();

            }else if(msg.what == MSG_DELETE_ARTICLE_SUCCESS){
                /*通知其他广播刷新数据*/
                Intent cp_1 = new Intent("CIRCLE_NEW_ARTICLE_BROADCASTRECEIVER");
                // Broadcast so other lists refresh, then the page closes since its article is
                // gone.
                sendBroadcast(cp_1);
                finish();
            }else if(msg.what == MSG_DELETE_ARTICLE_FAILURE){
                Toast.makeText(CircleArticleDetailActivity.this, getString(R.string.circle_del_failure),Toast.LENGTH_SHORT).show();

            }else if(msg.what == MSG_DELETE_REPLY_SUCCESS){
                // The Bundle holds the comment position and the reply index inside it, as packed
                // by deleteReply.
                Bundle mBundle = msg.getData();
                int mdf = mBundle.getInt("position");
                int msdf = mBundle.getInt("pos");
                // Removes the reply locally instead of reloading; both indexes refer to
                // commentList as it was when the delete was requested.
                commentList.get(mdf).getReplyList().remove(msdf);
                commentAdapter.notifyDataSetChanged();
                Toast.makeText(CircleArticleDetailActivity.this, getString(R.string.circle_del_success),Toast.LENGTH_SHORT).show();

            }else if(msg.what == MSG_DELETE_REPLY_FAILURE){
                Toast.makeText(CircleArticleDetailActivity.this, getString(R.string.circle_del_failure),Toast.LENGTH_SHORT).show();

            }else if(msg.what == MSG_DELETE_COMMENT_SUCCESS){
                // obj carries the boxed adapter position from deleteComment.
                int mdf = (int)msg.obj;
                commentList.remove(mdf);
                commentAdapter.notifyDataSetChanged();
                Toast.makeText(CircleArticleDetailActivity.this, getString(R.string.circle_del_success),Toast.LENGTH_SHORT).show();

            }else if(msg.what == MSG_DELETE_COMMENT_FAILURE){
                Toast.makeText(CircleArticleDetailActivity.this, getString(R.string.circle_del_failure),Toast.LENGTH_SHORT).show();

            }else if(msg.what == MSG_SHARE_SUCCESS){
                // A recorded share triggers a new detail load so the counters are read again;
                // hitsType is already 0 by then.
                loadArticleDetail();

            }else if(msg.what == MSG_FOLLOW_OK){
                // OK stores CHANNEL_THREE and EXISTS below stores CHANNEL_ONE; both show the
                // followed icon and both make onClick skip further follow requests.
                followBtn.setImageResource(R.drawable.is_follow_article);
                followStatus = AppConstants.CHANNEL_THREE;

            }else if(msg.what == MSG_FOLLOW_EXISTS){
                followBtn.setImageResource(R.drawable.is_follow_article);
                followStatus = AppConstants.CHANNEL_ONE;

            }else if(msg.what == MSG_FOLLOW_NONE){
                // NONE stores CHANNEL_ZERO and shows the add icon, so a tap can send followUser
                // again.
                followBtn.setImageResource(R.drawable.add_follow_article_btn);
                followStatus = AppConstants.CHANNEL_ZERO;

            }else if(msg.what == MSG_FOLLOW_SELF){
                // SELF also makes the button stop accepting clicks.
                followStatus = AppConstants.CHANNEL_ZERO;
                followBtn.setImageResource(R.drawable.add_follow_article_btn);
                followBtn.setClickable(false);

            }else if(msg.what == MSG_POINT_USERS){
                // With 12 users in the reply, indexes 0 to 7 are copied into a new list; with 5,
                // the reply list itself is used.
                List<ArticleUserPoint> pointData = (List<ArticleUserPoint>)msg.obj;
                if(pointData != null && pointData.size() > 0){
                    /*最多展示8个点亮用户*/
                    if(pointData.size() > 8){
                        pointUsers = new ArrayList<>();
                        for(int i = 0; i < 8; i++){
                            pointUsers.add(pointData.get(i));
                        }
                    }else{
                        pointUsers = pointData;
                    }
                    // A new adapter with the last flag true replaces the starting one and the hint
                    // is hidden; an empty list shows the hint again.
                    pointAdapter = new ArticlePointAdapter(CircleArticleDetailActivity.this,pointUsers,articleId,articleCreateTime,true);
                    pointUserRecycler.setAdapter(pointAdapter);
                    pointDetailTv.setVisibility(View.GONE);
                }else{
                    pointDetailTv.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    /**
     * Back in the title bar closes the page.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Releases what onCreate set up: clears three image-loader memory caches, unregisters both
     * receivers from registerReceivers, drops queued handler messages so late replies do not
     * update views of a finished Activity, and closes any bottom sheet.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        /****清除缓存****/
        //加载大图
        if(imageLoader != null){
            imageLoader.clearMemoryCache();
        }
        //评论
        if(commentAdapter != null && commentAdapter.imageLoader != null){
            commentAdapter.imageLoader.clearMemoryCache();
        }
        //点赞
        if(likeUserAdapter != null && likeUserAdapter.imageLoader != null){
            likeUserAdapter.imageLoader.clearMemoryCache();
        }
        // Each receiver must have been registered exactly once; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(toPointReceiver);
        unregisterReceiver(followStatusReceiver);
        messageHandler.removeCallbacksAndMessages(null);
        dismissDialog();
    }

    /**
     * One click handler for the Activity's own views and for buttons inside the bottom sheets,
     * dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.article_like_layout){
            //点亮由点亮图标自己的监听处理
        }else if(v.getId() == R.id.article_comment_layout){
            //用户评论
            showCommentDialog(0);

        }else if(v.getId() == R.id.article_share_layout){
            //用户分享
            showShareDialog();

        }else if(v.getId() == R.id.circle_article_landlord_layout){
            /*只看楼主*/
            if(commentType == AppConstants.COMMENT_TYPE_LANDLORD){
                // The filter toggle flips commentType between landlord-only and all, sets the
                // label to the other choice, and reloads from page 1.
                commentType = AppConstants.COMMENT_TYPE_ALL;
                landlordTv.setText(getString(R.string.circle_article_cetail_comment_landlord_text));
            }else{
                commentType = AppConstants.COMMENT_TYPE_LANDLORD;
                landlordTv.setText(getString(R.string.circle_article_detail_all_comment_text));
            }
            /*重新界面置位*/
            page = 1;
            loadComments();

        }else if(v.getId() == R.id.circle_article_order_layout){
            /*评论排序*/
            if(commentOrder == AppConstants.COMMENT_ORDER_DEFAULT){
                // The order toggle flips between default and reverse order, with the label naming
                // the other choice, and reloads from page 1.
                commentOrder = AppConstants.COMMENT_ORDER_REVERSE;
                hotTv.setText(getString(R.string.circle_article_cetail_comment_default_text));
            }else{
                commentOrder = AppConstants.COMMENT_ORDER_DEFAULT;
                hotTv.setText(getString(R.string.circle_article_cetail_comment_reverse_text));
            }
            /*重新界面置位*/
            page = 1;
            loadComments();

        }else if(v.getId() == R.id.circle_article_comment_btn_layout){
            /*发布评论*/
            if(isBanned){
                // Banned users get CircleUtils.showUserUpdateDialog instead of the comment box;
                // isBanned may still hold the cached value if fetchBanStatus has not answered yet.
                CircleUtils.showUserUpdateDialog(this,getResources().getString(R.string.banned_comment));
            }else{
                showCommentDialog(0);
            }

        }else if(v.getId() == R.id.bar_button){
            /*操作：删除文章*/
            showDeleteDialog();

        }else if(v.getId() == R.id.article_del_btn){
            /*删除文章*/
            deleteArticle();

        }else if(v.getId() == R.id.article_cancel_btn){
            // Cancel button of the article delete sheet.
            dismissDialog();

        }else if(v.getId() == R.id.article_comment_cancel_btn){
            // Cancel button of the comment and reply delete sheets.
            dismissDialog();

        }else if(v.getId() == R.id.circle_article_point_iv){
            /*点亮act*/
            if(Integer.parseInt(loginUid) == articleUid ){
                // The author cannot give points to their own article.
                Toast.makeText(this,getResources().getString(R.string.circle_point_failure_text),Toast.LENGTH_SHORT).show();
            }else{

                // CirclePointActivity receives the author uid as tUid, the article key as activity
                // and activityCreateTime, and remark set to androidCircle.
                Intent intent = new Intent(this, CirclePointActivity.class);
                intent.putExtra("tUid",articleUid);//接收点亮用户Id
                intent.putExtra("activity",articleId);//活动文章Id
                intent.putExtra("activityCreateTime",articleCreateTime);//活动文章创建Time
                intent.putExtra("remark","androidCircle");//识别参数
                startActivity(intent);

            }

        }else if(v.getId() == R.id.user_follow_btn){
            /*关注用户，已关注时不触发*/
            if(followStatus != AppConstants.CHANNEL_ONE && followStatus != AppConstants.CHANNEL_THREE){
                // Sends a follow only when followStatus is neither followed value.
                followUser(AppConstants.CHANNEL_ONE);
            }
        }
    }
    

    /****真实评论****/
    private void showCommentDialog(final int pid) {
        // Opens CommentDialog with this Activity as its click listener; pid 0 means a top-level
        // comment and also calls showCommentLayout, any other pid is the comment being answered.
        // The dialog closes only after a 200 reply; otherwise it stays open and the server's msg
        // is toasted.
        final CommentDialog commentDialog = new CommentDialog(this, this);
        commentDialog.show();
        if (pid == 0) {
            commentDialog.showCommentLayout();
        }
        commentDialog.setCommentListener(new CommentDialog.OnCommentSendListener() {
            @Override
            public void sendComment(final String content) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        final String articleIdStr = String.valueOf(articleId);
                        String uid = Utils.getLoginUser(CircleArticleDetailActivity.this).get("uid").toString();
                        Map<String, String> param = new HashMap<>();
                        param.put("uid", uid);
                        param.put("content", content);
                        param.put("articleId", articleIdStr);
                        param.put("articleCreateTime", String.valueOf(articleCreateTime));
                        // pid reaches the server unchanged, so 0 marks a new top-level comment.
                        param.put("pid", String.valueOf(pid));

                        String path = "http://203.0.113.10:8080/imserver/addComment";
                        OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), path), param
                                , new OkHttpManager.DataCallBack() {
                                    @Override
                                    public void requestFailure(Request request, IOException e) {
                                        if (e != null && e.getMessage() != null) {
                                            CircleUtils.showErrorToast(CircleArticleDetailActivity.this,e.getMessage().toString());
                                        }
                                    }

                                    @Override
                                    public void requestSuccess(String result) throws Exception {
                                        JSONObject jsonObject = new JSONObject(result);
                                        int status = jsonObject.getInt("status");
                                        String msg = jsonObject.getString("msg");
                                        Toast.makeText(CircleArticleDetailActivity.this,msg,Toast.LENGTH_SHORT).show();
                                        // Success asks the handler to request the current comment
                                        // page again.
                                        if(status == 200){
                                            //发送成功
                                            messageHandler.sendEmptyMessage(MSG_COMMENT_SENT);
                                            // The dialog is closed only on success so the typed
                                            // text is kept after a refused send.
                                            commentDialog.dismiss();
                                        }else{
                                            //发送失败
                                            messageHandler.sendEmptyMessage(MSG_COMMENT_SEND_FAILED);
                                        }

                                    }
                                });
                    }
                }.start();

            }
        });
    }

    /****评论点亮*****/
    private void likeComment(final Context context, final int commentId){
        // Sends a like request for one comment. On status 200 or 203 it resets page to 1 and posts
        // MSG_COMMENT_SENT, so the list is replaced from the first page; other statuses only toast
        // the server msg.
        new Thread(){
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(context).get("uid").toString();
                Map<String, String> param = new HashMap<>();
                param.put("uid", uid);
                param.put("commentId", String.valueOf(commentId));
                // Needs article loaded, since it sends the loaded creation time rather than
                // articleCreateTime.
                param.put("articleCreateTime", String.valueOf(article.getCreatedTime()));

                String path = "http://203.0.113.10:8080/imserver/thumbComment";
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), path), param
                        , new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                String msg = jsonObject.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                if(status == 200 || status == 203){
                                    page = 1;
                                    messageHandler.sendEmptyMessage(MSG_COMMENT_SENT);
                                }
                            }
                        });
            }
        }.start();
    }

    /****分享弹框*****/
    private void showShareDialog(){
        // Builds a bottom sheet with four share targets numbered 1 to 4 for shareArticle and a
        // cancel button; it replaces bottomDialog, so dismissDialog closes this sheet.
        bottomDialog = new Dialog(this, R.style.CircleArticleBottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.circle_article_dialog_share, null);

        root.findViewById(R.id.article_share_weixin_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle(1, CircleArticleDetailActivity.this);
            }
        });
        root.findViewById(R.id.article_share_weixin_quan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle(2, CircleArticleDetailActivity.this);
            }
        });
        root.findViewById(R.id.article_share_qq_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle(3, CircleArticleDetailActivity.this);
            }
        });
        root.findViewById(R.id.article_share_weibo_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle(4, CircleArticleDetailActivity.this);
            }
        });
        root.findViewById(R.id.article_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        bottomDialog.setContentView(root);
        Window mWindow = bottomDialog.getWindow();
        // The window is pinned to the bottom of the screen at full display width.
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        int width = getResources().getDisplayMetrics().widthPixels;
        lp.width = width;
        // measure(0, 0) passes two zero MeasureSpecs, which mean UNSPECIFIED, so the root reports
        // its natural height, then used as the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        mWindow.setAttributes(lp);
        bottomDialog.show();
    }
    
    /****分享*****/
    private void shareArticle(final int to,final Context context){
        // Closes the sheet, builds an Intent aimed at a fixed component of another app chosen by
        // to, starts it, then reports the share to the server. Any exception, such as
        // ActivityNotFoundException when the target app is missing, becomes a failure toast, and
        // the report thread is not started then because it comes after the start call.
        try{
            /****先关闭弹框****/
            dismissDialog();
            String msg = getString(R.string.circle_share_article_title);
            // msg is used only for target 2; the other targets build their text again with db and
            // client appended.
            msg += "http://circle.example/article?id=" +  article.getArticleId() + "&createdTime=" + article.getCreatedTime();

            final Intent intent = new Intent();
            if(to == 1){
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));

            }else if(to == 2){
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));

            }else if(to == 3){
                intent.setComponent(new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity"));

            }else if(to == 4){
                intent.setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"));
            }

            // db is 1 when ServerUrls.eduUrl equals eduUrlF and 0 otherwise; client is 0 when the
            // stored SHARE_LOGIN_SOURCE equals SUCCESS_CODE and 1 otherwise, a missing value being
            // read as "0".
            int db = ServerUrls.eduUrl.equals(ServerUrls.eduUrlF) ? 1 : 0;
            SharedPreferences sp = context.getSharedPreferences("EDU_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
            int client = sp.getString("SHARE_LOGIN_SOURCE", "0").equals(AppConstants.SUCCESS_CODE) ? 0 : 1;

            // Target 2 sends an image stream with ACTION_SEND_MULTIPLE, a bundled logo image and
            // the text in a Kdescription extra, and is started for result with request code 1000.
            if(to == 2){
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);

                ArrayList<Uri> imageUris = new ArrayList<Uri>();
                /*调取预先准备的图片*/
                imageUris.add(CircleUtils.createDefaultImageUri(context, "logo.png"));
                intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, imageUris);
                intent.putExtra("Kdescription",getString(R.string.circle_share_name) + msg);
                ((Activity)context).startActivityForResult(intent, 1000);

            }else{
                // Other targets send plain text through a chooser titled circle_share_to; when to
                // is outside 1 to 4 no component is set and the chooser lists every app that
                // accepts the Intent.
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.circle_share_name));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.circle_share_article_title)  + "http://circle.example/article?id=" +  article.getArticleId() + "&createdTime=" +  article.getCreatedTime() + "&db=" + db + "&client=" + client);
                startActivity(Intent.createChooser(intent, getString(R.string.circle_share_to)));
            }

            /*文章的分享次数埋点统计*/
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    // Reports the share with targetType LEVEL_ONE and shareTo set to the same 1 to
                    // 4 code.
                    String uid = Utils.getLoginUser(CircleArticleDetailActivity.this).get("uid").toString();
                    Map<String,String> param = new HashMap<>();
                    param.put("uid", uid);
                    param.put("targetType",String.valueOf(AppConstants.LEVEL_ONE));
                    param.put("targetID",String.valueOf(articleId));
                    param.put("shareTo",String.valueOf(to));
                    param.put("articleCreateTime",String.valueOf(articleCreateTime));

                    String url = "http://203.0.113.10:8080/imserver/share";
                    OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), url), param
                            , new OkHttpManager.DataCallBack() {
                                @Override
                                public void requestFailure(Request request, IOException e) {
                                    if (e != null && e.getMessage() != null) {
                                        CircleUtils.showErrorToast(CircleArticleDetailActivity.this,e.getMessage().toString());
                                    }
                                }

                                @Override
                                public void requestSuccess(String result) throws Exception {
                                    Log.d("log",result);
                                    JSONObject jsonObject = new JSONObject(result);
                                    int status = jsonObject.getInt("status");
                                    // A 200 reply posts MSG_SHARE_SUCCESS, which reloads the
                                    // detail to refresh the counters.
                                    if(status == 200){
                                        messageHandler.sendEmptyMessage(MSG_SHARE_SUCCESS);

                                    }

                                }

                            });
                }
            }.start();

        }catch (Exception e){
            // Covers failures of building or starting the share Intent; the network report reports
            // its own failures.
            Toast.makeText(this, getString(R.string.circle_share_failure), Toast.LENGTH_SHORT).show();
        }
    }
    /****分享*****/

    /****删除文章****/
    private void showDeleteDialog(){
        // Bottom sheet for deleting the article; both buttons go through onClick, where delete
        // calls deleteArticle and cancel calls dismissDialog.
        bottomDialog = new Dialog(this, R.style.CircleArticleBottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.circle_article_dialog_del, null);
        
        /*删除按钮*/
        root.findViewById(R.id.article_del_btn).setOnClickListener(this);
        root.findViewById(R.id.article_cancel_btn).setOnClickListener(this);
        
        bottomDialog.setContentView(root);
        Window mWindow = bottomDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        int width = getResources().getDisplayMetrics().widthPixels;
        lp.width = width;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        mWindow.setAttributes(lp);
        bottomDialog.show();
    }

    /****删除回复****/
    private void showDeleteReplyDialog(final int position, final int pos){
        // Closes any open sheet first, then offers to delete reply pos of comment position; the
        // ids are read from commentList when the button is tapped, not when the sheet opens.
        dismissDialog();
        bottomDialog = new Dialog(this, R.style.CircleArticleBottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.circle_article_comment_dialog_del, null);
        /*删除按钮*/
        root.findViewById(R.id.article_comment_del_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteReply closes this sheet before sending the request.
                deleteReply(position, pos, commentList.get(position).getArticleId(),commentList.get(position).getReplyList().get(pos).getCommentId());
            }
        });
        root.findViewById(R.id.article_comment_cancel_btn).setOnClickListener(this);

        bottomDialog.setContentView(root);
        Window mWindow = bottomDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        int width = getResources().getDisplayMetrics().widthPixels;
        lp.width = width;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        mWindow.setAttributes(lp);
        bottomDialog.show();
    }

    private void showDeleteCommentDialog(final int position){
        // Closes any open sheet first, then offers to delete the comment at position, reading its
        // ids from commentList when the button is tapped.
        dismissDialog();
        bottomDialog = new Dialog(this, R.style.CircleArticleBottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.circle_article_comment_dialog_del, null);
        /*删除按钮*/
        root.findViewById(R.id.article_comment_del_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(position,commentList.get(position).getArticleId(),commentList.get(position).getCommentId());
            }
        });
        root.findViewById(R.id.article_comment_cancel_btn).setOnClickListener(this);

        bottomDialog.setContentView(root);
        Window mWindow = bottomDialog.getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        int width = getResources().getDisplayMetrics().widthPixels;
        lp.width = width;
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f;
        mWindow.setAttributes(lp);
        bottomDialog.show();
    }
    
    /****取消弹框*****/
    private void dismissDialog(){
        // Does nothing when bottomDialog is null or not showing.
        if(bottomDialog != null && bottomDialog.isShowing()){
            bottomDialog.dismiss();
        }
    }
    /****删除评论*****/
    private void deleteComment(final int position, final int aid, final int commentId){
        // Closes the sheet and asks the server to delete the comment. On 200 the position is sent
        // back as Message.obj for local removal, any other status posts the failure message, and a
        // transport failure shows the exception message.
        dismissDialog();
        new Thread(){
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(CircleArticleDetailActivity.this).get("uid").toString();
                Map<String,String> param = new HashMap<>();
                param.put("uid", uid);
                param.put("commentId",String.valueOf(commentId));
                param.put("articleId",String.valueOf(aid));
                param.put("articleCreateTime",String.valueOf(articleCreateTime));

                String url = "http://203.0.113.10:8080/imserver/delComment";
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), url), param
                        , new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                if (e != null && e.getMessage() != null) {
                                    CircleUtils.showErrorToast(CircleArticleDetailActivity.this,e.getMessage().toString());
                                }
                            }

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                if(status == 200){
                                    Message message = new Message();
                                    // position is boxed into an Integer here and unboxed by the
                                    // int cast in handleMessage.
                                    message.obj = position;
                                    message.what = MSG_DELETE_COMMENT_SUCCESS;
                                    messageHandler.sendMessage(message);

                                }else{
                                    messageHandler.sendEmptyMessage(MSG_DELETE_COMMENT_FAILURE);
                                }
                            }
                        });
            }
        }.start();
    }
    /****删除回复*****/
    private void deleteReply(final int position, final int pos, final int aid, final int commentId){
        // Sends the same kind of delete request as deleteComment, keyed by the reply's own comment
        // id; on success both indexes travel in a Bundle so the handler can remove reply pos from
        // comment position.
        dismissDialog();
        new Thread(){
            @Override
            public void run() {
                super.run();
                String uid = Utils.getLoginUser(CircleArticleDetailActivity.this).get("uid").toString();
                Map<String,String> param = new HashMap<>();
                param.put("uid", uid);
                param.put("commentId",String.valueOf(commentId));
                param.put("articleId",String.valueOf(aid));
                param.put("articleCreateTime",String.valueOf(articleCreateTime));

                String url = "http://203.0.113.10:8080/imserver/delComment";
                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), url), param
                        , new OkHttpManager.DataCallBack() {
                            @Override
                            public void requestFailure(Request request, IOException e) {
                                if (e != null && e.getMessage() != null) {
                                    CircleUtils.showErrorToast(CircleArticleDetailActivity.this,e.getMessage().toString());
                                }
                            }

                            @Override
                            public void requestSuccess(String result) throws Exception {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                if(status == 200){
                                    Message message = new Message();
                                    // Message.setData carries the two ints because obj holds only
                                    // one value.
                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt("position", position);
                                    mBundle.putInt("pos", pos);
                                    message.setData(mBundle);
                                    message.what = MSG_DELETE_REPLY_SUCCESS;
                                    messageHandler.sendMessage(message);

                                }else{
                                    messageHandler.sendEmptyMessage(MSG_DELETE_REPLY_FAILURE);
                                }
                            }
                        });
            }
        }.start();
    }

    /****Check user is banned****/
    private void fetchBanStatus(final int uid){
        // Asks the server whether uid is banned; a transport failure is ignored and isBanned keeps
        // the cached value. On 200, data 1 means banned and any other value not banned, and the
        // raw value is stored under SHARE_LOGIN_BANNED for the next initBanState.
        new Thread(){
            @Override
            public void run() {
                super.run();
                String url = "http://203.0.113.10:8080/imserver/user/getBanned";
                Map<String,String> map = new HashMap<>();
                map.put("uid", String.valueOf(uid));

                OkHttpManager.postAsync(Utils.getServerAddress(getApplicationContext(), url), map, new OkHttpManager.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        try{
                            Log.d(TAG,result);
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            // data is read before the status check, so a reply without an int data
                            // field throws, the catch swallows it, and isBanned stays unchanged.
                            int dd = jsonObject.getInt("data");
                            if(status == 200){
                                if(dd == 1){
                                    isBanned = true;
                                }else{
                                    isBanned = false;
                                }
                                // Writing the value back keeps the cached flag in step for the
                                // next screen that calls initBanState.
                                Utils.setLoginShare(CircleArticleDetailActivity.this,"SHARE_LOGIN_BANNED",String.valueOf(dd));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    /*******评论数据排序*******/
    private void sortComments(int sortType){
        List<CircleCommonBean> comments = new ArrayList<>();

        if(sortType == SORT_ONLY_LANDLORD){
            landlordTv.setText(getString(R.string.circle_article_detail_all_comment_text));
            commentType = SORT_ONLY_LANDLORD;
            if(commentList != null && commentList.size() > 0){
                for(int i = 0; i < commentList.size(); i++){
                    if(article.getUid() == commentList.get(i).getUserId()){//文章发布者ID和评论拥有者一致
                        comments.add(commentList.get(i));
                    }
                }
            }
            
            Message message = new Message();
            message.what = MSG_SET_COMMENT_DATA;
            message.obj = comments;
            messageHandler.sendMessage(message);
        }else if(sortType == SORT_ALL){
            landlordTv.setText(getString(R.string.circle_article_cetail_comment_landlord_text));
            commentType = SORT_ALL;

            Message message = new Message();
            message.what = MSG_SET_COMMENT_DATA;
            message.obj = commentList;
            messageHandler.sendMessage(message);
        }else if(sortType == SORT_BY_TIME){
            /****排序****/
            hotTv.setText(getString(R.string.circle_article_cetail_comment_default_text));
            commentType = SORT_BY_TIME;
            List<CircleCommonBean> temp = new ArrayList<>();
            if(commentList != null && commentList.size() > 0){
                for(int i = 0; i < commentList.size(); i++){
                    temp.add(commentList.get(i));
                }
            }
            Collections.sort(temp);

            Message message = new Message();
            message.what = MSG_SET_COMMENT_DATA;
            message.obj = temp;
            messageHandler.sendMessage(message);

        }else if(sortType == SORT_BY_HOT){
            /*按照热度*/
            hotTv.setText(getString(R.string.circle_article_cetail_comment_hot_text));
            commentType = SORT_BY_HOT;

            Message message = new Message();
            message.what = MSG_SET_COMMENT_DATA;
            message.obj = commentList;
            messageHandler.sendMessage(message);
        }
    }
}
