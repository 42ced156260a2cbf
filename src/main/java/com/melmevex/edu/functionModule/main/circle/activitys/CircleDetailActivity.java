/*
 * Shows one interest circle: a header with its images, name, counts, summary and join state, a
 * list of pinned articles, and a paged list of ordinary articles with pull-down and pull-up
 * refresh. Each load builds its parameters on a new thread and posts them through OkHttpManager.
 * The callback parses the JSON and passes the result to the main-thread handler, which alone
 * touches the views. The circle detail decides, from isShow and membership, whether the two
 * article loads run at all. The fields page, pageSize, circleId and circleInfo are shared by the
 * loaders, the handler, the refresh listeners and two broadcast receivers.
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
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.edu.R;
import com.melmevex.edu.config.ServerUrls;
import com.melmevex.edu.functionModule.main.chat.util.OkHttpManager;
import com.melmevex.edu.functionModule.main.chat.util.Utils;
import com.melmevex.edu.functionModule.main.circle.adapter.CircleFeedAdapter;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleBean;
import com.melmevex.edu.functionModule.main.circle.bean.ArticleUserBean;
import com.melmevex.edu.functionModule.main.circle.bean.InterestCircle;
import com.melmevex.edu.functionModule.main.circle.controls.SpaceItemDecoration;
import com.melmevex.edu.functionModule.main.circle.helper.CircleUtils;
import com.melmevex.edu.functionModule.main.circle.helper.FastBlur;
import com.melmevex.edu.util.AppConstants;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleDetailActivity extends Activity {
    private final static String TAG = CircleDetailActivity.class.getSimpleName();
    /**
     * Values for Message.what sent to handler. They only need to differ from one another and from
     * 3100, which loadArticles posts as the code for its page result.
     */
    private final static int MSG_CIRCLE_INFO = 180116171;
    private final static int MSG_NO_ARTICLES = 18011619;
    private final static int MSG_TOP_ARTICLES = 18011715;
    private final static int MSG_TOP_ARTICLES_FAILED = 1802071803;
    private final static int MSG_JOIN_SUCCESS = 1802271832;

    private View menuBar;
    private PullToRefreshScrollView pullRefreshScroll;
    private ScrollView scrollView;
    private RelativeLayout headLayout;
    private RecyclerView topArticleList;  // 置顶文章
    private RecyclerView articleList;    // 普通文章
    private TopArticleAdapter topArticleAdapter;
    private CircleFeedAdapter articleAdapter;
    private TextView emptyText;

    /**
     * Ordinary articles shown so far. A first-page result replaces this list and later pages are
     * appended to it; the same list object backs articleAdapter.
     */
    private List<ArticleBean> articles;
    /**
     * Pinned articles from the latest response. It is null until the first pinned load arrives,
     * which TopArticleAdapter counts as zero items.
     */
    private List<ArticleBean> topArticles;
    /**
     * Page built inside the latest loadArticles response before it is posted to the handler as the
     * message object.
     */
    private List<ArticleBean> pageArticles;
    /**
     * Pinned list built by loadTopArticles. It is reset to an empty list on the main thread when a
     * load starts, and replaced again inside the response callback.
     */
    private List<ArticleBean> fetchedTopArticles;

    private ImageView headImage; //圈子头像
    private ImageView bgImage;
    private TextView nameText;
    private TextView joinText;
    private TextView countText;
    private TextView tipsText;
    private RelativeLayout articleBtnLayout;
    private ImageButton backButton;
    private TextView titleText;
    private ImageButton shareButton;

    /**
     * Height of the background image, reread on every scroll or touch event so the header fade
     * always uses the laid-out size.
     */
    private int bgHeight;
    private int scrollStep;

    /**
     * True while the title bar is transparent. The scroll listener for API 23 and up checks it so
     * that setTitleBarState only runs when the state actually changes.
     */
    private boolean barHidden = true;
    /**
     * Circle currently on screen, set only by the handler from MSG_CIRCLE_INFO. It is null until
     * the first detail response is handled, which writeArticleListener and the join branch of the
     * handler check.
     */
    private InterestCircle circleInfo = null;
    /**
     * Circle parsed by the latest detail response on the callback side, then handed to the handler
     * as the message object.
     */
    private InterestCircle loadedCircleInfo = null;
    /**
     * Latest share dialog. Each showShareDialog call replaces it, and dismissShareDialog only
     * closes the one held here.
     */
    private Dialog shareDialog = null;

    /**
     * Page of ordinary articles to request next, starting at 1. Pull-up increments it, a failed
     * load above page 1 steps it back, and pull-down and both receivers reset it to 1.
     */
    private int page = 1;
    /**
     * Size of the first page received, used by the handler to compute where an appended page
     * starts.
     */
    private int pageSize = 0;
    /**
     * Circle id read by loadCircleDetail from the launching intent's circleId extra, with 0 as the
     * default, and sent by every request and screen launch below.
     */
    private int circleId;

    /**
     * Shared image loader instance used for the header images; onDestroy clears its memory cache.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Registers both dynamic receivers. onDestroy unregisters both, so this must have run once
     * before the activity is destroyed, as onCreate ensures.
     */
    private void registerReceivers() {
        // 注册接收广播的filter
        IntentFilter dynamic_filter = new IntentFilter();
        // When this action arrives, the receiver reloads the pinned list and the first page of
        // ordinary articles.
        String action_discuss_article_broadcastreceiver = "CIRCLE_NEW_ARTICLE_BROADCASTRECEIVER";
        dynamic_filter.addAction(action_discuss_article_broadcastreceiver);
        registerReceiver(articleReceiver, dynamic_filter);

        IntentFilter exit_filter = new IntentFilter();
        // When this action arrives, the receiver reloads the whole circle detail, which in turn
        // reapplies membership and visibility.
        String action_discuss_exit_broadcastreceiver = "CIRCLE_ADD_EXIT_BROADCASTRECEIVER";
        exit_filter.addAction(action_discuss_exit_broadcastreceiver);
        registerReceiver(exitReceiver, exit_filter);
    }


    // 接收广播到响应
    private BroadcastReceiver articleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // page is reset before loading because loadArticles reads the field when its thread
            // runs, and page 1 makes the handler replace the list instead of appending. Both lists
            // reload here without rechecking whether the circle is readable.
            page = 1;
            loadTopArticles();
            loadArticles();
        }
    };

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloading the detail refreshes the join state, and the handler reloads the lists
            // only when the circle is readable for this user.
            page = 1;
            loadCircleDetail();
        }
    };

    /**
     * Created on the main thread, so it is bound to the main looper. Every network callback
     * reaches the views only through this handler, and each branch below is picked by msg.what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_CIRCLE_INFO) {
                // The circle counts as readable unless isShow is SORT_THREE, or isShow is SORT_ONE
                // and the user is not a member. In those two cases the tips text replaces both
                // lists and no article load starts.
                circleInfo = (InterestCircle) msg.obj;
                if(circleInfo.getIsShow() == AppConstants.SORT_THREE) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.circle_encrypt_tips));
                    articleList.setVisibility(View.GONE);
                    topArticleList.setVisibility(View.GONE);
                } else if (circleInfo.getIsShow() == AppConstants.SORT_ONE &&
                        !circleInfo.isMember()){
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.circle_encrypt_tips));
                    articleList.setVisibility(View.GONE);
                    topArticleList.setVisibility(View.GONE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    articleList.setVisibility(View.VISIBLE);
                    topArticleList.setVisibility(View.VISIBLE);
                    // Only this path goes on from the detail load to the article loads, so a
                    // hidden circle never requests its articles through a detail reload.
                    loadTopArticles();
                    loadArticles();
                }

                // Head image with rounded corners of radius 10, cached on disk only. The default
                // drawable is shown while loading, for an empty uri and on failure.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.circle_zl_user_default)      // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.circle_zl_user_default)  // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.circle_zl_user_default)       // 设置图片加载或解码过程中发生错误显示的图片
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheInMemory(false)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(10))
                    .build();
                imageLoader.displayImage(circleInfo.getHeadImg(), headImage, options);

                // 圈子背景图片
                if(circleInfo.getBackImg() == null || "".equals(circleInfo.getBackImg())) {
                    // With no background image set, the head image is reused: it is loaded as a
                    // bitmap, shrunk and blurred. A head image without a file extension per
                    // CircleUtils gets a fixed default drawable instead.
                    if(CircleUtils.getFileExtension(circleInfo.getHeadImg()) != null) {
                        DisplayImageOptions backOptions = new DisplayImageOptions.Builder()
                                .cacheOnDisk(true)
                                .cacheInMemory(false)
                                .build();

                        imageLoader.loadImage(circleInfo.getHeadImg(), backOptions, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                // Scaling to a tenth before blurring keeps the blur small. For
                                // example, an 800x600 bitmap becomes 80x60 before FastBlur runs.
                                int dstWidth = Math.round(bitmap.getWidth() * 0.1f);
                                int dstHeight = Math.round(bitmap.getHeight() * 0.1f);
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
                                Drawable blurDrawable = FastBlur.blur(scaledBitmap, CircleDetailActivity.this);
                                // The blur is set as the view background, so it sits behind any
                                // image the view itself holds.
                                bgImage.setBackground(blurDrawable);
                            }
                        });
                    } else {
                        bgImage.setImageResource(R.drawable.im_chat_default_image);
                    }
                } else {
                    // A set background image is shown with square corners (radius 0) and its own
                    // default drawable for loading, an empty uri and failure.
                    DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.circle_zl_circle_bg_default)        // 设置图片下载期间显示的图片
                            .showImageForEmptyUri(R.drawable.circle_zl_circle_bg_default)   // 设置图片Uri为空或是错误的时候显示的图片
                            .showImageOnFail(R.drawable.circle_zl_circle_bg_default)        // 设置图片加载或解码过程中发生错误显示的图片
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .cacheInMemory(false)
                            .cacheOnDisk(true)
                            .displayer(new RoundedBitmapDisplayer(0))
                            .build();
                    imageLoader.displayImage(circleInfo.getBackImg(), bgImage, options1);
                }

                // 圈子名称
                titleText.setText(circleInfo.getName());
                // The same name goes into both the title bar and the header.
                nameText.setText(circleInfo.getName());

                // 圈子成员、内容数目
                StringBuffer mstr = new StringBuffer().append(circleInfo.getMemberNum())
                        .append(circleInfo.getMemberName());
                // The count line joins each number and its unit label with no space between them.
                // For example, memberNum 12 and articleNum 5 give 12 + memberName + " / " + 5 +
                // articleName.
                StringBuffer astr = new StringBuffer().append(circleInfo.getArticleNum())
                        .append(circleInfo.getArticleName());
                SpannableString countStrs = new SpannableString(mstr.toString() + " / "
                        + astr.toString());
                countText.setText(countStrs);

                // 圈子简介
                tipsText.setText(circleInfo.getSummary());

                // 已经加入的圈子按钮可用
                if(circleInfo.isMember()) {
                    // Members get the joined label and the write-article button. Everyone else
                    // gets the join label, and the button is hidden.
                    joinText.setText(getString(R.string.circle_detail_in_add_text));
                    articleBtnLayout.setVisibility(View.VISIBLE);
                } else {
                    joinText.setText(getString(R.string.circle_detail_no_add_text));
                    articleBtnLayout.setVisibility(View.GONE);
                }
            } else if(msg.what == 3100) {
                // Result of loadArticles for the current page. obj is null when a later page
                // returned a non-200 status, and a null or empty list, on any page, only shows the
                // no-more-data toast and keeps the shown list.
                List<ArticleBean> articles1 = (List<ArticleBean>) msg.obj;

                // 控件显示
                if(articles1!= null && articles1.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    // A page below 2 means a fresh load: the list and adapter are replaced, and
                    // this page's size is stored as pageSize for later appends.
                    if(page < 2) {
                        // 文章列表
                        articles = articles1;
                        pageSize = articles1.size();
                        // A new adapter is needed because articles now points to a different list
                        // object than the one the old adapter held.
                        articleAdapter = new CircleFeedAdapter(CircleDetailActivity.this, articles);
                        articleList.setAdapter(articleAdapter);
                    } else {
                        // 更新列表
                        articles.addAll(articles1);
                        // pageSize is the size of the first page. For example, page 3 with a first
                        // page of 10 items gives startIndex (3-1)*10 = 20.
                        int startIndex = (page -1) * pageSize;
                        // Appending to the same list the adapter holds lets this call announce
                        // only the new rows, instead of rebinding the whole list.
                        articleAdapter.notifyItemRangeInserted(startIndex, articles1.size());
                        // Brings the first appended row into view.
                        articleList.scrollToPosition(startIndex);
                    }
                } else {
                    Toast.makeText(CircleDetailActivity.this, getString(R.string.circle_refresh_data_is_gone),
                            Toast.LENGTH_SHORT).show();
                }
            } else if(msg.what == MSG_NO_ARTICLES) {
                // The first page came back with a non-200 status. Only the tips text changes; the
                // lists keep whatever visibility they had.
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getString(R.string.circle_refresh_no_data_text));
            } else if(msg.what == MSG_TOP_ARTICLES) {
                // Each pinned response gets a new adapter. Padding is added only for a non-empty
                // list, so an empty first result takes no space around the list.
                topArticles = (List<ArticleBean>) msg.obj;

                if(topArticles.size() > 0 && topArticleList != null) {
                    topArticleList.setPadding(25, 20, 25, 20);
                }

                topArticleAdapter = new TopArticleAdapter(CircleDetailActivity.this, topArticles);
                topArticleList.setAdapter(topArticleAdapter);
            } else if(msg.what == MSG_TOP_ARTICLES_FAILED) {

            } else if(msg.what == MSG_JOIN_SUCCESS) {
                // Unboxes the value joinListener posts, which in the shown code is always true.
                boolean result = (boolean) msg.obj;
                if(result) {
                    // Updates the join label and the write button at once, without waiting for a
                    // detail reload.
                    joinText.setText(getString(R.string.circle_detail_in_add_text));
                    articleBtnLayout.setVisibility(View.VISIBLE);
                    if(circleInfo != null) {
                        circleInfo.setMember(true);
                    }
                    // Joining makes a SORT_ONE circle readable because the user is now a member.
                    // Only SORT_THREE keeps the lists hidden, and so does a circle not loaded yet
                    // until its detail arrives. The lists are reloaded from page 1.
                    if(circleInfo != null && circleInfo.getIsShow() != AppConstants.SORT_THREE) {
                        articleList.setVisibility(View.VISIBLE);
                        topArticleList.setVisibility(View.VISIBLE);
                        page = 1;
                        loadTopArticles();
                        loadArticles();
                    } else {
                        articleList.setVisibility(View.GONE);
                        topArticleList.setVisibility(View.GONE);
                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_detail_activity);

        registerReceivers();
        // The detail request starts before initViews finds the views. This works because its
        // result is only applied by handler on the main thread, and that can only happen after
        // onCreate has returned.
        loadCircleDetail();
        initViews();
    }

    private void loadCircleDetail() {
        // circleId is reread from the intent on every reload, so refreshes and broadcasts keep
        // showing the same circle.
        circleId = getIntent().getIntExtra("circleId", 0);
        // 用户ID
        String uid = Utils.getLoginUser(CircleDetailActivity.this).get("uid").toString();

        // The thread only builds the parameters and calls OkHttpManager.postAsync. The callback
        // below receives the result and never touches views except through handler or a toast.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid + "");
                params.put("circleId", circleId + "");
                String httpUrl = Utils.getServerAddress(getApplicationContext(),
                        "http://203.0.113.10:8080/app/getCircleDetail");
                OkHttpManager.postAsync(httpUrl, params, new OkHttpManager.DataCallBack(){
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // A failure is only shown when the exception carries a message; otherwise
                        // nothing changes on screen.
                        if(e != null && e.getMessage() != null) {
                            CircleUtils.showErrorToast(CircleDetailActivity.this, e.getMessage().toString());
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        JSONObject jsonObject = new JSONObject(result);
                        int status  = jsonObject.getInt("status");
                        // Only status 200 is parsed. Any other status shows the server's msg text
                        // as a toast and posts nothing, so the header keeps its previous content.
                        if(status == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Numeric fields go through Integer.parseInt. anonymous and isMember
                            // pass "0" as the fallback argument to Utils.getJsonDataFromField,
                            // while the other numeric fields pass an empty one.
                            loadedCircleInfo = new InterestCircle();
                            loadedCircleInfo.setId(Integer.parseInt(
                                    Utils.getJsonDataFromField(data, "circleId", "")));
                            loadedCircleInfo.setName(
                                    Utils.getJsonDataFromField(data, "name", ""));
                            loadedCircleInfo.setHeadImg(
                                    Utils.getJsonDataFromField(data, "headImg", ""));
                            loadedCircleInfo.setSummary(
                                    Utils.getJsonDataFromField(data, "summary", ""));
                            loadedCircleInfo.setBackImg(
                                    Utils.getJsonDataFromField(data, "backImg", ""));
                            loadedCircleInfo.setMemberName(
                                    Utils.getJsonDataFromField(data, "memberName", ""));
                            loadedCircleInfo.setArticleName(
                                    Utils.getJsonDataFromField(data, "articleName", ""));
                            loadedCircleInfo.setIsShow(Integer.parseInt(
                                    Utils.getJsonDataFromField(data, "isShow", "")));
                            loadedCircleInfo.setCreatedTime(Integer.parseInt(
                                    Utils.getJsonDataFromField(data, "createdTime", "")));
                            loadedCircleInfo.setOrgId(Integer.parseInt(
                                    Utils.getJsonDataFromField(data, "orgId", "")));
                            loadedCircleInfo.setAnonymous(Integer.parseInt(
                                    Utils.getJsonDataFromField(data, "anonymous", "0")));
                            loadedCircleInfo.setUpdateTime(Integer.parseInt(
                                    Utils.getJsonDataFromField(data, "updateTime", "")));
                            loadedCircleInfo.setArticleNum(Integer.parseInt(
                                    Utils.getJsonDataFromField(data, "articleNum", "")));
                            loadedCircleInfo.setMemberNum(Integer.parseInt(
                                    Utils.getJsonDataFromField(data, "memberNum", "")));
                            int isMember = Integer.parseInt(
                                    Utils.getJsonDataFromField(data, "isMember", "0"));
                            // Only the value 1 marks the user as a member; 0 or any other number
                            // means not a member.
                            loadedCircleInfo.setMember(isMember == 1);

                            // Passes the parsed circle to the handler so that all view updates
                            // happen on the main thread.
                            Message msg = new Message();
                            msg.what = MSG_CIRCLE_INFO;
                            msg.obj = loadedCircleInfo;
                            handler.sendMessage(msg);
                        } else {
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(CircleDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    // 获取置顶文章
    private void loadTopArticles() {
        // Reset on the main thread before the request starts. The callback builds a fresh list, so
        // a response never appends to an earlier one.
        fetchedTopArticles = new ArrayList<>();

        new Thread() {
            @Override
            public void run() {
                super.run();
                // 用户ID
                String uid = Utils.getLoginUser(CircleDetailActivity.this).get("uid").toString();

                Map<String, String> params = new HashMap<>();
                params.put("uid", uid + "");
                params.put("circleId", circleId + "");
                String httpUrl = Utils.getServerAddress(getApplicationContext(),
                        "http://203.0.113.10:8080/app/getTopArticle");
                OkHttpManager.postAsync(httpUrl, params, new OkHttpManager.DataCallBack(){
                    @Override
                    public void requestFailure(Request request, IOException e) {

                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        int status  = jsonObject.getInt("status");
                        // Any status other than 200 posts MSG_TOP_ARTICLES_FAILED instead of a
                        // list.
                        if(status == 200) {
                            fetchedTopArticles = new ArrayList<ArticleBean>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Each data item becomes one ArticleBean. shares, thumbs and hits pass
                            // "0" as the fallback, and the other numeric fields pass an empty one.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = (JSONObject)jsonArray.get(i);
                                ArticleBean orgArticleBean = new ArticleBean();
                                orgArticleBean.setArticleId(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "articleId", "")));
                                orgArticleBean.setCircleId(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "circleId", "")));
                                orgArticleBean.setComments(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "comments", "")));
                                orgArticleBean.setContent(Utils.getJsonDataFromField(jo, "content", ""));
                                orgArticleBean.setCreatedTime(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "createdTime", "")));
                                orgArticleBean.setImage1(Utils.getJsonDataFromField(jo, "image1", ""));
                                orgArticleBean.setImage2(Utils.getJsonDataFromField(jo, "image2", ""));
                                orgArticleBean.setImage3(Utils.getJsonDataFromField(jo, "image3", ""));
                                orgArticleBean.setImage4(Utils.getJsonDataFromField(jo, "image4", ""));
                                orgArticleBean.setImage5(Utils.getJsonDataFromField(jo, "image5", ""));
                                orgArticleBean.setImage6(Utils.getJsonDataFromField(jo, "image6", ""));
                                orgArticleBean.setImage7(Utils.getJsonDataFromField(jo, "image7", ""));
                                orgArticleBean.setImage8(Utils.getJsonDataFromField(jo, "image8", ""));
                                orgArticleBean.setImage9(Utils.getJsonDataFromField(jo, "image9", ""));
                                orgArticleBean.setIsTop(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "isTop", "")));
                                orgArticleBean.setPermission(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "permission", "")));
                                orgArticleBean.setShares(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "shares", "0")));
                                orgArticleBean.setThumbs(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "thumbs", "0")));
                                orgArticleBean.setHits(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "hits", "0")));
                                orgArticleBean.setUid(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "uid", "")));
                                orgArticleBean.setUpdatedTime(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "updatedTime", "")));
                                orgArticleBean.setCircleName(Utils.getJsonDataFromField(jo, "circleName", ""));
                                orgArticleBean.setIsThumb(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "isThumb", "")));
                                fetchedTopArticles.add(orgArticleBean);
                            }
                            // 发送消息到UI进行数据加载
                            Message msg = new Message();
                            // An empty data array still posts an empty list, which the handler
                            // shows as an empty pinned list with no padding.
                            msg.what = MSG_TOP_ARTICLES;
                            msg.obj = fetchedTopArticles;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(MSG_TOP_ARTICLES_FAILED);
                        }
                    }
                });
            }
        }.start();
    }

    // 获取普通文章
    private void loadArticles() {
        // The thread reads page, uid and orgId when it runs, so any page change made before it
        // starts is what gets requested.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // 用户ID和用户所在的机构ID
                String uid = Utils.getLoginUser(CircleDetailActivity.this).get("uid").toString();
                // Unlike the other loads, this one also sends the user's orgId taken from the
                // login user map.
                String orgId = Utils.getLoginUser(CircleDetailActivity.this).get("orgId").toString();

                Map<String, String> params = new HashMap<>();
                params.put("uid", uid + "");
                params.put("orgId", orgId + "");
                // type is sent as 3100, the same number the handler uses as the message code for
                // this load's result.
                params.put("type", 3100 + "");
                params.put("circleId", circleId + "");
                params.put("page", page + "");
                String httpUrl = Utils.getServerAddress(getApplicationContext(),
                        "http://203.0.113.10:8080/app/getArticleList");
                OkHttpManager.postAsync(httpUrl, params, new OkHttpManager.DataCallBack(){
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        // The next pull-up asks for the failed page again.
                        if(page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d(TAG, result);
                        JSONObject jsonObject = new JSONObject(result);
                        int status  = jsonObject.getInt("status");
                        // On status 200 the whole data array is parsed into pageArticles, with
                        // page numbers counted from 1 on the request side.
                        if(status == 200) {
                            pageArticles = new ArrayList<ArticleBean>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jo = (JSONObject)jsonArray.get(i);

                                // Carries the pinned-article fields plus author data and anonymous
                                // and articleType. anonymous, articleType and hits pass "0" as the
                                // fallback, while shares and thumbs pass an empty one here.
                                ArticleBean orgArticleBean = new ArticleBean();
                                orgArticleBean.setArticleId(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "articleId", "")));
                                orgArticleBean.setCircleId(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "circleId", "")));
                                orgArticleBean.setComments(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "comments", "")));
                                orgArticleBean.setContent(Utils.getJsonDataFromField(jo, "content", ""));
                                orgArticleBean.setCreatedTime(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "createdTime", "")));
                                orgArticleBean.setImage1(Utils.getJsonDataFromField(jo, "image1", ""));
                                orgArticleBean.setImage2(Utils.getJsonDataFromField(jo, "image2", ""));
                                orgArticleBean.setImage3(Utils.getJsonDataFromField(jo, "image3", ""));
                                orgArticleBean.setImage4(Utils.getJsonDataFromField(jo, "image4", ""));
                                orgArticleBean.setImage5(Utils.getJsonDataFromField(jo, "image5", ""));
                                orgArticleBean.setImage6(Utils.getJsonDataFromField(jo, "image6", ""));
                                orgArticleBean.setImage7(Utils.getJsonDataFromField(jo, "image7", ""));
                                orgArticleBean.setImage8(Utils.getJsonDataFromField(jo, "image8", ""));
                                orgArticleBean.setImage9(Utils.getJsonDataFromField(jo, "image9", ""));
                                orgArticleBean.setIsTop(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "isTop", "")));
                                orgArticleBean.setPermission(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "permission", "")));
                                orgArticleBean.setShares(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "shares", "")));
                                orgArticleBean.setThumbs(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "thumbs", "")));
                                orgArticleBean.setHits(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "hits", "0")));
                                orgArticleBean.setUid(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "uid", "")));
                                orgArticleBean.setAnonymous(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "anonymous", "0")));
                                orgArticleBean.setArticleType(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "articleType", "0")));
                                orgArticleBean.setUpdatedTime(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "updatedTime", "")));
                                orgArticleBean.setTrueName(Utils.getJsonDataFromField(jo, "trueName", ""));
                                orgArticleBean.setSex(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "sex", "")));
                                orgArticleBean.setHeadImg(Utils.getJsonDataFromField(jo, "headImg", ""));
                                orgArticleBean.setOrgName(Utils.getJsonDataFromField(jo, "orgName", ""));
                                orgArticleBean.setCircleName(Utils.getJsonDataFromField(jo, "circleName", ""));
                                orgArticleBean.setIsThumb(Integer.parseInt(
                                        Utils.getJsonDataFromField(jo, "isThumb", "")));

                                // org.json's getJSONArray requires a userList array on every item.
                                // Its users are parsed into ArticleUserBean objects stored on the
                                // article, and an empty array gives an empty list.
                                JSONArray userList = jo.getJSONArray("userList");
                                List<ArticleUserBean> userBeans = new ArrayList<>();
                                for (int j = 0; j < userList.length(); j++) {
                                    JSONObject jo2 = (JSONObject)userList.get(j);
                                    ArticleUserBean osBean = new ArticleUserBean();
                                    osBean.setUid(Integer.parseInt(
                                            Utils.getJsonDataFromField(jo2, "uid", "")));
                                    osBean.setUserName(Utils.getJsonDataFromField(jo2, "userName", ""));
                                    osBean.setTrueName(Utils.getJsonDataFromField(jo2, "trueName", ""));
                                    osBean.setSex(Integer.parseInt(
                                            Utils.getJsonDataFromField(jo2, "sex", "")));
                                    osBean.setHeadImg(Utils.getJsonDataFromField(jo2, "headImg", ""));
                                    osBean.setOrgName(Utils.getJsonDataFromField(jo2, "orgName", ""));
                                    userBeans.add(osBean);
                                }
                                orgArticleBean.setUserList(userBeans);
                                pageArticles.add(orgArticleBean);
                            }

                            // Posts the page, possibly empty, under code 3100. The handler then
                            // decides between replacing, appending and the no-more-data toast.
                            Message msg = new Message();
                            msg.what = 3100;
                            msg.obj = pageArticles;
                            handler.sendMessage(msg);
                        } else {
                            // A non-200 status on a later page posts an empty 3100 message, whose
                            // null obj gives the no-more-data toast. On page 1 it posts
                            // MSG_NO_ARTICLES for the empty-circle text.
                            if(page > 1) {
                                handler.sendEmptyMessage(3100);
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
     * Finds every view, attaches listeners and sets up both lists with empty starting data.
     * onCreate calls it after loadCircleDetail but before any message can be handled.
     */
    private void initViews() {
        //### 圈子信息导航栏事件
        // 下拉刷新
        pullRefreshScroll = (PullToRefreshScrollView) findViewById(R.id.circle_detail_scroll);
        scrollView = pullRefreshScroll.getRefreshableView();

        headLayout = (RelativeLayout) findViewById(R.id.circle_detail_head_layout);
        // 文章列表
        articleList = (RecyclerView) findViewById(R.id.circle_detail_recycler);
        emptyText = (TextView) findViewById(R.id.circle_detail_recycler_empty_tv);
        // 置顶文章
        topArticleList = (RecyclerView) findViewById(R.id.circle_top_article_recycler);

        // 圈子背景图
        bgImage = (ImageView) findViewById(R.id.circle_detail_bg_iv);
        // 圈子头像
        headImage = (ImageView) findViewById(R.id.circle_detail_headimg_iv);
        nameText = (TextView) findViewById(R.id.circle_detail_name_tv);
        joinText = (TextView) findViewById(R.id.user_no_add_tv);
        countText = (TextView) findViewById(R.id.circle_detail_total_tv);
        tipsText = (TextView) findViewById(R.id.user_circle_tips_tv);
        articleBtnLayout = (RelativeLayout) findViewById(R.id.circle_article_btn_layout);
        articleBtnLayout.setOnClickListener(writeArticleListener);
        joinText.setOnClickListener(joinListener);

        // 布局透明度渐变
        menuBar = findViewById(R.id.circle_bar_menu_layout);
        backButton = (ImageButton) findViewById(R.id.bar_menu_back);
        titleText = (TextView) findViewById(R.id.bar_menu_title);
        shareButton = (ImageButton) findViewById(R.id.bar_button);

        // 初始化导航背景
        menuBar.setAlpha(0);
        // 返回按钮
        backButton.setOnClickListener(backListener);
        // The bar starts fully transparent over the background image, with a white back icon. The
        // title color 0 makes the title text fully transparent as well.
        backButton.setImageResource(R.drawable.circle_common_icon_back_white);
        // 圈子标题栏
        titleText.setTextColor(0);
        titleText.setText(getResources().getString(R.string.circle_circle_detail_title));
        shareButton.setImageResource(R.drawable.circle_zl_share);

        // 开启下拉刷新
        initPullRefresh();
        // API 23 and up receive scroll-change events from the scroll view. Older versions use the
        // touch listener below, which reads getScrollY on every touch event instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    bgHeight = bgImage.getHeight();
                    // 是否超出背景第启动动态效果
                    if (oldScrollY > 0 && oldScrollY < bgHeight) {
                        // Only scrolls that start strictly inside the background area switch the
                        // bar, and a move of more than 20 pixels decides. For example, with
                        // bgHeight 600, going from 100 to 130 moves down 30 and shows a hidden
                        // bar, and going back from 130 to 100 hides it.
                        if (oldScrollY < scrollY) {
                            if (Math.abs(oldScrollY - scrollY) > 20) {
                                if (barHidden) {
                                    setTitleBarState(true);
                                }
                            }
                        } else if (oldScrollY > scrollY) {
                            if (Math.abs(oldScrollY - scrollY) > 20) {
                                if (!barHidden) {
                                    setTitleBarState(false);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            // Sets the bar directly from the current offset on each touch event, and leaves
            // barHidden unchanged.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    bgHeight = bgImage.getHeight();
                    int scrollY = scrollView.getScrollY();
                    // 是否超出背景第启动动态效果
                    if (scrollY > 0 && scrollY < bgHeight) {
                        // Only while scrollY is inside (0, bgHeight): below 200 the bar is
                        // transparent, from 200 to 300 it fades in, and above 300 it is opaque
                        // with a black back icon.
                        if (scrollY < 200) {
                            menuBar.setAlpha(0);
                            titleText.setTextColor(0);
                            backButton.setImageResource(R.drawable.circle_common_icon_back_white);
                        } else if (scrollY >= 200 && scrollY <= 300) {
                            // Alpha grows with the offset. For example, scrollY 250 gives 250/300,
                            // about 0.83, and a back button background alpha of 255 - 150/3 = 205.
                            menuBar.setAlpha(scrollY / 300.0f);
                            titleText.setTextColor(0xff666666);

                            Drawable background = backButton.getBackground();
                            int alpha = 255 - (scrollY - 100)/3;
                            background.setAlpha(alpha);
                        } else {
                            menuBar.setAlpha(1.0f);
                            titleText.setTextColor(0xff000000);
                            backButton.setImageResource(R.drawable.circle_common_icon_back_black);
                        }
                    }
                    // Returning false leaves the event to the scroll view, so scrolling itself
                    // still works.
                    return false;
                }
            });
        }
        headImage.setOnClickListener(circleShowListener);

        // 分享圈子
        shareButton.setOnClickListener(shareListener);

        // 置顶文章列表
        LinearLayoutManager topLayoutManager = new LinearLayoutManager(this);
        topLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topArticleList.setLayoutManager(topLayoutManager);
        topArticleList.setHasFixedSize(true);
        // Nested scrolling is off for both lists so that the outer pull-to-refresh scroll view
        // does all the scrolling.
        topArticleList.setNestedScrollingEnabled(false);
        // 设置Adapter
        topArticleAdapter = new TopArticleAdapter(this, topArticles);
        // topArticles is still null at this point. The adapter reports zero items until
        // MSG_TOP_ARTICLES replaces it.
        topArticleList.setAdapter(topArticleAdapter);

        // 普通文章列表
        articles = new ArrayList<>();
        // The empty starting list gives the adapter something to hold before page 1 arrives.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        articleList.setLayoutManager(layoutManager);
        articleList.setHasFixedSize(true);
        articleList.setNestedScrollingEnabled(false);
        // 设置Item间隔高度
        int px = getResources().getDimensionPixelSize(R.dimen.circle_article_list_tom_margin);
        // The spacing comes from a dimension resource in pixels and is passed to
        // SpaceItemDecoration under the key top_decoration.
        HashMap<String, Integer> distam = new HashMap<>();
        distam.put("top_decoration", px);
        articleList.addItemDecoration(new SpaceItemDecoration(distam));

        // 设置Adapter
        articleAdapter = new CircleFeedAdapter(this, articles);
        articleList.setAdapter(articleAdapter);
    }


    /**
     * Switches between an opaque bar with black title and back icon and a transparent bar with a
     * white back icon, recording the state in barHidden.
     */
    private void setTitleBarState(boolean show) {
        if(show) {
            barHidden = false;
            menuBar.setAlpha(1.0f);
            titleText.setTextColor(0xff000000);
            backButton.setImageResource(R.drawable.circle_common_icon_back_black);
        } else {
            barHidden = true;
            menuBar.setAlpha(0);
            titleText.setTextColor(0);
            backButton.setImageResource(R.drawable.circle_common_icon_back_white);
        }
    }


    // 返回
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    // 写文章
    private View.OnClickListener writeArticleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Until the circle has loaded there is nothing to write into, so the tap does nothing.
            if(circleInfo == null) {
                return;
            }
            Intent intent = new Intent(CircleDetailActivity.this, CircleAddArticleActivity.class);
            // Passes the loaded circle's id, name and anonymous flag to the article editor.
            intent.putExtra("circleId", circleInfo.getId());
            intent.putExtra("circleName", circleInfo.getName());
            intent.putExtra("circleAnonymous", circleInfo.getAnonymous());
            CircleDetailActivity.this.startActivity(intent);
        }
    };

    // 加入圈子事件
    private View.OnClickListener joinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends operType 0 for this circle. Only status 200 updates the screen, through
            // MSG_JOIN_SUCCESS; any other status shows the server's msg, and a network failure
            // shows the exception text.
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    // 用户ID
                    String uid = Utils.getLoginUser(CircleDetailActivity.this).get("uid").toString();
                    // 保存用户圈子信息
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", uid);
                    params.put("circleId", String.valueOf(circleId));
                    params.put("operType", String.valueOf(0));
                    String httpUrl = Utils.getServerAddress(getApplicationContext(),
                                                           "http://203.0.113.10:8080/app/ioCircle");
                    OkHttpManager.postAsync(httpUrl, params, new OkHttpManager.DataCallBack() {
                        @Override
                        public void requestFailure(Request request, IOException e) {
                            Log.d(TAG, e.toString());
                            Toast.makeText(CircleDetailActivity.this, e.toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void requestSuccess(String result) throws Exception {
                            Log.d(TAG, result);
                            JSONObject jsonObject = new JSONObject(result);
                            int status  = jsonObject.getInt("status");
                            // msg is read before the status is checked, so the response must carry
                            // it even on success.
                            String msg = jsonObject.getString("msg");
                            if(status == 200) {
                                Message msg2 = new Message();
                                msg2.what = MSG_JOIN_SUCCESS;
                                msg2.obj = true;
                                handler.sendMessage(msg2);
                            } else {
                                Toast.makeText(CircleDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }.start();
        }
    };

    // 圈子基本信息
    private View.OnClickListener circleShowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the circle info screen for circleId. This works even before the detail has
            // loaded, since circleId is set synchronously.
            Intent intent = new Intent(CircleDetailActivity.this, CircleShowActivity.class);
            intent.putExtra("circleId", circleId);
            startActivity(intent);
        }
    };

    // 分享
    private View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showShareDialog();
        }
    };

    //显示分享的dialog
    private void showShareDialog() {
        // A new dialog and layout are built on every tap. Codes 1 to 4 passed to shareTo pick the
        // target app, and cancel only closes the dialog.
        shareDialog = new Dialog(this, R.style.CircleArticleBottomDialog);
        final LinearLayout shareLayout = (LinearLayout)
                LayoutInflater.from(this).inflate(R.layout.circle_article_dialog_share, null);
        shareLayout.findViewById(R.id.article_share_weixin_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareTo(1);
                    }
                });
        shareLayout.findViewById(R.id.article_share_weixin_quan_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareTo(2);
                    }
                });
        shareLayout.findViewById(R.id.article_share_qq_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareTo(3);
                    }
                });
        shareLayout.findViewById(R.id.article_share_weibo_btn)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTo(4);
            }
        });
        shareLayout.findViewById(R.id.article_cancel_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissShareDialog();
                    }
                });

        shareDialog.setContentView(shareLayout);
        Window dialogWin = shareDialog.getWindow();
        // The dialog is pinned to the bottom edge and made as wide as the display.
        dialogWin.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWin.getAttributes();
        lp.x = 0;
        lp.y = 0;
        int width = getResources().getDisplayMetrics().widthPixels;
        lp.width = width;
        // measure(0, 0) passes UNSPECIFIED specs, so the window gets the layout's natural height.
        shareLayout.measure(0, 0);
        lp.height = shareLayout.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWin.setAttributes(lp);
        shareDialog.show();
    }

    private void dismissShareDialog() {
        // Does nothing when no dialog has been created yet or it is already closed.
        if(shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    // 网络数据刷新
    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The one-second sleep runs off the main thread. onPostExecute then closes the pull
            // indicator on the main thread, whether or not the network loads started alongside it
            // have finished.
            return loadDelay(params);
        }

        @Override
        protected void onPostExecute(Void params) {
            finishRefresh(params);
        }

        protected Void loadDelay(Void... params) {
            try {
                Thread.sleep(1000);
            } catch(InterruptedException e) {
                // An interrupt only ends the wait early; the refresh is still completed.
                e.printStackTrace();
            }
            return null;
        }

        protected void finishRefresh(Void params) {
            pullRefreshScroll.onRefreshComplete();
        }
    }

    // 下拉刷新
    private void initPullRefresh() {
        setRefreshLabels();

        // BOTH allows pulling down at the top and pulling up at the bottom.
        pullRefreshScroll.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts from page 1 through the detail load, which reloads the lists
                // only if the circle is readable.
                page = 1;
                loadCircleDetail();
                new RefreshTask().execute(new Void[0]);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up requests the next page directly, without rechecking visibility.
                // loadArticles steps page back if the request fails.
                page++;
                loadArticles();
                new RefreshTask().execute(new Void[0]);
            }
        });
    }

    private void setRefreshLabels() {
        // The (true, false) proxy labels the top header, and the (false, true) proxy labels the
        // bottom footer.
        ILoadingLayout startLabels = pullRefreshScroll.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.circle_refresh_down_text));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(getString(R.string.circle_refresh_loading_text));// 刷新时
        startLabels.setReleaseLabel(getString(R.string.circle_refresh_unlock_text));// 释放刷新

        ILoadingLayout endLabels = pullRefreshScroll.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.circle_refresh_up_text));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(getString(R.string.circle_refresh_up_loading_text));// 刷新时
        endLabels.setReleaseLabel(getString(R.string.circle_refresh_up_empty_text));// 释放刷新
    }

    /**
     * 分享到各个平台
     * @param shareTo 平台识别码
     */
    private void shareTo(int shareTo) {
        // Only code on this thread is inside the try. An exception here, for example when no
        // activity can handle the chooser, shows the share-failure toast, but errors inside the
        // recording thread below are not caught by it.
        try {
            // 关闭当前对话框
            dismissShareDialog();

            // Each code from 1 to 4 sets a fixed external component on the target intent; any
            // other code leaves it without one.
            Intent intent=new Intent();
            if(shareTo == 1) {
                //微信好友
                intent.setComponent(
                        new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI"));
            } else if(shareTo == 2) {
                //微信朋友圈
                intent.setComponent(new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
            } else if(shareTo == 3) {
                //QQ好友
                intent.setComponent(new ComponentName("com.tencent.mobileqq",
                        "com.tencent.mobileqq.activity.JumpActivity"));
            } else if(shareTo == 4) {
                //新浪微博
                intent.setComponent(new ComponentName("com.sina.weibo",
                        "com.sina.weibo.composerinde.ComposerDispatchActivity"));
            }

            // The shared link carries circleId and two flags. db is 1 only when ServerUrls.eduUrl
            // equals eduUrlF. client is 0 only when the stored SHARE_LOGIN_SOURCE equals
            // AppConstants.SUCCESS_CODE, and a missing preference reads as "0".
            int db = 0;
            // 判断数据库
            boolean isNormal = ServerUrls.eduUrl.equals(ServerUrls.eduUrlF);
            if(isNormal) {
                db = 1;
            }

            int isClient = 1;
            // 判断来源
            SharedPreferences preferencelogin = getSharedPreferences("EDU_SHARE_LOGIN_TAG",
                    MODE_PRIVATE);
            String isValid = preferencelogin.getString("SHARE_LOGIN_SOURCE", "0");
            if(isValid.equals(AppConstants.SUCCESS_CODE)) {
                isClient = 0;
            }
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.circle_share_name));
            // circleInfo must already be loaded here, because its name starts the shared text and
            // its id is recorded below.
            intent.putExtra(Intent.EXTRA_TEXT, circleInfo.getName() + ": "
                    + "http://circle.example/circleShare?id=" + circleId
                + "&db=" + db + "&client=" + isClient);
            startActivity((Intent.createChooser(intent, getString(R.string.circle_share_to))));

            // After the chooser starts, the share is recorded on the server with target type
            // LEVEL_ZERO, the circle id and the code. A success response is only logged.
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    // 用户ID
                    String uid = Utils.getLoginUser(CircleDetailActivity.this).get("uid").toString();
                    // 保存分享记录
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", uid);
                    params.put("targetType", String.valueOf(AppConstants.LEVEL_ZERO));
                    params.put("targetID", String.valueOf(circleInfo.getId()));
                    params.put("shareTo", String.valueOf(shareTo));
                    String httpUrl = Utils.getServerAddress(getApplicationContext(),
                            "http://203.0.113.10:8080/app/share");
                    OkHttpManager.postAsync(httpUrl, params, new OkHttpManager.DataCallBack(){
                        @Override
                        public void requestFailure(Request request, IOException e) {
                            if(e != null && e.getMessage() != null) {
                                CircleUtils.showErrorToast(CircleDetailActivity.this, e.getMessage().toString());
                            }
                        }

                        @Override
                        public void requestSuccess(String result) throws Exception {
                            Log.d("log", result);
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (status == 200) {

                            }
                        }
                    });
                }
            }.start();
        } catch (Exception e) {
            Toast.makeText(CircleDetailActivity.this, getString(R.string.circle_share_failure),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader is a shared instance, so this clears its memory cache for every screen, not
        // only this one.
        if(imageLoader != null) {
            imageLoader.clearMemoryCache();
        }
        // Pairs with registerReceivers in onCreate, which registered both receivers exactly once.
        unregisterReceiver(articleReceiver);
        unregisterReceiver(exitReceiver);
    }

    //  ----------------------  置顶文章 ----------------------------
    /**
     * 置顶文章列表适配器
     */
    private class TopArticleAdapter extends RecyclerView.Adapter  {
        private Context context;
        /**
         * The list reference given by the handler is kept as it is. Each pinned response builds a
         * new adapter around its own list.
         */
        private List<ArticleBean> articles;

        /**
         * 适配器构造方法
         * @param context 上下文
         * @param articles 文章列表
         */
        public TopArticleAdapter(Context context, List<ArticleBean> articles) {
            this.context = context;
            this.articles = articles;
        }
        /**
         * 由于RecyclerView的特性，必须创建RecyclerView.ViewHolder类型的变量来储存item的布局
         * 否则无法进行复用回收和从缓存中拿布局
         */
        class ArticleViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout layout;
            private TextView contentText;
            /**
             * ViewHolder构造方法
             * @param itemView item布局view
             */
            public ArticleViewHolder(View itemView) {
                super(itemView);
                layout = (RelativeLayout) itemView.findViewById(R.id.top_article_layout);
                contentText = (TextView) itemView.findViewById(R.id.top_article_content);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because inflateViewHolder is the only factory used here and it always
            // returns ArticleViewHolder.
            bindItem((ArticleViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return inflateViewHolder(parent, viewType);
        }

        /**
         * 创建ViewHolder方法
         * @param parent rv的父容器
         * @param viewType rv中view的种类区分
         * @return ArticleViewHolder
         */
        public ArticleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            //创建新的ItemView
            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.circle_top_article_recycler_item, parent, false);
            // The row is inflated against the parent for its layout params but not attached, since
            // RecyclerView attaches rows itself.
            return new ArticleViewHolder(itemView);
        }
        /**
         * 绑定每个ViewHolder中的值
         * @param holder rv的ArticleViewHolder类
         * @param position rv的ArticleViewHolder类位置
         */
        public void bindItem(ArticleViewHolder holder, final int position) {
            // 数据更新到UI到界面显示
            holder.contentText.setText(CircleUtils.trimIdeographicSpaces(
                    articles.get(position).getContent().toString()));

            // Content is shown after CircleUtils.trimIdeographicSpaces. A click opens the article
            // detail with the id, author uid and creation time, read from the list at click time
            // using the position captured at bind time.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CircleArticleDetailActivity.class);
                    intent.putExtra("articleId", articles.get(position).getArticleId());
                    intent.putExtra("articleUid", articles.get(position).getUid());
                    intent.putExtra("articleCreateTime", articles.get(position).getCreatedTime());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {

            // A null list, as before the first pinned response, counts as zero items.
            return articles != null ? articles.size() : 0;
        }
    }
}
