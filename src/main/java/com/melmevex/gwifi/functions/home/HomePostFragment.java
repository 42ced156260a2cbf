/*
 * Builds the home screen: a swiping banner carousel, a grid of hot areas, three point tiles, three
 * live TV tiles, and up to six content modules (TV, movies, variety, cartoons, games, apps)
 * ordered by sort values in the home data. onViewCreated finds every view and registers two
 * broadcast receivers on the application context. It then either binds home data cached in
 * AppPreferences or starts a network request through loadHomeData. bindHomeData fans the data map
 * out to the bind methods, then places the modules in sort order through dispatchSortOrder. Banner
 * auto-scroll runs on a Handler message that startAutoScroll schedules and advanceBanner acts on,
 * guarded by the autoScrolling flag.
 */
package com.melmevex.gwifi.functions.home;

import adh.doi.jkd.os.OffersManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.manager.ConnectionManager;
import com.melmevex.gwifi.domain.App;
import com.melmevex.gwifi.domain.Banner;
import com.melmevex.gwifi.domain.Game;
import com.melmevex.gwifi.domain.TvMobile;
import com.melmevex.gwifi.domain.Video;
import com.melmevex.gwifi.functions.temp.AppActivity;
import com.melmevex.gwifi.functions.temp.BannerAppListActivity;
import com.melmevex.gwifi.functions.temp.BannerGameListActivity;
import com.melmevex.gwifi.functions.temp.BannerListActivity;
import com.melmevex.gwifi.functions.temp.GameActivity;
import com.melmevex.gwifi.functions.temp.TVActivity;
import com.melmevex.gwifi.functions.temp.VideoNewTvActivity;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.ClickStatUtil;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.PlayIntentHelper;
import com.melmevex.gwifi.util.ScreenUtil;
import com.melmevex.gwifi.util.model.HotAreaItem;
import com.melmevex.gwifi.widget.JazzyViewPager;
import com.melmevex.gwifi.widget.NoScrollGridView;
import com.melmevex.gwifi.widget.PullToRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
public class HomePostFragment extends Fragment
{
    /**
     * Passed as the tag of the home data request that loadHomeData starts.
     */
    static final Object TAG = "HomePostFragment_New";
    /**
     * The what value of the auto-scroll message. scheduleAutoScroll removes any pending message
     * with this value before sending a new one, so at most one is queued at a time.
     */
    private static final int MSG_AUTO_SCROLL = 1;
    /**
     * Delay in milliseconds before the next banner move once startAutoScroll runs.
     */
    private static final int SCROLL_DELAY_MS = 5000;
    private final long delayMillis = 3000L;
    private final int startPage = 0;
    /**
     * Set by startAutoScroll and cleared by stopAutoScroll; advanceBanner moves the pager only
     * while it is true.
     */
    boolean autoScrolling = false;
    boolean initialized = false;
    SimpleDateFormat dateFormat;
    /**
     * Time in milliseconds of the last loadHomeData call; it stays -1 until the first request is
     * sent.
     */
    long lastRequestTime = -1L;
    Request pendingRequest;
    private View rootView;
    /**
     * Handle returned by the request that loadHomeData starts, replaced on every call.
     */
    Request requestTask;
    private HomeScrollTouchListener scrollTouchListener;
    private HomeRefreshListener refreshListener;
    private HomeViewCallback viewCallback;
    private HomeAvatarReceiver avatarReceiver;
    /**
     * Its header and footer pull gestures are wired in onViewCreated to PullDownListener and
     * PullUpListener.
     */
    PullToRefreshView pullRefreshView;
    private ScrollView homeScrollView;
    private ImageView loadingImage;
    private TextView loadingText;
    private ImageView errImage;
    private TextView errText;
    private TextView errPromptText;
    private AnimationDrawable loadingAnimation;
    View reloadView;
    ImageView userMenuImage;

    // Banner
    private ArrayList<Banner> banners;
    private RelativeLayout bannerLayout;
    /**
     * Created lazily by setupJazzyPager on the first banner bind and reset to null in onDestroy,
     * which makes the next setupJazzyPager call wire it again.
     */
    JazzyViewPager jazzyPager;
    /**
     * One ImageView per entry of banners, padded copies included, rebuilt on every
     * setupBannerPager call.
     */
    List<View> bannerViews;
    /**
     * Titles parallel to bannerViews. Its size is the modulus onBannerClick uses to map a large
     * pager position back to a banner, so it must never be empty when a banner is clicked.
     */
    List<String> bannerTitles;
    LinearLayout dotLayout;
    TextView bannerTitle;
    /**
     * Pager position the carousel starts from, bannerTitles.size() * 1000; advanceBanner moves to
     * the page after it.
     */
    int basePage = 0;
    /**
     * Number of banners the server sent, counted before bindBanners pads the list. It sets how
     * many dots are drawn and whether auto-scroll starts.
     */
    int bannerCount = 0;

    // 熱門區
    private LinearLayout postItemLayout;
    /**
     * Backing data for gridAdapter; bindHotAreas clears and refills it.
     */
    List<HotAreaItem> areaList;
    private NoScrollGridView postItemGrid;

    // TV、電影、綜藝、卡通、遊戲、應用 字段
    private LinearLayout moduleLayout;
    private View tvView;
    private View movieView;
    private View varietyView;
    private View cartoonView;
    private View gameView;
    private View appView;
    private LinearLayout tvLayout;
    private LinearLayout movieLayout;
    private LinearLayout varietyLayout;
    private LinearLayout cartoonLayout;
    private LinearLayout gameLayout;
    private LinearLayout appLayout;

    private LinearLayout tvContainer;
    private LinearLayout movieContainer;
    private LinearLayout varietyContainer;
    private LinearLayout cartoonContainer;
    private LinearLayout gameContainer;
    private LinearLayout appContainer;

    private TextView tvNameText;
    private TextView movieNameText;
    private TextView varietyNameText;
    private TextView cartoonNameText;

    private LinearLayout tvVisibleLayout;
    private LinearLayout movieVisibleLayout;
    private LinearLayout varietyVisibleLayout;
    private LinearLayout cartoonVisibleLayout;
    private LinearLayout gameVisibleLayout;
    private LinearLayout appVisibleLayout;

    /**
     * The six module sort values, reordered by DescendingIntegerComparator in bindHomeData.
     */
    private List<Integer> sortOrder;
    /**
     * Module key to sort value. dispatchSortOrder removes each key once its module is placed, so
     * each module is bound at most once per bindHomeData call.
     */
    private Map<String, Integer> sortIndex;
    /**
     * Module key to that module's raw item list, as read from the home data map.
     */
    private Map<String, ArrayList<Map>> sortData;

    /**
     * Parsed TV items. loadHomeData clears it before each request and bindTvList refills it.
     */
    List<Video> tvVideos;
    private List<Video> movieList;
    private List<Video> varietyList;
    private List<Video> cartoonList;
    private List<Game> gameList;
    private List<App> appList;

    // 积分板块 字段
    private LinearLayout hotVideoLayout;
    private FrameLayout earnLayout;
    TextView earnName;
    private TextView earnSubname;
    private ImageView earnIcon;
    private RelativeLayout forPointsLayout;
    TextView forName;
    private TextView forSubname;
    private ImageView forIcon;
    private RelativeLayout buyTimeLayout;
    TextView buyName;
    private TextView buySubname;
    private ImageView buyIcon;
    /**
     * Maps each point tile's displayed category name to its action: "0" opens the offers wall, an
     * empty string shows a toast, and anything else is a URL template that handleCategoryAction
     * fills in.
     */
    private Map<String, String> categoryActions;

    // 直播 字段
    ArrayList<TvMobile> tvMobiles;
    private LinearLayout liveLayout;
    private LinearLayout live1Layout;
    private ImageView live1Icon;
    private TextView live1Title;
    private ImageView live1Vip;
    private LinearLayout live2Layout;
    private ImageView live2Icon;
    private TextView live2Title;
    private ImageView live2Vip;
    private LinearLayout live3Layout;
    private ImageView live3Icon;
    private TextView live3Title;
    private ImageView live3Vip;

    // 标题 字段
    private TextView titleMenuText;

    // 影片标签ID
    String tvTagId = "";
    /**
     * Tag ids of the four video modules, overwritten on every bindHomeData call.
     */
    String movieTagId = "";
    String varietyTagId = "";
    String cartoonTagId = "";

    /**
     * Tags of the TV, movie and variety categories, in that order, set by parseCategoryTags from
     * the videos list.
     */
    private String firstCategoryTag = "";
    private String secondCategoryTag = "";
    private String thirdCategoryTag = "";
    private String extraTag1 = "";
    private String extraTag2 = "";
    private String extraTag3 = "";

    private int selectedIndex = -1;

    /**
     * Registered for ACTION_SUCCESS_ONLINE on the application context in onViewCreated and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver dataReceiver = new SuccessOnlineReceiver(this);

    /**
     * One listener shared by the point tiles, the live tiles, the module headers, the error image
     * and every item row built by the populate methods. Item rows carry their product id under
     * tag_first and their title under tag_second for it.
     */
    View.OnClickListener clickListener = new ClientStore(this);

    /**
     * Receives the response of the home data request made in loadHomeData.
     */
    com.melmevex.gwifi.http.ResponseCallback<String> dataCallback = new AccountCallback(this);

    /**
     * Set on jazzyPager once, during the first setupJazzyPager call.
     */
    private PagerAdapter pagerAdapter = new com.melmevex.gwifi.functions.home.HomePagerAdapter(this);

    private ViewPager.OnPageChangeListener pageChangeListener = new com.melmevex.gwifi.functions.home.HomePageChangeListener(this);

    /**
     * scheduleAutoScroll posts MSG_AUTO_SCROLL to this handler, and onDestroy removes every
     * pending message and callback from it.
     */
    private Handler handler = new AutoScrolIHandler(this);

    /**
     * Adapter for the hot area grid, reading from areaList.
     */
    private BaseAdapter gridAdapter = new GridAdapter(this);

    AdapterView.OnItemClickListener gridItemClickListener = new GridItemClickListener(this);

    public HomePostFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. The view is kept in rootView because setupJazzyPager looks the
        // pager up in it later, after onCreateView has returned.
        rootView = inflater.inflate(R.layout.home_post_fragment_new, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be found before refreshAvatar runs near the end of this method, since refreshAvatar
        // does nothing while this view is null.
        userMenuImage = (ImageView) view.findViewById(R.id.user_menu);
        userMenuImage.setOnClickListener(new com.melmevex.gwifi.functions.home.UserCenterClickListener(this));

        titleMenuText = (TextView) view.findViewById(R.id.title_menu);
        titleMenuText.setOnClickListener(new com.melmevex.gwifi.functions.home.TitleMenuClickListener(this));

        // These collections must exist before any bind method runs. That happens at the end of
        // this method when cached data is present.
        banners = new ArrayList<Banner>();
        categoryActions = new HashMap<String, String>();
        tvMobiles = new ArrayList<TvMobile>();

        homeScrollView = (ScrollView) view.findViewById(R.id.home_scroll);

        postItemLayout = (LinearLayout) view.findViewById(R.id.post_item_layout);
        areaList = new ArrayList<HotAreaItem>();
        postItemGrid = (NoScrollGridView) view.findViewById(R.id.post_item_gv);
        // Adapter and item listener are attached before any data arrives; bindHotAreas later fills
        // areaList and notifies the adapter.
        postItemGrid.setAdapter(gridAdapter);
        postItemGrid.setOnItemClickListener(gridItemClickListener);

        // 各个模块的顺序
        sortOrder = new ArrayList<Integer>();
        sortIndex = new HashMap<String, Integer>();
        sortData = new HashMap<String, ArrayList<Map>>();

        // Parent that the module views are appended to, in sort order, by the bind methods.
        moduleLayout = (LinearLayout) view.findViewById(R.id.home_module_layout);

        // 積分板塊 的层级结构
        hotVideoLayout = (LinearLayout) view.findViewById(R.id.post_hotVideo_ll);
        earnLayout = (FrameLayout) view.findViewById(R.id.hot_earn_points);
        earnName = (TextView) view.findViewById(R.id.earn_name);
        earnSubname = (TextView) view.findViewById(R.id.earn_subname);
        earnIcon = (ImageView) view.findViewById(R.id.earn_iv);

        forPointsLayout = (RelativeLayout) view.findViewById(R.id.hot_points_for);
        forName = (TextView) view.findViewById(R.id.for_name);
        forSubname = (TextView) view.findViewById(R.id.for_subname);
        forIcon = (ImageView) view.findViewById(R.id.for_iv);

        buyTimeLayout = (RelativeLayout) view.findViewById(R.id.hot_buy_time);
        buyName = (TextView) view.findViewById(R.id.buy_name);
        buySubname = (TextView) view.findViewById(R.id.buy_subname);
        buyIcon = (ImageView) view.findViewById(R.id.buy_iv);

        // 直播板塊 的层级结构
        liveLayout = (LinearLayout) view.findViewById(R.id.post_hotLive_ll);
        live1Layout = (LinearLayout) view.findViewById(R.id.hot_live1_layout);
        live1Icon = (ImageView) view.findViewById(R.id.hot_live1_icon);
        live1Title = (TextView) view.findViewById(R.id.hot_live1_title);
        live1Vip = (ImageView) view.findViewById(R.id.hot_live1_vip);

        live2Layout = (LinearLayout) view.findViewById(R.id.hot_live2_layout);
        live2Icon = (ImageView) view.findViewById(R.id.hot_live2_icon);
        live2Title = (TextView) view.findViewById(R.id.hot_live2_title);
        live2Vip = (ImageView) view.findViewById(R.id.hot_live2_vip);

        live3Layout = (LinearLayout) view.findViewById(R.id.hot_live3_layout);
        live3Icon = (ImageView) view.findViewById(R.id.hot_live3_icon);
        live3Title = (TextView) view.findViewById(R.id.hot_live3_title);
        live3Vip = (ImageView) view.findViewById(R.id.hot_live3_vip);

        // 积分板塊 的点击事件
        earnLayout.setOnClickListener(clickListener);
        forPointsLayout.setOnClickListener(clickListener);
        buyTimeLayout.setOnClickListener(clickListener);

        // 直播板塊 的点击事件
        live1Layout.setOnClickListener(clickListener);
        live2Layout.setOnClickListener(clickListener);
        live3Layout.setOnClickListener(clickListener);

        reloadView = view.findViewById(R.id.check_reload_rl);

        // 圓點這一層的布局
        dotLayout = (LinearLayout) view.findViewById(R.id.dot_ll);

        // banner
        bannerLayout = (RelativeLayout) view.findViewById(R.id.image_news);
        bannerTitle = (TextView) view.findViewById(R.id.image_news_title);

        // TV 板塊的视图
        tvView = GBApplication.getInstance().getInflater().inflate(
                R.layout.home_tv_item, null);

        // The six module views are inflated detached from any parent. Each stays out of
        // moduleLayout until its bind method adds it, so a module with no items never appears on
        // screen.
        tvVideos = new ArrayList<Video>();
        tvContainer = (LinearLayout) tvView.findViewById(R.id.post_tv_layout);
        tvNameText = (TextView) tvView.findViewById(R.id.tv_name);

        tvLayout = (LinearLayout) tvView.findViewById(R.id.tv_ll);
        // The header row of each module is wired to the shared clickListener.
        tvLayout.setOnClickListener(clickListener);

        // Made visible by bindTvList once the TV module has items.
        tvVisibleLayout = (LinearLayout) tvView.findViewById(R.id.post_tv_visible);

        // 電影板塊的视图
        movieView = GBApplication.getInstance().getInflater().inflate(
                R.layout.home_movie_item, null);

        movieList = new ArrayList<Video>();
        movieNameText = (TextView) movieView.findViewById(R.id.movie_name);

        movieContainer = (LinearLayout) movieView
                .findViewById(R.id.post_movie_layout);

        movieLayout = (LinearLayout) movieView.findViewById(R.id.movie_ll);
        movieLayout.setOnClickListener(clickListener);

        movieVisibleLayout = (LinearLayout) movieView.findViewById(R.id.post_movie_visible);

        // 綜藝板塊的视图
        varietyView = GBApplication.getInstance().getInflater().inflate(
                R.layout.home_variety_item, null);

        varietyList = new ArrayList<Video>();
        varietyNameText = (TextView) varietyView.findViewById(R.id.variety_name);

        varietyContainer = (LinearLayout) varietyView.findViewById(R.id.post_variety_layout);

        varietyLayout = (LinearLayout) varietyView.findViewById(R.id.variety_ll);
        varietyLayout.setOnClickListener(clickListener);

        varietyVisibleLayout = (LinearLayout) varietyView.findViewById(R.id.post_variety_visible);

        // 卡通板塊的视图
        cartoonView = GBApplication.getInstance().getInflater().inflate(R.layout.home_cartoon_item, null);

        cartoonList = new ArrayList<Video>();
        cartoonNameText = (TextView) cartoonView.findViewById(R.id.cartoon_name);
        cartoonContainer = (LinearLayout) cartoonView.findViewById(R.id.post_cartoon_layout);

        cartoonLayout = (LinearLayout) cartoonView.findViewById(R.id.cartoon_ll);
        cartoonLayout.setOnClickListener(clickListener);

        cartoonVisibleLayout = (LinearLayout) cartoonView.findViewById(R.id.post_cartoon_visible);

        // 遊戲板塊的视图
        gameView = GBApplication.getInstance().getInflater().inflate(R.layout.home_game_item, null);

        gameList = new ArrayList<Game>();
        // Game rows are added to the post_game1_layout container inside the game module view.
        gameContainer = (LinearLayout) gameView.findViewById(R.id.post_game1_layout);

        gameLayout = (LinearLayout) gameView.findViewById(R.id.game_ll);
        gameLayout.setOnClickListener(clickListener);

        gameVisibleLayout = (LinearLayout) gameView.findViewById(R.id.post_game_new_include);

        // 應用程序板塊的视图
        appView = GBApplication.getInstance().getInflater().inflate(R.layout.home_app_item, null);

        appList = new ArrayList<App>();
        appContainer = (LinearLayout) appView.findViewById(R.id.post_app_layout);

        appLayout = (LinearLayout) appView.findViewById(R.id.app_ll);
        appLayout.setOnClickListener(clickListener);

        appVisibleLayout = (LinearLayout) appView.findViewById(R.id.post_app_new_include);

        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        pullRefreshView = (PullToRefreshView) view.findViewById(R.id.home_pull_refresh_view);
        pullRefreshView.setOnHeaderRefreshListener(new com.melmevex.gwifi.functions.home.PullDownListener(this));
        pullRefreshView.setOnFooterRefreshListener(new com.melmevex.gwifi.functions.home.PullUpListener(this));

        loadingImage = (ImageView) view.findViewById(R.id.data_loading);
        // The loading image's background must be an AnimationDrawable or this cast fails;
        // showLoading starts it, and showError and showContent stop it.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

        errImage = (ImageView) view.findViewById(R.id.data_err);
        // Tapping the error image also goes through clickListener.
        errImage.setOnClickListener(clickListener);

        loadingText = (TextView) view.findViewById(R.id.loading_tv);

        errText = (TextView) view.findViewById(R.id.err_tv);
        errPromptText = (TextView) view.findViewById(R.id.err_prompt_tv);

        new HandlerThread("cache_news").start();

        // Both receivers are registered on the application context, not on the activity, so
        // onDestroy has to unregister both from that same context.
        IntentFilter onlineFilter = new IntentFilter();
        onlineFilter.addAction(AppConstants.ACTION_SUCCESS_ONLINE);
        GBApplication.getInstance().registerReceiver(dataReceiver, onlineFilter);

        avatarReceiver = new HomeAvatarReceiver();
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction(AppConstants.ACTION_UPDATE_USER_INFO);
        GBApplication.getInstance().registerReceiver(avatarReceiver, receiverFilter);
        // Shows the stored avatar at once instead of waiting for the first ACTION_UPDATE_USER_INFO
        // broadcast.
        refreshAvatar();

        // Cached home data is shown straight away without any request. Only when nothing is cached
        // does the fragment call loadHomeData.
        HashMap<String, Object> homeData = AppPreferences.getInstance().getHomePostInfo();

        if (homeData != null) {
            showContent();
            bindHomeData(homeData);
        } else {
            loadHomeData();
        }
    }

    /**
     * Runs the action stored for a tile's name; names not in categoryActions do nothing. "0"
     * records the click and opens the offers wall, and an empty value shows a toast that the
     * feature is being developed. Any other value is a URL template: {cloud_platform}, {gw_id} and
     * {name} are replaced by the station cloud, the current gateway id and the user name. The page
     * then opens titled with the category name. For example, with user name u1, "p/{name}" becomes
     * "p/u1".
     */
    void handleCategoryAction(String categoryName) {
        if (categoryActions.containsKey(categoryName)) {
            String uri = categoryActions.get(categoryName);

            // The "0" check runs before the empty check, so "0" always means the offers wall and
            // is never opened as a URL.
            if (uri.equals("0")) {
                ClickStatUtil.recordOffersWallClick(GBApplication.getInstance());
                showOffersWall2();

            } else if (com.melmevex.gwifi.util.StringUtil.isEmpty(uri)) {
                BaseActivity.showToast("正在开发中...");

            } else {
                if (uri.contains("{cloud_platform}")) {
                    uri = uri.replace("{cloud_platform}",
                            com.melmevex.gwifi.util.AppPreferences.getInstance().getStationCloud());
                }
                if (uri.contains("{gw_id}")) {
                    // Reads the gateway id from ConnectionManager's current gateway at click time,
                    // not when the tile was bound.
                    uri = uri.replace("{gw_id}", ConnectionManager.getInstance()
                            .getGateway().getGwId());
                }
                if (uri.contains("{name}")) {
                    uri = uri.replace("{name}", AppPreferences.getInstance().getUserName());
                }
                BaseActivity.openWebPage(uri, categoryName);
            }
        }
    }

    /**
     * Opens the offers wall with DestroyToastListener as its callback.
     */
    private void showOffersWall2() {
        OffersManager.getInstance(GBApplication.getInstance()).showOffersWall(
                new DestroyToastListener(this));

    }

    /**
     * Clears the TV items, stamps lastRequestTime and starts the home data request. The response
     * goes to dataCallback, and the returned handle is kept in requestTask.
     */
    final void loadHomeData() {
        tvVideos.clear();
        lastRequestTime = System.currentTimeMillis();
        requestTask = com.melmevex.gwifi.util.AccountRequests.requestHomeData(GBApplication.getInstance(), dataCallback, TAG);
    }

    /**
     * Position is folded into the banner list with a modulus because the pager starts near
     * bannerTitles.size() * 1000. With four pages, position 4003 gives 4003 % 4 = 3, the fourth
     * banner. The click is recorded under the banner's title before any navigation.
     */
    protected void onBannerClick(int position) {
        String bannerWapUrl = banners.get(position % bannerTitles.size())
                .getWapUrl();
        String bannerTitle = banners.get(position % bannerTitles.size())
                .getTitle();

        ClickStatUtil.recordBannerClick(GBApplication.getInstance(), bannerTitle);

        // bannerWapUrl is not null, go to WebView
        if (bannerWapUrl != null && bannerWapUrl.trim().length() > 5) {
            BaseActivity.openWebPage(bannerWapUrl, bannerTitle);

        } else {
            // A non-zero catId means the banner points at a category list. catType "01" opens
            // BannerListActivity, "03" opens BannerAppListActivity, and any other value opens
            // BannerGameListActivity. Each receives the catId and the banner title.
            if (banners.get(position % bannerTitles.size()).getCatId() != 0) {
                String catType = banners.get(position % bannerTitles.size())
                        .getCatType();
                int catId = banners
                        .get(position % bannerTitles.size()).getCatId();

                if (catType.equals("01")) {
                    Intent intent = new Intent(GBApplication.getInstance(),
                            BannerListActivity.class);
                    intent.putExtra("catId", catId);
                    intent.putExtra("title", bannerTitle);
                    startActivity(intent);

                } else if (catType.equals("03")) {
                    Intent intent = new Intent(GBApplication.getInstance(),
                            BannerAppListActivity.class);
                    intent.putExtra("catId", catId);
                    intent.putExtra("title", bannerTitle);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(GBApplication.getInstance(),
                            BannerGameListActivity.class);
                    intent.putExtra("catId", catId);
                    intent.putExtra("title", bannerTitle);
                    startActivity(intent);
                }

            } else {
                // With catId 0 the banner points at one product, and the same type string picks
                // the screen. "01" plays a video through PlayIntentHelper, "03" opens AppActivity,
                // and anything else opens GameActivity with the productId extra.
                String productType = banners
                        .get(position % bannerTitles.size()).getCatType();
                int productId = banners
                        .get(position % bannerTitles.size()).getProductId();

                if (productType.equals("01")) {
                    Intent intent = PlayIntentHelper.createPlayIntent(GBApplication.getInstance(),
                            VideoNewTvActivity.class, productId);
                    startActivity(intent);

                } else if (productType.equals("03")) {
                    Intent intent = new Intent(GBApplication.getInstance(),
                            AppActivity.class);
                    intent.putExtra("productId", productId);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(GBApplication.getInstance(),
                            GameActivity.class);
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                }
            }
        }

    }

    /**
     * Channels with needMember 1 are refused with a toast when the stored user level is 0.
     * Otherwise TVActivity starts with both URL lists, the channel name, type 3 and the label 直播.
     */
    protected void openTvChannel(TvMobile tvmobile) {
        int needMember = tvmobile.getNeedMember();
        if (needMember == 1 && AppPreferences.getInstance().getUserLevel() == 0) {
            BaseActivity.showToast("该电视源仅开放给会员用户，请充值开通正式会员");

        } else {
            Intent intent = new Intent(GBApplication.getInstance(), TVActivity.class);

            String tvShortUrl = tvmobile.getLiveUrls();
            String tvLongUrl = tvmobile.getLiveSourceUrls();

            // loadTvChannels stored each URL list joined into one string with StringUtil.join;
            // split turns them back into lists for the string array extras.
            ArrayList<String> tvShortUrlList = com.melmevex.gwifi.util.StringUtil.split(tvShortUrl);
            ArrayList<String> tvLongUrlList = com.melmevex.gwifi.util.StringUtil.split(tvLongUrl);

            intent.putExtra("urls", tvShortUrlList.toArray(new String[0]));
            intent.putExtra("source", tvLongUrlList.toArray(new String[0]));
            intent.putExtra("title", tvmobile.getName());
            intent.putExtra("type", 3);
            intent.putExtra("videoType", "直播");

            startActivity(intent);
        }
    }

    /**
     * Each value in the map must have the type it is cast to: String names and tag ids, Integer
     * sort values, and lists of maps. A missing sort value fails when it is unboxed. Header texts
     * are set first, then banners, hot areas, category tags, point tiles and live channels. The
     * six modules are placed last, in sort order.
     */
    void bindHomeData(HashMap<String, Object> homeData) {
        if (homeData != null) {
            tvTagId = (String) homeData.get("tvTagId");
            movieTagId = (String) homeData.get("movieTagId");
            varietyTagId = (String) homeData.get("varietyTagId");
            cartoonTagId = (String) homeData.get("cartoonTagId");

            String tvName = (String) homeData.get("tvName");
            tvNameText.setText(tvName);

            String movieName = (String) homeData.get("movieName");
            movieNameText.setText(movieName);

            String varietyName = (String) homeData.get("vearityName");
            varietyNameText.setText(varietyName);

            String cartoonName = (String) homeData.get("cartoonName");
            cartoonNameText.setText(cartoonName);

            // Banner entries are read as maps with String keys; bindBanners reads productId,
            // catId, productType, imgUrl, title and wapUrl from each.
            ArrayList<Map<String, Object>> tops = (ArrayList<Map<String, Object>>) homeData.get("tops");

            ArrayList<Map> tvList = (ArrayList<Map>) homeData.get("homeTvList");
            ArrayList<Map> movieList = (ArrayList<Map>) homeData
                    .get("homeMovieList");
            ArrayList<Map> varietyList = (ArrayList<Map>) homeData.get("homeVarietyList");
            ArrayList<Map> cartoonList = (ArrayList<Map>) homeData.get("homeCartoonList");
            ArrayList<Map> gameList = (ArrayList<Map>) homeData.get("homeGameList");
            ArrayList<Map> appList = (ArrayList<Map>) homeData.get("homeAppList");


            bindBanners(tops);

            ArrayList<Map> areaList = (ArrayList<Map>) homeData.get("areas");
            bindHotAreas(areaList);

            ArrayList<Map> videos = (ArrayList<Map>) homeData.get("videos");
            parseCategoryTags(videos);

            ArrayList<Map> hotTags = (ArrayList<Map>) homeData.get("hotTags");
            bindCategories(hotTags);

            ArrayList<Map> tvChannels = (ArrayList<Map>) homeData.get("tvList");
            loadTvChannels(tvChannels);

            // Cleared so that a repeated bind replaces the previous six values instead of
            // appending to them.
            sortOrder.clear();

            // 获取排序
            int tvSort = (Integer) homeData.get("tvSort");
            int movieSort = (Integer) homeData.get("movieSort");
            int varietySort = (Integer) homeData.get("varietySort");
            int cartoonSort = (Integer) homeData.get("cartoonSort");
            int gameSort = (Integer) homeData.get("gameSort");
            int appSort = (Integer) homeData.get("appSort");

            // 添加排序
            sortOrder.add(tvSort);
            sortOrder.add(movieSort);
            sortOrder.add(varietySort);
            sortOrder.add(cartoonSort);
            sortOrder.add(gameSort);
            sortOrder.add(appSort);

            // 将排序和相应的模块保存
            sortIndex.put("tvSort", tvSort);
            sortIndex.put("movieSort", movieSort);
            sortIndex.put("varietySort", varietySort);
            sortIndex.put("cartoonSort", cartoonSort);
            sortIndex.put("gameSort", gameSort);
            sortIndex.put("appSort", appSort);

            sortData.put("tvSort", tvList);
            sortData.put("movieSort", movieList);
            sortData.put("varietySort", varietyList);
            sortData.put("cartoonSort", cartoonList);
            sortData.put("gameSort", gameList);
            sortData.put("appSort", appList);

            // 排序
            Collections.sort(sortOrder, new DescendingIntegerComparator(this));

            // A module view left in moduleLayout by an earlier bind must be detached before its
            // bind method adds it again, because addView throws IllegalStateException for a view
            // that already has a parent. Only non-empty lists are detached, since only those are
            // added back. removeView does nothing for a view that is not a child.
            if (tvList != null && tvList.size() > 0) {
                moduleLayout.removeView(tvView);
            }

            if (movieList != null && movieList.size() > 0) {
                moduleLayout.removeView(movieView);
            }

            if (varietyList != null && varietyList.size() > 0) {
                moduleLayout.removeView(varietyView);
            }

            if (cartoonList != null && cartoonList.size() > 0) {
                moduleLayout.removeView(cartoonView);
            }

            if (gameList != null && gameList.size() > 0) {
                moduleLayout.removeView(gameView);
            }

            if (appList != null && appList.size() > 0) {
                moduleLayout.removeView(appView);
            }

            // 按照已经保存的排序逐个添加视图到相应的位置
            dispatchSortOrder();
        }

    }

    /**
     * Walks sortOrder in sorted order and, for each value, binds the first module in sortIndex
     * that holds that value. Each bind appends its view to the end of moduleLayout, so the walk
     * order becomes the on-screen order. Removing the matched key sends equal values to different
     * modules. With tvSort and gameSort both 5, the first 5 binds whichever of the two the HashMap
     * yields first, and the second 5 binds the other.
     */
    private void dispatchSortOrder() {
        for (int i = 0; i < sortOrder.size(); i++) {
            // A value is skipped once every module holding it has already been placed.
            if (sortIndex.containsValue(sortOrder.get(i))) {
                for (Map.Entry<String, Integer> entry : sortIndex.entrySet()) {
                    if (sortOrder.get(i) == entry.getValue()) {
                        // Each key maps to its own bind method, which looks up its items in
                        // sortData under that key.
                        if (entry.getKey().equals("tvSort")) {
                            bindTvList(sortData.get(entry.getKey()));
                        } else if (entry.getKey().equals("movieSort")) {
                            bindMovieList(sortData.get(entry.getKey()));
                        } else if (entry.getKey().equals("varietySort")) {
                            bindVarietyList(sortData.get(entry.getKey()));
                        } else if (entry.getKey().equals("cartoonSort")) {
                            bindCartoonList(sortData.get(entry.getKey()));
                        } else if (entry.getKey().equals("gameSort")) {
                            bindGameList(sortData.get(entry.getKey()));
                        } else if (entry.getKey().equals("appSort")) {
                            bindAppList(sortData.get(entry.getKey()));
                        }

                        // The break straight after the removal leaves the loop before the
                        // entry-set iterator is used again, so no ConcurrentModificationException
                        // is thrown.
                        sortIndex.remove(entry.getKey());// 添加完成后，将该节点在map集合中移除
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows the animated loading image and text and hides the error image and texts. It does not
     * change whether the scroll view or the reload area is visible.
     */
    public void showLoading() {
        errImage.setVisibility(View.GONE);

        loadingImage.setVisibility(View.VISIBLE);
        loadingAnimation.start();

        loadingText.setVisibility(View.VISIBLE);
        errText.setVisibility(View.GONE);
        errPromptText.setVisibility(View.GONE);
    }

    /**
     * Hides the content and shows the reload area with the error image and both error texts. The
     * animation is stopped before its image is hidden.
     */
    public void showError() {
        homeScrollView.setVisibility(View.GONE);
        reloadView.setVisibility(View.VISIBLE);

        loadingAnimation.stop();
        loadingImage.setVisibility(View.GONE);
        errImage.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
        errText.setVisibility(View.VISIBLE);
        errPromptText.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the animation, hides the reload area and the three texts, and shows the scroll view
     * with the home content.
     */
    public void showContent() {
        loadingAnimation.stop();
        reloadView.setVisibility(View.GONE);
        homeScrollView.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
        errText.setVisibility(View.GONE);
        errPromptText.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page name must match the one passed to onPageEnd in onPause so the two analytics
        // calls pair up.
        MobclickAgent.onPageStart("娱乐界面");
    }

    /**
     * Builds a TvMobile for each channel only when exactly three arrive, one per live tile; any
     * other count leaves the tiles and liveLayout unchanged. Each channel's URL lists are joined
     * into single strings for storage. The new channels are appended to tvMobiles, and
     * bindTvChannels then reads its first three entries.
     */
    protected void loadTvChannels(ArrayList<Map> tvChannels) {
        if (tvChannels != null && tvChannels.size() == 3) {
            for (Map tvChannel : tvChannels) {
                TvMobile tvmobile = new TvMobile();
                tvmobile.setName((String) tvChannel.get("tvName"));
                tvmobile.setLogoUrl((String) tvChannel.get("logoUrl"));
                tvmobile.setLiveUrls(com.melmevex.gwifi.util.StringUtil.join(
                        (ArrayList<String>) tvChannel.get("tvLiveUrls")));
                tvmobile.setLiveSourceUrls(com.melmevex.gwifi.util.StringUtil.join(
                        (ArrayList<String>) tvChannel.get("tvLiveSourceUrls")));
                // tvId and needMember must be present as Integers, since unboxing a missing value
                // fails.
                tvmobile.setSid((Integer) tvChannel.get("tvId"));
                tvmobile.setNeedMember((Integer) tvChannel.get("needMember"));

                tvMobiles.add(tvmobile);
            }

            bindTvChannels(tvMobiles);
        }
    }

    /**
     * Reads indices 0 to 2, so it needs at least three channels; loadTvChannels calls it only
     * after adding three. A VIP badge shows when needMember is 1. Otherwise it is set INVISIBLE,
     * so the badge keeps its space and the tiles stay aligned.
     */
    private void bindTvChannels(ArrayList<TvMobile> tvMobiles) {
        if (tvMobiles != null && tvMobiles.size() > 0) {
            live1Title.setText(tvMobiles.get(0).getName());
            live2Title.setText(tvMobiles.get(1).getName());
            live3Title.setText(tvMobiles.get(2).getName());

            ImageLoader.getInstance().displayImage(tvMobiles.get(0).getLogoUrl(), live1Icon, GBApplication.getInstance().imageOptions);
            ImageLoader.getInstance().displayImage(tvMobiles.get(1).getLogoUrl(), live2Icon, GBApplication.getInstance().imageOptions);
            ImageLoader.getInstance().displayImage(tvMobiles.get(2).getLogoUrl(), live3Icon, GBApplication.getInstance().imageOptions);

            // 设置会员 icon的显示隐藏
            live1Vip.setVisibility(tvMobiles.get(0).getNeedMember() == 1 ? View.VISIBLE
                    : View.INVISIBLE);
            live2Vip.setVisibility(tvMobiles.get(1).getNeedMember() == 1 ? View.VISIBLE
                    : View.INVISIBLE);
            live3Vip.setVisibility(tvMobiles.get(2).getNeedMember() == 1 ? View.VISIBLE
                    : View.INVISIBLE);

            // The live section is shown only after all three tiles are filled.
            liveLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the three point tiles only when exactly three hot tags arrive, and records each tile's
     * action in categoryActions under its displayed name. The first tile gets "0" (offers wall)
     * when its categoryType is 1 and its categoryProductType is "08"; otherwise it gets its WAP
     * URL. The second and third tiles get their WAP URL when categoryType is 2, and "0" otherwise.
     */
    protected void bindCategories(ArrayList<Map> hotTags) {
        if (hotTags != null && hotTags.size() == 3) {
            String tags1 = (String) hotTags.get(0).get("categoryName");
            earnName.setText(tags1);

            // 赚取积分
            earnSubname.setText((String) hotTags.get(0).get(
                    "categorySubName"));
            ImageLoader.getInstance().displayImage(
                    (String) hotTags.get(0).get("categoryImgUrl"),
                    earnIcon, GBApplication.getInstance().imageOptions);

            String tags2 = (String) hotTags.get(1).get("categoryName");
            forName.setText(tags2);

            forSubname.setText((String) hotTags.get(1).get(
                    "categorySubName"));
            ImageLoader.getInstance().displayImage(
                    (String) hotTags.get(1).get("categoryImgUrl"),
                    forIcon, GBApplication.getInstance().imageOptions);

            String tags3 = (String) hotTags.get(2).get("categoryName");
            buyName.setText(tags3);

            // 购买时长
            buySubname.setText((String) hotTags.get(2).get(
                    "categorySubName"));
            ImageLoader.getInstance().displayImage(
                    (String) hotTags.get(2).get("categoryImgUrl"),
                    buyIcon, GBApplication.getInstance().imageOptions);

            // 积分板块 点击事件
            if ((Integer) hotTags.get(0).get("categoryType") == 1 && ((String) hotTags.get(0).get("categoryProductType")).equals("08")) {
                categoryActions.put(tags1, "0");

            } else {
                categoryActions.put(tags1, (String) hotTags.get(0).get("categoryWapUrl"));
            }

            if ( (Integer) hotTags.get(1).get("categoryType") == 2) {
                categoryActions.put(tags2, (String) hotTags.get(1).get("categoryWapUrl"));

                // The second tile's URL is also saved in AppPreferences as the exchange-time URL,
                // but only when that tile is type 2.
                AppPreferences.getInstance().setExchangeTimeUrl((String) hotTags.get(1).get("categoryWapUrl"));

            } else {
                categoryActions.put(tags2, "0");
            }

            if ((Integer) hotTags.get(2).get("categoryType") == 2) {
                categoryActions.put(tags3, (String) hotTags.get(2).get("categoryWapUrl"));

            } else {
                categoryActions.put(tags3, "0");
            }

        }
    }

    /**
     * Replaces the grid items with the new hot areas. Null or empty input leaves the grid and its
     * visibility unchanged. The adapter is notified after the clear and again after the refill,
     * and the section is then shown.
     */
    private void bindHotAreas(ArrayList<Map> hotAreas) {
        if (hotAreas != null) {
            if (hotAreas.size() > 0) {
                areaList.clear();
                gridAdapter.notifyDataSetChanged();

                for (Map hotArea : hotAreas) {
                    HotAreaItem item = new HotAreaItem();
                    item.setTitle((String) hotArea.get("hotAreaTitle"));
                    item.setImageUrl((String) hotArea.get("hotAreaImageUrl"));
                    item.setProductTag((String) hotArea.get("hotAreaProductTag"));
                    item.setProductType((String) hotArea.get("hotAreaProductType"));
                    // hotAreaType must be an Integer, since it is cast and unboxed for the item.
                    item.setType((Integer) hotArea.get("hotAreaType"));
                    item.setWapUrl((String) hotArea.get("hotAreaWapUrl"));
                    areaList.add(item);
                }
                gridAdapter.notifyDataSetChanged();
                postItemLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes the tags of the TV, movie and variety categories from the videos list by comparing
     * each entry's "categotyName" with the AppConstants names. Every entry must carry that name.
     * Other categories are ignored, and a later match for the same category overwrites an earlier
     * one. Any non-empty list also shows postItemLayout.
     */
    protected void parseCategoryTags(ArrayList<Map> videos) {
        if (videos != null) {
            if (videos.size() > 0) {
                for (Map video : videos) {
                    if (((String) video.get("categotyName")).equals(AppConstants.CATEGORY_TV)) {

                        firstCategoryTag = (String) video.get("categoryTag");

                    } else if (((String) video.get("categotyName"))
                            .equals(AppConstants.CATEGORY_MOVIE)) {

                        secondCategoryTag = (String) video.get("categoryTag");

                    } else if (((String) video.get("categotyName"))
                            .equals(AppConstants.CATEGORY_VARIETY)) {

                        thirdCategoryTag = (String) video.get("categoryTag");
                    }
                }
                postItemLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Appends the app module to moduleLayout, rebuilds appList from the raw maps and renders up to
     * three rows. Null or empty input adds nothing. The size is fileTotalSize times 1024,
     * truncated to a long, so 2.5 becomes 2560. The counts, id, speed flag and reward must all be
     * present as Integers.
     */
    protected void bindAppList(ArrayList<Map> list) {
        if (list != null) {
            if (list.size() > 0) {
                moduleLayout.addView(appView, moduleLayout.getChildCount());

                appList.clear();
                // Old rows are removed before the new ones are built, so a rebind replaces the
                // rows instead of adding to them.
                appContainer.removeAllViews();
                for (Map hot : list) {
                    App app = new App();
                    app.setTitle((String) hot.get("productName"));
                    app.setImageUrl((String) hot.get("imgUrl"));
                    app.setDownloadCount((Integer) hot.get("downloadCount"));
                    app.setSid((Integer) hot.get("productId"));
                    app.setFileTotalSize((long) ((Double) hot.get("fileTotalSize") * 1024));
                    app.setSpeed((Integer) hot.get("isSpeed"));
                    app.setPackageName((String) hot.get("appPackage"));
                    app.setAppPointsReward((Integer) hot.get("appPointsReward"));
                    String tagString = "";

                    ArrayList<Map> tags = (ArrayList<Map>) hot.get("tags");

                    // Each tag contributes StringUtil.combine of its tag_id and tag_name, appended
                    // in list order.
                    for (Map tag : tags) {
                        tagString += com.melmevex.gwifi.util.StringUtil.combine((String) tag
                                .get("tag_id"), (String) tag.get("tag_name"));
                    }

                    // The last character of the joined string is dropped. Each item needs at least
                    // one tag, because an empty string here would make substring(0, -1) throw.
                    tagString = tagString.substring(0, tagString.length() - 1);
                    app.setTags(tagString);

                    appList.add(app);
                }

                appVisibleLayout.setVisibility(View.VISIBLE);
                populateAppItems(appList);
            }
        }
    }

    /**
     * Shows at most the first three apps: five apps give size 3, two give 2, none give 0. Each row
     * sets the product id under tag_first and the title under tag_second on app_layout for
     * clickListener. The speed badge shows when isSpeed is 1.
     */
    private void populateAppItems(List<App> appList) {
        if (appList != null) {
            int size = 3;

            if (appList.size() > 3) {
                size = 3;
            } else if (appList.size() <= 3) {
                size = appList.size();
            }

            for (int i = 0; i < size; i += 1) {
                App app = appList.get(i);

                GBApplication application = GBApplication.getInstance();
                View iconItem = application.getInflater().inflate(
                        R.layout.post_app_item, null);

                ImageView iconImage = (ImageView) iconItem
                        .findViewById(R.id.app_icon);

                // An image URL of five characters or fewer counts as absent, and the icon is
                // hidden instead of loaded.
                if (app.getImageUrl() != null
                        && app.getImageUrl().length() > 5) {
                    ImageLoader.getInstance().displayImage(app.getImageUrl(),
                            iconImage, GBApplication.getInstance().imageOptions);

                } else {
                    iconImage.setVisibility(View.GONE);
                }

                TextView iconText = (TextView) iconItem
                        .findViewById(R.id.app_title);
                iconText.setText(app.getTitle());

                TextView point = (TextView) iconItem
                        .findViewById(R.id.app_point);
                // The reward is shown with a leading plus, so 20 shows as +20.
                point.setText("+"+app.getAppPointsReward());

                TextView size2 = (TextView) iconItem
                        .findViewById(R.id.app_size);
                // formatSize receives the byte-scaled value set in bindAppList.
                size2.setText(com.melmevex.gwifi.util.StringUtil.formatSize(app.getFileTotalSize()));

                iconItem.findViewById(R.id.app_layout).setTag(
                        R.id.tag_first, app.getSid());
                iconItem.findViewById(R.id.app_layout)
                        .setTag(R.id.tag_second, app.getTitle());
                iconItem.findViewById(R.id.app_layout)
                        .setOnClickListener(clickListener);

                if (app.getSpeed() == 1) {
                    iconItem.findViewById(R.id.speed_icon2).setVisibility(
                            View.VISIBLE);
                }

                // Appending at getChildCount keeps the rows in list order.
                appContainer.addView(iconItem, appContainer.getChildCount());
            }
        }

    }


    /**
     * Appends the game module to moduleLayout, rebuilds gameList from the raw maps and renders up
     * to three rows. Null or empty input adds nothing. As with apps, the size is fileTotalSize
     * times 1024 truncated to a long, and every item needs at least one tag for the
     * trailing-character cut.
     */
    protected void bindGameList(ArrayList<Map> list) {
        if (list != null) {
            if (list.size() > 0) {
                moduleLayout.addView(gameView, moduleLayout.getChildCount());

                gameList.clear();
                gameContainer.removeAllViews();

                for (Map hot : list) {
                    Game game = new Game();
                    game.setTitle((String) hot.get("productName"));
                    game.setImageUrl((String) hot.get("imgUrl"));
                    game.setDownloadCount((Integer) hot.get("downloadCount"));
                    game.setSid((Integer) hot.get("productId"));
                    game.setFileTotalSize((long) ((Double) hot
                            .get("fileTotalSize") * 1024));
                    game.setSpeed((Integer) hot.get("isSpeed"));
                    game.setPackageName((String) hot.get("appPackage"));
                    game.setAppPointsReward((Integer) hot.get("appPointsReward"));
                    String tagString = "";

                    ArrayList<Map> tags = (ArrayList<Map>) hot
                            .get("tags");

                    for (Map tag : tags) {
                        tagString += com.melmevex.gwifi.util.StringUtil.combine((String) tag
                                .get("tag_id"), (String) tag.get("tag_name"));
                    }

                    // Drops the last character of the joined tags; an item with no tags would make
                    // substring(0, -1) throw.
                    tagString = tagString.substring(0, tagString.length() - 1);
                    game.setTags(tagString);
                    gameList.add(game);
                }

                gameVisibleLayout.setVisibility(View.VISIBLE);
                populateGameItems(gameList);
            }
        }
    }

    /**
     * Renders at most three game rows with the same rules as the app rows. Five games give size 3,
     * and two give 2. The local is named app, but it holds a Game.
     */
    private void populateGameItems(List<Game> gameList) {
        if (gameList != null) {
            int size = 3;

            if (gameList.size() > 3) {
                size = 3;
            } else if (gameList.size() <= 3) {
                size = gameList.size();
            }

            for (int i = 0; i < size; i += 1) {
                Game app = gameList.get(i);

                GBApplication application = GBApplication.getInstance();
                View iconItem = application.getInflater().inflate(
                        R.layout.post_game_item, null);

                ImageView iconImage = (ImageView) iconItem
                        .findViewById(R.id.game_icon);

                // Image URLs of five characters or fewer hide the icon rather than loading it.
                if (app.getImageUrl() != null
                        && app.getImageUrl().length() > 5) {
                    ImageLoader.getInstance().displayImage(app.getImageUrl(),
                            iconImage, GBApplication.getInstance().imageOptions);

                } else {
                    iconImage.setVisibility(View.GONE);
                }

                TextView iconText = (TextView) iconItem
                        .findViewById(R.id.game_title);
                iconText.setText(app.getTitle());

                TextView point = (TextView) iconItem
                        .findViewById(R.id.game_point);
                point.setText("+"+app.getAppPointsReward());

                TextView size2 = (TextView) iconItem
                        .findViewById(R.id.game_size);
                size2.setText(com.melmevex.gwifi.util.StringUtil.formatSize(app.getFileTotalSize()));

                iconItem.findViewById(R.id.game_layout).setTag(
                        R.id.tag_first, app.getSid());
                iconItem.findViewById(R.id.game_layout).setTag(
                        R.id.tag_second, app.getTitle());
                iconItem.findViewById(R.id.game_layout).setOnClickListener(
                        clickListener);

                if (app.getSpeed() == 1) {
                    iconItem.findViewById(R.id.speed_icon2).setVisibility(
                            View.VISIBLE);
                }

                gameContainer.addView(iconItem, gameContainer.getChildCount());
            }
        }
    }

    /**
     * Appends the cartoon module to moduleLayout and rebuilds cartoonList. Unlike apps and games,
     * no package name or reward is read. Null or empty input adds nothing, and every item needs at
     * least one tag.
     */
    protected void bindCartoonList(ArrayList<Map> list) {
        if (list != null) {
            if (list.size() > 0) {
                moduleLayout.addView(cartoonView,
                        moduleLayout.getChildCount());

                cartoonList.clear();
                cartoonContainer.removeAllViews();

                for (Map video : list) {
                    Video v = new Video();
                    v.setTitle((String) video.get("productName"));
                    v.setImageUrl((String) video.get("imgUrl"));
                    v.setDownloadCount((Integer) video
                            .get("downloadCount"));
                    v.setSid((Integer) video.get("productId"));
                    v.setFileTotalSize((long) ((Double) video
                            .get("fileTotalSize") * 1024));
                    v.setSpeed((Integer) video.get("isSpeed"));

                    String tagString = "";

                    ArrayList<Map> tags = (ArrayList<Map>) video
                            .get("tags");

                    for (Map tag : tags) {
                        tagString += com.melmevex.gwifi.util.StringUtil.combine((String) tag
                                .get("tag_id"), (String) tag.get("tag_name"));
                    }

                    // Drops the last character of the joined tags, so the string must be non-empty
                    // here.
                    tagString = tagString.substring(0, tagString.length() - 1);
                    v.setTags(tagString);

                    cartoonList.add(v);
                }

                cartoonVisibleLayout.setVisibility(View.VISIBLE);
                populateCartoonItems(cartoonList);
            }
        }
    }

    /**
     * Renders at most three cartoon rows. Rows are inflated with the container as parent but not
     * attached, so their layout params come from the container. Short or missing image URLs get
     * the loading_small placeholder instead of a hidden icon. Only tag_first and tag_second are
     * set on these rows; tag_three is not.
     */
    private void populateCartoonItems(List<Video> videoList) {
        if (videoList != null) {
            int size = 3;

            if (videoList.size() > 3) {
                size = 3;
            } else if (videoList.size() <= 3) {
                size = videoList.size();
            }

            for (int i = 0; i < size; i += 1) {
                Video video = videoList.get(i);

                GBApplication application = GBApplication.getInstance();
                View item = application.getInflater().inflate(
                        R.layout.post_video_item, cartoonContainer, false);

                TextView title = (TextView) item.findViewById(R.id.video_title);
                TextView tag = (TextView) item.findViewById(R.id.video_tag);

                title.setText(video.getTitle());

                String s = com.melmevex.gwifi.util.StringUtil.getTagNames(video.getTags());
                // Commas in the tag names are replaced by two spaces for display.
                tag.setText(s.replace(",", "  "));

                item.findViewById(R.id.video_layout).setTag(
                        R.id.tag_first, video.getSid());
                item.findViewById(R.id.video_layout).setTag(
                        R.id.tag_second, video.getTitle());
                item.findViewById(R.id.video_layout).setOnClickListener(
                        clickListener);

                if (video.getSpeed() == 1) {
                    item.findViewById(R.id.speed_icon2).setVisibility(
                            View.VISIBLE);
                }

                ImageView icon = (ImageView) item
                        .findViewById(R.id.video_icon);

                if (video.getImageUrl() != null
                        && video.getImageUrl().length() > 5) {
                    ImageLoader.getInstance().displayImage(
                            video.getImageUrl(), icon, GBApplication.getInstance().imageOptions);

                } else {
                    icon.setImageResource(R.drawable.loading_small);
                }

                cartoonContainer.addView(item, cartoonContainer.getChildCount());
            }
        }
    }

    /**
     * Appends the variety module to moduleLayout and rebuilds varietyList from the raw maps with
     * the same field mapping as the cartoon module. Null or empty input adds nothing.
     */
    protected void bindVarietyList(ArrayList<Map> list) {
        if (list != null) {
            if (list.size() > 0) {
                moduleLayout.addView(varietyView,
                        moduleLayout.getChildCount());

                varietyList.clear();
                varietyContainer.removeAllViews();

                for (Map video : list) {
                    Video v = new Video();
                    v.setTitle((String) video.get("productName"));
                    v.setImageUrl((String) video.get("imgUrl"));
                    v.setDownloadCount((Integer) video
                            .get("downloadCount"));
                    v.setSid((Integer) video.get("productId"));
                    v.setFileTotalSize((long) ((Double) video
                            .get("fileTotalSize") * 1024));
                    v.setSpeed((Integer) video.get("isSpeed"));

                    String tagString = "";

                    ArrayList<Map> tags = (ArrayList<Map>) video.get("tags");

                    for (Map tag : tags) {
                        tagString += com.melmevex.gwifi.util.StringUtil.combine((String) tag
                                .get("tag_id"), (String) tag.get("tag_name"));
                    }

                    // Drops the last character of the joined tags; each variety item needs at
                    // least one tag.
                    tagString = tagString.substring(0, tagString.length() - 1);
                    v.setTags(tagString);

                    varietyList.add(v);
                }

                varietyVisibleLayout.setVisibility(View.VISIBLE);
                populateVarietyItems(varietyList);
            }
        }
    }

    /**
     * Renders at most three variety rows in the same way as the cartoon rows. In addition, the raw
     * tag string is stored under tag_three on video_layout.
     */
    private void populateVarietyItems(List<Video> videoList) {

        if (videoList != null) {
            int size = 3;

            if (videoList.size() > 3) {
                size = 3;
            } else if (videoList.size() <= 3) {
                size = videoList.size();
            }

            for (int i = 0; i < size; i += 1) {
                Video video = videoList.get(i);

                GBApplication application = GBApplication.getInstance();
                View item = application.getInflater().inflate(
                        R.layout.post_video_item, varietyContainer, false);

                TextView title = (TextView) item.findViewById(R.id.video_title);
                TextView tag = (TextView) item.findViewById(R.id.video_tag);

                title.setText(video.getTitle());

                String s = com.melmevex.gwifi.util.StringUtil.getTagNames(video.getTags());
                tag.setText(s.replace(",", "  "));

                item.findViewById(R.id.video_layout).setTag(
                        R.id.tag_first, video.getSid());
                item.findViewById(R.id.video_layout).setTag(
                        R.id.tag_second, video.getTitle());
                // tag_three carries the full tag string so clickListener can read it from the
                // tapped row.
                item.findViewById(R.id.video_layout).setTag(
                        R.id.tag_three, video.getTags());
                item.findViewById(R.id.video_layout).setOnClickListener(
                        clickListener);

                if (video.getSpeed() == 1) {
                    item.findViewById(R.id.speed_icon2).setVisibility(
                            View.VISIBLE);
                }

                ImageView icon = (ImageView) item
                        .findViewById(R.id.video_icon);

                if (video.getImageUrl() != null
                        && video.getImageUrl().length() > 5) {
                    ImageLoader.getInstance().displayImage(
                            video.getImageUrl(), icon, GBApplication.getInstance().imageOptions);

                } else {
                    icon.setImageResource(R.drawable.loading_small);
                }

                varietyContainer.addView(item, varietyContainer.getChildCount());
            }
        }
    }

    /**
     * Appends the movie module to moduleLayout and rebuilds movieList, the field, not the local of
     * the same name in bindHomeData. Null or empty input adds nothing, and every item needs at
     * least one tag.
     */
    protected void bindMovieList(ArrayList<Map> list) {
        if (list != null) {
            if (list.size() > 0) {
                moduleLayout.addView(movieView,
                        moduleLayout.getChildCount());

                movieList.clear();
                movieContainer.removeAllViews();

                for (Map video : list) {
                    Video v = new Video();
                    v.setTitle((String) video.get("productName"));
                    v.setImageUrl((String) video.get("imgUrl"));
                    v.setDownloadCount((Integer) video
                            .get("downloadCount"));
                    v.setSid((Integer) video.get("productId"));
                    v.setFileTotalSize((long) ((Double) video
                            .get("fileTotalSize") * 1024));
                    v.setSpeed((Integer) video.get("isSpeed"));

                    String tagString = "";

                    ArrayList<Map> tags = (ArrayList<Map>) video
                            .get("tags");

                    for (Map tag : tags) {
                        tagString += com.melmevex.gwifi.util.StringUtil.combine((String) tag
                                .get("tag_id"), (String) tag.get("tag_name"));
                    }

                    // Drops the last character of the joined tags; an empty string here would
                    // throw.
                    tagString = tagString.substring(0, tagString.length() - 1);
                    v.setTags(tagString);

                    movieList.add(v);
                }

                movieVisibleLayout.setVisibility(View.VISIBLE);
                populateMovieItems(movieList);
            }
        }
    }

    /**
     * Renders at most three movie rows, with the raw tag string under tag_three as in the variety
     * rows. Short image URLs fall back to loading_small.
     */
    private void populateMovieItems(List<Video> videoList) {
        if (videoList != null) {
            int size = 3;

            if (videoList.size() > 3) {
                size = 3;
            } else if (videoList.size() <= 3) {
                size = videoList.size();
            }

            for (int i = 0; i < size; i += 1) {
                Video video = videoList.get(i);

                GBApplication application = GBApplication.getInstance();
                View item = application.getInflater().inflate(
                        R.layout.post_video_item, movieContainer, false);

                TextView title = (TextView) item.findViewById(R.id.video_title);
                TextView tag = (TextView) item.findViewById(R.id.video_tag);

                title.setText(video.getTitle());

                String s = com.melmevex.gwifi.util.StringUtil.getTagNames(video.getTags());
                tag.setText(s.replace(",", "  "));

                item.findViewById(R.id.video_layout).setTag(
                        R.id.tag_first, video.getSid());
                item.findViewById(R.id.video_layout).setTag(
                        R.id.tag_second, video.getTitle());
                item.findViewById(R.id.video_layout).setTag(
                        R.id.tag_three, video.getTags());
                item.findViewById(R.id.video_layout).setOnClickListener(
                        clickListener);

                if (video.getSpeed() == 1) {
                    item.findViewById(R.id.speed_icon2).setVisibility(
                            View.VISIBLE);
                }

                ImageView icon = (ImageView) item
                        .findViewById(R.id.video_icon);

                if (video.getImageUrl() != null
                        && video.getImageUrl().length() > 5) {
                    ImageLoader.getInstance().displayImage(
                            video.getImageUrl(), icon, GBApplication.getInstance().imageOptions);

                } else {
                    icon.setImageResource(R.drawable.loading_small);
                }

                movieContainer.addView(item, movieContainer.getChildCount());
            }
        }
    }

    /**
     * Appends the TV module to moduleLayout and rebuilds tvVideos from the raw maps. Null or empty
     * input adds nothing, and every item needs at least one tag.
     */
    protected void bindTvList(ArrayList<Map> list) {
        if (list != null) {
            if (list.size() > 0) {
                moduleLayout.addView(tvView, moduleLayout.getChildCount());

                tvVideos.clear();
                tvContainer.removeAllViews();

                for (Map video : list) {
                    Video v = new Video();
                    v.setTitle((String) video.get("productName"));
                    v.setImageUrl((String) video.get("imgUrl"));
                    v.setDownloadCount((Integer) video.get("downloadCount"));
                    v.setSid((Integer) video.get("productId"));
                    v.setFileTotalSize((long) ((Double) video
                            .get("fileTotalSize") * 1024));
                    v.setSpeed((Integer) video.get("isSpeed"));

                    String tagString = "";

                    ArrayList<Map> tags = (ArrayList<Map>) video
                            .get("tags");

                    for (Map tag : tags) {
                        tagString += com.melmevex.gwifi.util.StringUtil.combine((String) tag
                                .get("tag_id"), (String) tag.get("tag_name"));
                    }

                    // Drops the last character of the joined tags; each TV item needs at least one
                    // tag.
                    tagString = tagString.substring(0, tagString.length() - 1);
                    v.setTags(tagString);

                    tvVideos.add(v);
                }

                tvVisibleLayout.setVisibility(View.VISIBLE);
                populateTvItems(tvVideos);
            }
        }
    }

    /**
     * Renders at most three TV rows from tvVideos; the parameter is named movieList but holds the
     * TV items. Rows carry the id, the title and the raw tags under tag_first, tag_second and
     * tag_three.
     */
    private void populateTvItems(List<Video> movieList) {
        if (movieList != null) {
            int size = 3;

            if (movieList.size() > 3) {
                size = 3;
            } else if (movieList.size() <= 3) {
                size = movieList.size();
            }

            for (int i = 0; i < size; i += 1) {
                Video video = movieList.get(i);

                GBApplication application = GBApplication.getInstance();
                View item = application.getInflater().inflate(
                        R.layout.post_video_item, tvContainer, false);

                TextView title = (TextView) item.findViewById(R.id.video_title);
                TextView tag = (TextView) item.findViewById(R.id.video_tag);

                title.setText(video.getTitle());

                String s = com.melmevex.gwifi.util.StringUtil.getTagNames(video.getTags());
                tag.setText(s.replace(",", "  "));

                item.findViewById(R.id.video_layout).setTag(
                        R.id.tag_first, video.getSid());
                item.findViewById(R.id.video_layout).setTag(
                        R.id.tag_second, video.getTitle());
                item.findViewById(R.id.video_layout).setTag(
                        R.id.tag_three, video.getTags());
                item.findViewById(R.id.video_layout).setOnClickListener(
                        clickListener);

                if (video.getSpeed() == 1) {
                    item.findViewById(R.id.speed_icon2).setVisibility(
                            View.VISIBLE);
                }

                ImageView icon = (ImageView) item
                        .findViewById(R.id.video_icon);

                if (video.getImageUrl() != null
                        && video.getImageUrl().length() > 5) {
                    ImageLoader.getInstance().displayImage(
                            video.getImageUrl(), icon, GBApplication.getInstance().imageOptions);

                } else {
                    icon.setImageResource(R.drawable.loading_small);
                }

                tvContainer.addView(item, tvContainer.getChildCount());
            }
        }
    }

    /**
     * Converts the server banners and pads short lists by repeating the whole set until there are
     * at least four, leaving a single banner alone: two become 4 and three become 6. bannerCount
     * keeps the unpadded count. setupBannerPager runs even for null or empty input and rebuilds
     * from whatever banners then holds.
     */
    private void bindBanners(ArrayList<Map<String, Object>> result) {
        if (result != null) {
            if (result.size() > 0) {
                // Recorded before padding, so the dots and the auto-scroll decision follow the
                // server's count, not the page count.
                bannerCount = result.size();

                // Cleared so that a rebind does not keep banners from an earlier response.
                banners.clear();

                for (Map<String, Object> map : result) {
                    Banner banner = new Banner();
                    banner.setProductId((Integer) map.get("productId"));
                    banner.setCatId((Integer) map.get("catId"));
                    banner.setCatType((String) map.get("productType"));
                    banner.setImageUrl((String) map.get("imgUrl"));
                    banner.setTitle((String) map.get("title"));
                    banner.setWapUrl((String) map.get("wapUrl"));
                    banners.add(banner);
                }

                // 不足4张时重复添加（仅1张时除外）
                while (true) {
                    // The loop stops for exactly one banner, or once four or more are present. Two
                    // banners take one pass (2 to 4) and three take one pass (3 to 6).
                    if (banners.size() == 1 || banners.size() >= 4) {
                        break;
                    }

                    for (Map<String, Object> map : result) {

                        Banner banner = new Banner();
                        banner.setProductId((Integer) map
                                .get("productId"));
                        banner.setCatId((Integer) map.get("catId"));
                        banner.setCatType((String) map.get("productType"));
                        banner.setImageUrl((String) map.get("imgUrl"));
                        banner.setTitle((String) map.get("title"));
                        banner.setWapUrl((String) map.get("wapUrl"));
                        banners.add(banner);
                    }

                    // Reached only when padding happens. setupBannerPager also shows the layout
                    // for any non-empty list.
                    bannerLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        setupBannerPager(banners);
    }

    /**
     * The first call allocates bannerViews and bannerTitles; later calls clear them and the dots,
     * so a rebind does not stack on the old pages. Pages follow the padded list but dots follow
     * bannerCount, so three server banners give six pages and three dots.
     */
    private void setupBannerPager(ArrayList<Banner> banners) {
        if (banners != null) {
            if (bannerViews == null) {
                bannerViews = new ArrayList<View>(banners.size());
                bannerTitles = new ArrayList<String>(banners.size());
            } else {
                bannerViews.clear();
                bannerTitles.clear();
                dotLayout.removeAllViews();
            }

            for (Banner banner : banners) {
                // Each page is a plain ImageView whose image loads asynchronously with the banner
                // display options.
                ImageView img = new ImageView(GBApplication.getInstance());
                ImageLoader.getInstance().displayImage(
                        banner.getImageUrl(), img,
                        GBApplication.getInstance().bannerImageOptions);
                bannerViews.add(img);
                bannerTitles.add(banner.getTitle());
            }

            for (int i = 0; i < bannerCount; i++) {
                View dot = GBApplication.getInstance().getInflater()
                        .inflate(R.layout.dot, dotLayout, false);
                dotLayout.addView(dot);
            }

            // The pager is set up and the banner area shown only when at least one banner exists.
            if (bannerTitles.size() > 0) {
                bannerLayout.setVisibility(View.VISIBLE);
                setupJazzyPager(rootView, JazzyViewPager.PageTransition.Accordion);
            }
        }
    }

    /**
     * Wires the pager only on the first call; later calls just refresh the adapter. The height is
     * three quarters of the screen width, so a 1080-pixel width gives 810. The start position is
     * bannerTitles.size() * 1000, for example 4000 for four pages, and 4000 % 4 = 0 maps it to the
     * first banner in onBannerClick.
     */
    private void setupJazzyPager(View rootview, JazzyViewPager.PageTransition jazz) {
        if (jazzyPager == null) {
            jazzyPager = (JazzyViewPager) rootview
                    .findViewById(R.id.jazzy_pager);
            jazzyPager.setTransitionEffect(jazz);
            jazzyPager.setAdapter(pagerAdapter);

            jazzyPager.setOnPageChangeListener(pageChangeListener);

            jazzyPager.setPageMargin(30);
            int width = ScreenUtil.getScreenWidth(GBApplication.getInstance());

            jazzyPager.getLayoutParams().height = width * 3 / 4;
            // Position and basePage use the same value, so advanceBanner's first move goes to the
            // page right after the start.
            jazzyPager.setCurrentItem(bannerTitles.size() * 1000);
            basePage = bannerTitles.size() * 1000;

            jazzyPager.setOnTouchListener(new TouchStateListener(this));
        }

        // Runs on every call so the adapter picks up the rebuilt bannerViews.
        jazzyPager.getAdapter().notifyDataSetChanged();

        // A single banner neither scrolls nor changes page, so its title is set here directly.
        if (bannerCount != 1) {
            startAutoScroll();

        } else {
            bannerTitle.setText(bannerTitles.get(0));
        }
    }

    /**
     * Removing pending messages first keeps only one auto-scroll message queued, however often
     * this is called.
     */
    private void scheduleAutoScroll(long delayMillis) {
        handler.removeMessages(MSG_AUTO_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, delayMillis);
    }

    /**
     * The flag is set before the message is scheduled, so advanceBanner acts once the delay has
     * passed.
     */
    public void startAutoScroll() {
        autoScrolling = true;
        scheduleAutoScroll(SCROLL_DELAY_MS);
    }

    /**
     * Only the flag is cleared. A queued MSG_AUTO_SCROLL stays in the handler, and advanceBanner
     * does nothing while the flag is false.
     */
    public void stopAutoScroll() {
        autoScrolling = false;
    }

    /**
     * Moves to the page after basePage with a smooth scroll, only while autoScrolling is true.
     */
    final void advanceBanner() {
        if (autoScrolling) {
            jazzyPager.setCurrentItem(basePage + 1, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with onPageStart in onResume under the same page name.
        MobclickAgent.onPageEnd("娱乐界面");
    }

    /**
     * Unregisters both receivers from the application context they were registered on, and clears
     * every handler message so no banner move arrives after destruction. jazzyPager is then nulled
     * so it is wired again if setupJazzyPager runs later.
     */
    @Override
    public void onDestroy() {
        GBApplication.getInstance().unregisterReceiver(dataReceiver);
        GBApplication.getInstance().unregisterReceiver(avatarReceiver);
        handler.removeCallbacksAndMessages(null);
        if (jazzyPager != null) {
            jazzyPager.removeAllViews();
        }
        jazzyPager = null;
        super.onDestroy();
    }

    /**
     * These setters only store the given listener or callback in its field.
     */
    public void setScrollTouchListener(HomeScrollTouchListener scrollTouchListener) {
        this.scrollTouchListener = scrollTouchListener;
    }

    public void setRefreshListener(HomeRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setViewCallback(HomeViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    /**
     * The null check covers calls made before onViewCreated has found the view. The stored head
     * URL loads with the avatar display options, and AvatarLoadListener receives the load
     * callbacks.
     */
    public void refreshAvatar() {
        if (userMenuImage != null) {
            String url = AppPreferences.getInstance().getHeadUrl();
            ImageLoader.getInstance().displayImage(url, userMenuImage, GBApplication.getInstance().avatarImageOptions, new AvatarLoadListener(this));
        }
    }

    static class ViewHolder {
        ImageView thumbnail;
        TextView titleText;
    }

    /**
     * Callback interface stored by setViewCallback.
     */
    public interface HomeViewCallback {
        public void onTagClick(String tag);

        public void onRetry();

        public void showError();

        public void showContent();

        public void showLoading();
    }

    /**
     * Registered in onViewCreated for ACTION_UPDATE_USER_INFO; it reloads the avatar whenever that
     * action arrives.
     */
    public class HomeAvatarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(AppConstants.ACTION_UPDATE_USER_INFO)) {
                refreshAvatar();
            }
        }
    }

    interface HomeRefreshListener {
        public void onRefresh();
    }

    interface HomeScrollTouchListener {
        public void onScrollTouch();
    }
}
