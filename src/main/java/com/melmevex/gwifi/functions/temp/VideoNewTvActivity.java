/*
 * Shows a video product's detail page and plays its files in a Vitamio VideoView, with episode
 * pickers, source switching, a favorites toggle, several ad placements and touch gestures for
 * brightness, volume and seeking. onCreate locks the orientation, registers the accelerometer and,
 * through initHandlers, starts the "cache" HandlerThread and requests the product detail with
 * requestCallback. initPlayer picks the URL in initPlayData, builds the player views and reaches
 * initVideoView through preparePlay once Vitamio is initialized. Orientation is driven by
 * gravityState: the sensor or a button requests an orientation, onConfigurationChanged flips
 * gravityState, and refreshLayout applies the landscape or portrait layout. While resumed,
 * PlaybackHandler polls the position every 10 seconds and shows a network error if it stops
 * moving; onPause, onCompletion and onDestroy keep positionMap, watch-time reports and the
 * PlayHistory table up to date.
 */
package com.melmevex.gwifi.functions.temp;

import adh.doi.jkd.os.OffersManager;
import adh.doi.jkd.st.SpotManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSize;
import com.baidu.mobads.InterstitialAd;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.db.DatabaseHelper;
import com.melmevex.gwifi.db.dao.AttentionManager;
import com.melmevex.gwifi.db.dao.DatabaseManager;
import com.melmevex.gwifi.db.dao.DownloadFileDao;
import com.melmevex.gwifi.db.dao.ProductFileDao;
import com.melmevex.gwifi.domain.AttentionFile;
import com.melmevex.gwifi.domain.PlayHistory;
import com.melmevex.gwifi.domain.ProductFile;
import com.melmevex.gwifi.domain.Video;
import com.melmevex.gwifi.http.callback.ResultCallback;
import com.melmevex.gwifi.util.ActivityHelper;
import com.melmevex.gwifi.util.BitmapUtil;
import com.melmevex.gwifi.util.BrightnessManager;
import com.melmevex.gwifi.util.ByteUtil;
import com.melmevex.gwifi.util.FavoriteUtil;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.util.NetworkUtil;
import com.melmevex.gwifi.util.AccountManager;
import com.melmevex.gwifi.util.LoginState;
import com.melmevex.gwifi.util.PreferenceUtil;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.GenderDurationFormatter;
import com.melmevex.gwifi.util.VideoDataLoader;
import com.melmevex.gwifi.widget.MediaController;
import com.melmevex.gwifi.widget.ProgressWheel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
/**
 * The activity is its own sensor, click and Vitamio buffering, completion and info listener, so
 * all of those callbacks read and write the shared fields below on the main thread, apart from
 * PlaybackHandler, which reads videoView and lastPosition on the "cache" thread.
 */
public class VideoNewTvActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {
	
	private static final int fullscreenFlagOn = 3;
	private static final int fullscreenFlagOff = 1;
	
	/**
	 * Tag attached to both VideoDataLoader requests started here (detail and live), so
	 * cancelLoading can cancel whichever is pending with one call.
	 */
	private static final Object TAG = "VideoTvActivity";
	
	/**
	 * Zero-based index of the episode being played. It is static, so all instances of this
	 * activity share it; the adapters compare it with their position to highlight the current row,
	 * and their setCurrent methods write it.
	 */
	static int currentIndex;
	
	private int frontAdProductId;
	private int detailAdProductId;
	
	private String frontAdProductType;
	private String detailAdProductType;
	
	Bitmap cacheIcon;
	/**
	 * Ad state taken from the config entry with adPosition 2 in applyAdConfig. The value 4 also
	 * makes onBackPressed, onStop and onDestroy forward to SpotManager.
	 */
	private int adState;
	
	/**
	 * Also the key into positionMap. It is set by initPlayData, playEpisode and onCompletion, and
	 * the same value is handed to videoView.setVideoPath.
	 */
	String currentUrl = ""; // 文件有效地址
	private boolean isOnlineLive = false;
	
	/**
	 * File URL to the playback position in milliseconds saved by onPause. onResume seeks to this
	 * entry before the intent's lastPlayTime, and onCompletion removes the entry so a finished
	 * file starts again from the beginning.
	 */
	private HashMap<String, Long> positionMap = new HashMap<>();

	LinearLayout rlTemplate2Layout;
	View view3;
	RelativeLayout rlTemplate3Layout;
	private ImageView iconImage3;
	
	/**
	 * Optional display titles for the episodes. initEpisodeViews uses them only when the list has
	 * the same non-zero size as episodeNames; the popup adapters use them whenever the list is
	 * non-empty.
	 */
	List<String> episodeTitles = new ArrayList<String>();

	GridView recommendGrid;
	PopupWindow showsPopup;
	GridView showsGrid;
	
	//送周边的当前剧集排序号
	int currentNo = 1;
	private LinearLayout urlLayout;
	/**
	 * One playable URL per episode, in episode order. initPlayData may replace an entry with the
	 * local path of a downloaded copy.
	 */
	List<String> fileUrls = new ArrayList<String>();
	/**
	 * Kept parallel to sourceNames and sourceUrls by loadSources: index i in each list describes
	 * the same source.
	 */
	ArrayList<Integer> sourceIconIds = new ArrayList<Integer>();
	String sourceTitle = "";
	private LinearLayout exceptPlayer;
	/**
	 * -1 when the launching intent has no "productId" extra; then initHandlers sends no detail
	 * request and initPlayData skips the downloaded-file lookup.
	 */
	private int productId = -1;
	String brief;
	List<Video> recommendVideos = new ArrayList<Video>();
	
	VideoView videoView;
	MediaController mediaController;
	
	private PlaybackHandler playbackHandler;
	private HandlerThread handlerThread;
	
	private ProgressBar brightnessBar;
	private ProgressBar volumeBar;
		
	private TextView timeMaxText;
	TextView titleView;
	private Button itemButton;
	private Button showsButton;
	private ListView titleListView;
	PopupWindow tvItemsPopup;
	ShowPopAdapter showsAdapter;
	ShowTitleAdapter titleAdapter;
	
	PopupWindow mainPopup; // 用于简介和选集弹窗
	GridView episodeGrid;
	EpisodeButtonAdapter episodeAdapter;
	
	String titleText;
	/**
	 * Playback position in milliseconds, taken from the intent and then updated by onPause; zero
	 * makes saveHistory write nothing.
	 */
	long lastPlayTime = 0;
	/**
	 * Position seen by the previous PlaybackHandler poll. An unchanged value on the next poll is
	 * treated as stalled playback.
	 */
	private long lastPosition = -1;
	List<String> sourceNames = new ArrayList<String>();
	String currentSourceTitle = "";
	
	private ResultCallback<String> requestCallback = new VideoDetailCallback(this);
	
	/**
	 * Passed to videoView.setVideoLayout before the path is set in initVideoView.
	 */
	int layoutMode = 3;
	
	private LinearLayout timeLayout;
	ProgressWheel progressWheel;
	
	private Request requestHandle;
	boolean isSeries = false;
	List<String> episodeNames = new ArrayList<String>();
	
	private ImageView timeIcon; //时间控制icon
	private TextView timeText; //时间text
	/**
	 * Set when the mobile-data warning pauses playback. While true, BUFFERING_END and onResume do
	 * not restart the video, so the dialog decides.
	 */
	boolean pausedByNetwork = false;
	
	/**
	 * adjustTimeB minus adjustTimeA is the watched time passed to FavoriteUtil.recordPlayTime.
	 * Example: A = 0 and a pause at 120000 ms reports 120000; onResume then sets A to 120000, so
	 * the next report covers only the time since the resume.
	 */
	private Integer adjustTimeA = 0; // 播放前进度
	private Integer adjustTimeB = 0; // 播放后进度
	
	private PlayHistory playHistory = new PlayHistory();
	
	NativeResponse nativeResponse;
	private String detailAdImageUrl;
	
	/**
	 * Starts with one element, so index 0 (the initial selectedIndex) is valid in initVideoView
	 * before loadSources replaces the array.
	 */
	private String[] sourceUrls = {""};
	
	TextView briefTextView;
	TextView tvTextView;
	TextView recommendTextView;
	String director;
	String role;
	
	ImageView adImageView;
	
	String videoType = "";
	
	private boolean flagTvLinkage = false;
	
	List<View> episodeViews = new ArrayList<View>();
	
	private final int LAYOUT_MODE_PORTRAIT = 0; // 竖屏
	private final int LAYOUT_MODE_LANDSCAPE = 1; // 横屏
	
	private SensorManager sensorManager;

	private Sensor gravitySensor;
	
	private int maxVolume = 0;
	private int savedVolume = 0;
	
	/**
	 * Upper bound for brightness in the gesture code. The bar shows value / 255 * 100, so 128 is
	 * shown as 50.
	 */
	private final int maxBrightness = 255;
	private int savedBrightness = 0;
	private GestureDetector gestureDetector;
	private AudioManager audioManager;

	private RelativeLayout nameLayout;
	private RecommendAdapter recommendAdapter;
	ListView showListView;
	ShowListAdapter showListAdapter;

	String[] episodeNos;

	private ViewGroup sourceView;
	private PopupWindow sourcePopup;
	private ListView sourceListView;
	private View view1, view2;
	private View view0;
	LinearLayout detailAdLayout;

	boolean fromWifi = false;

	private List<String> tempTitles = new ArrayList<String>();

	/**
	 * True between onResume and onPause. scheduleProgressCheck only queues a poll while it is set,
	 * so clearing it ends the 10-second polling chain after the current poll.
	 */
	private boolean recordEnabled = true;

	private View briefView;

	ImageView urlIcon;

	private View showsView;

	private View showListContainer;

	AttentionFile attentionFile;
	Video video;
	LinearLayout videoTvLayout;
	LinearLayout playerLayout;
	private LinearLayout controllerLayout;
	private ImageView closeAdIcon;
	RelativeLayout adLayout;
	private RelativeLayout activityLayout;
	/**
	 * Reset to null on every ACTION_DOWN. The first scroll branch that matches fixes it to
	 * "brightness", "sound" or "slide", and later scroll events of the same drag only take the
	 * branch for that mode.
	 */
	private String gestureMode;
	TextView videoName;
	RelativeLayout titlelayout;
	private LinearLayout backLayout;
	ImageView lockButton;
	private MainHandler mainHandler;
	MainHandler mainHandler2;
	private TextView noNetworkText;
	LinearLayout noNetworkLayout;
	private LinearLayout brightnessLayout;
	private LinearLayout soundLayout;
	ImageView attentionIcon;
	private TextView attentionText;
	private TextView urlText;
	CheckBox sourceCheckBox;
	private ViewPager viewPager;
	TextView introTextView;
	TextView actorTextView;
	TextView descTextView;
	private String frontAdImageUrl;
	private String frontAdWebUrl;
	private String detailAdWebUrl;
	private int frontAdSourceType;
	private int detailAdSourceType;
	InterstitialAd interstitialAd;
	InterstitialAD interstitialAD;
	TextView scanNumText;
	LinearLayout attentionLayout;
	TextView nameTextView;
	HorizontalScrollView horizontalScroll;
	private RelativeLayout templateLayout;
	private String nameString;
	Request requestTask;
	private PopupWindow tvPopup;
	private PopupWindow mainPopup2;
	LinearLayout fillScrollLayout;
	private View selectView;
	private ScrollView contentScroll;
	private ScrollView briefScroll;
	private RelativeLayout selectVideoLayout;

	/**
	 * Set once initVideoView has given the player a path. It gates setLandscape, setPortrait,
	 * refreshLayout, the custom touch handling in onTouchEvent, onSaveInstanceState and
	 * saveHistory.
	 */
	private boolean fullScreen = false;
	boolean attentionOn = false;
	int selectedIndex = 0;
	/**
	 * 0 while the portrait layout is applied and 1 for landscape. Only onConfigurationChanged
	 * changes it; the sensor and button code only request an orientation.
	 */
	int gravityState = 0;
	long elapsedTime = 0L;
	/**
	 * Set when the last file or episode has played to the end. onPause then reports the full
	 * duration instead of saving a resume position.
	 */
	private boolean playbackFinished = false;
	/**
	 * playerSize is captured once, on the first layout switch, while the player still has its
	 * portrait size; applyPortraitLayout restores that size.
	 */
	private boolean firstLayoutPending = true;
	private int[] playerSize = new int[2];
	/**
	 * Time of the last accelerometer reading that was acted on; readings less than 500 ms after it
	 * are ignored.
	 */
	private Long lastSensorTime = -1L;
	/**
	 * seekTarget is the position a horizontal drag points at. seekState is 0 while a drag preview
	 * is pending and -1 otherwise; ACTION_UP only seeks when it is 0.
	 */
	private long seekTarget = -1L;
	private int seekState = -1;
	/**
	 * Horizontal travel of the current drag in pixels, and its vertical travel divided by that.
	 * Ratios above 1 select brightness or volume, ratios below 1 select seeking.
	 */
	private float swipeDistance = 0.0F;
	private float swipeRatio = 0.0F;
	private int episodeCount = 0;
	boolean adDisabled = false;
	boolean adShown = false;
	List<Integer> episodeIds = new ArrayList<Integer>();
	Integer defaultNo = 0;
	ArrayList<String[]> sourceLists = new ArrayList<String[]>();
	/**
	 * 1 for a single file and 2 for a series, which chooses the branches in initPlayData and
	 * onCompletion and is stored in the history row. The tab cases in onClick also store the pager
	 * page (0 to 2) here before switching the pager.
	 */
	private int playType = 0;
	/**
	 * While true, onSensorChanged ignores the accelerometer; toggleOrientation clears it when
	 * leaving landscape.
	 */
	boolean screenLocked = false;
	/**
	 * Set when the button asks for landscape. It keeps the sensor from returning to portrait until
	 * the device has been tilted sideways (|x| > 7) or the portrait layout has been applied.
	 */
	private boolean orientationPending = false;
	List<NativeResponse> nativeResponses = new ArrayList<>();
	ImageLoadingListener imageLoadingListener = new CacheIconLoadingListener(this);
	private ViewPager.OnPageChangeListener pageChangeListener = new DetailPageChangeListener(this);
	private PagerAdapter pagerAdapter = new DetailPagerAdapter(this);
	BaseAdapter baseAdapter = new SourceListAdapter(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Marked inactive before super.onCreate, so the flag is already set while the base class
		// initializes.
		ActivityHelper.getInstance().setActive(false);
		super.onCreate(savedInstanceState);
		setPageName("影视详情界面");
		// The content view must be set before initViews, because every findViewById in it resolves
		// against this layout.
		setContentView(R.layout.video_new_tv_activity);
		initViews();
		initSensor();
	}

	private void initSensor() {
		// Uses the accelerometer at the normal delay; onDestroy unregisters the listener.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	// initializes the UI components
	private void initViews() {
		// productId has to be read here, before initHandlers runs at the end of this method,
		// because a value of -1 there skips the detail request.
		productId = getIntent().getIntExtra("productId", -1);
		fromWifi = getIntent().getBooleanExtra("isFromWifi", false);
		backLayout = (LinearLayout) findViewById(R.id.tv_back_layout);
		backLayout.setOnClickListener(this);
		videoName = (TextView) findViewById(R.id.video_name);
		// The page keeps its current orientation. Later changes come only from the explicit
		// requests in setLandscape and setPortrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		scanNumText = (TextView) findViewById(R.id.video_scan_num);
		attentionLayout = (LinearLayout) findViewById(R.id.attention_layout);
		attentionLayout.setOnClickListener(this);
		attentionIcon = (ImageView) findViewById(R.id.attention_iv);
		
		urlLayout = (LinearLayout) findViewById(R.id.url_layout);
		urlLayout.setOnClickListener(this);
		urlIcon = (ImageView) findViewById(R.id.url_iv);
		briefTextView = (TextView) findViewById(R.id.brief_tv);
		tvTextView = (TextView) findViewById(R.id.tv);
		recommendTextView = (TextView) findViewById(R.id.recommend_tv);
		videoTvLayout = (LinearLayout) findViewById(R.id.video_tv_layout);
		exceptPlayer = (LinearLayout) findViewById(R.id.except_player);
		nameTextView = (TextView) findViewById(R.id.name_tv);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		view0 = findViewById(R.id.view);
		nameLayout = (RelativeLayout) findViewById(R.id.name_layout);
		nameLayout.setOnClickListener(this);
		fillScrollLayout = (LinearLayout) findViewById(R.id.video_fill_scroll_layout);
		horizontalScroll = (HorizontalScrollView) findViewById(R.id.hrzt_scrollview);
		selectVideoLayout = (RelativeLayout) findViewById(R.id.select_video);
		selectVideoLayout.setOnClickListener(this);
		rlTemplate2Layout = (LinearLayout) findViewById(R.id.rlTemplate2);
		rlTemplate3Layout = (RelativeLayout) findViewById(R.id.rlTemplate3);
		rlTemplate3Layout.setOnClickListener(this);
		detailAdLayout = (LinearLayout) findViewById(R.id.detail_ad);
		iconImage3 = (ImageView) findViewById(R.id.iv_icon3);
		initHandlers();
	}
	
	/**
	 * Binds the recommendation grid to recommendVideos; clicks are handled by
	 * RecommendItemClickListener with this activity.
	 */
	final void initRecommend(){
		recommendGrid = (GridView) findViewById(R.id.recommend_gv);
		recommendAdapter = new RecommendAdapter();
		recommendGrid.setAdapter(recommendAdapter);
		recommendAdapter.notifyDataSetChanged();
		recommendGrid.setOnItemClickListener(new RecommendItemClickListener(this));
	}
		
	/**
	 * Rebuilds the horizontal episode strip from episodeNames. Type "010103" uses
	 * zy_video_fill_item rows with ZyEpisodeClickListener and centers the text when showing names;
	 * "010101" uses video_fill_item rows with EpisodeClickListener; the three other listed types
	 * hide the selector; any other type leaves the strip empty. Each created TextView is appended
	 * to episodeViews, which the highlight and scroll helpers index by episode position.
	 */
	final void initEpisodeViews(){
		fillScrollLayout.removeAllViews();
		if(videoType.equals("010103")){
			for(int i = 0;i<episodeNames.size();i++){
				View view = GBApplication.getInstance().getInflater().inflate(R.layout.zy_video_fill_item, null);
				TextView itemText = (TextView) view.findViewById(R.id.zy_number_video);
				itemText.setOnClickListener(new ZyEpisodeClickListener(this, i));
				// Example: 12 names with 12 titles shows the titles; 12 names with 5 titles falls
				// back to the names.
				if(episodeTitles.size() > 0 && episodeTitles.size() == episodeNames.size()){
					itemText.setText(episodeTitles.get(i));
				}else {
					itemText.setText(episodeNames.get(i));
					itemText.setGravity(Gravity.CENTER);
				}
				fillScrollLayout.addView(view);
				episodeViews.add(itemText);
			}
			
		}else if(videoType.equals("010101")){
			for(int i = 0;i<episodeNames.size();i++){
				View view = GBApplication.getInstance().getInflater().inflate(R.layout.video_fill_item, null);
				TextView itemText = (TextView) view.findViewById(R.id.number_video);
				itemText.setOnClickListener(new EpisodeClickListener(this, i));
				if(episodeTitles.size() > 0 && episodeTitles.size() == episodeNames.size()){
					itemText.setText(episodeTitles.get(i));
				}else {
					itemText.setText(episodeNames.get(i));
				}
				fillScrollLayout.addView(view);
				episodeViews.add(itemText);
			}
			
		}else if(videoType.equals("010102") || videoType.equals("010104") || videoType.equals("010105")){
			hideEpisodeSelector();
		}
	}
	/**
	 * Hides the select button, the strip and the two divider views around them.
	 */
	private void hideEpisodeSelector() {
		selectVideoLayout.setVisibility(View.GONE);
		horizontalScroll.setVisibility(View.GONE);
		view1.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
	}
	/**
	 * position must be a valid index into episodeViews, i.e. the strip must already be built.
	 */
	private void highlightEpisode(int position){
		episodeViews.get(position).setBackgroundResource(R.color.grey_31);
		((TextView)episodeViews.get(position)).setTextColor(getResources().getColor(R.color.blue_7));
	}

	/**
	 * When more than 7 items follow the position, it scrolls to the item itself; otherwise to the
	 * end of the strip. Example: 20 items and position 15 leaves 5, so it scrolls to the end. The
	 * scroll is posted with a 5 ms delay, so it runs after the current message instead of inside
	 * this call.
	 */
	private void scrollToEpisode(int position){
		if(episodeViews.size() - position > 7){
			new Handler().postDelayed(new ScrollFillToEpisodeTask(this, position), 5);
		}else {
			new Handler().postDelayed(new ScrollFillToEndTask(this), 5);
		}
	}
	/**
	 * Same scheme as scrollToEpisode, with a threshold of 3 items for the "010103" strip.
	 */
	private void scrollZyToEpisode(int position){
		if(episodeViews.size() - position > 3){
			new Handler().postDelayed(new ScrollZyToEpisodeTask(this, position), 5);
		}else {
			new Handler().postDelayed(new ScrollZyToEndTask(this), 5);
		}
	}
	/**
	 * Puts every strip item back to the white background and black text, so only the item
	 * highlighted next stands out.
	 */
	final void resetEpisodeViews(){
		for(int i = 0;i < episodeViews.size();i++){
			episodeViews.get(i).setBackgroundResource(R.color.white);
			((TextView) episodeViews.get(i)).setTextColor(getResources().getColor(R.color.black));
		}
	}

	/**
	 * Position 1 builds the brief popup from director, role and brief; 2 builds a grid of episode
	 * buttons; 3 builds a list of episodes with titles. Each of these replaces mainPopup, so for
	 * any other value the previously built mainPopup is shown again. The popup is anchored to
	 * videoView, so initVideoView must have run.
	 */
	private void showPopup(int position){
		if(position == 1){
			briefView = getLayoutInflater().inflate(R.layout.brief_include, null);
			TextView directorTextView = (TextView) briefView.findViewById(R.id.director);
			TextView roleTextView = (TextView) briefView.findViewById(R.id.role);
			TextView briefTextView = (TextView) briefView.findViewById(R.id.brief);
			briefScroll = (ScrollView) briefView.findViewById(R.id.scroll_pop);
			directorTextView.setText(director);
			roleTextView.setText(role);
			briefTextView.setText(brief);
			LinearLayout backLayout = (LinearLayout) briefView.findViewById(R.id.back_pop);
			backLayout.setOnClickListener(new BriefBackClickListener(this));
			mainPopup = new PopupWindow(briefView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		else if(position == 2){
			showsView = getLayoutInflater().inflate(R.layout.tv_include, null);
			showsGrid = (GridView) showsView.findViewById(R.id.tv_shows_gv);
			ImageView backImage = (ImageView) showsView.findViewById(R.id.back_selectpop);
			episodeAdapter = new EpisodeButtonAdapter();
			showsGrid.setAdapter(episodeAdapter);
			mainPopup = new PopupWindow(showsView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			backImage.setOnClickListener(new ShowsBackClickListener(this));
		}
		else if(position == 3){
			showListContainer = getLayoutInflater().inflate(R.layout.zy_tv_include, null);
			ImageView backImage = (ImageView) showListContainer.findViewById(R.id.back_selectpop);
			showListView = (ListView) showListContainer.findViewById(R.id.tv_shows_lv);
			showListAdapter = new ShowListAdapter();
			showListView.setAdapter(showListAdapter);
			showListView.setOnItemClickListener(new ShowListItemClickListener(this));
			showListAdapter.notifyDataSetChanged();
			mainPopup = new PopupWindow(showListContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			backImage.setOnClickListener(new ShowListBackClickListener(this));
		}
		mainPopup.setTouchable(true);
		mainPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mainPopup.setAnimationStyle(R.style.popWindow_animation);
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int videoViewHeight = display.getHeight()-videoView.getHeight();
        mainPopup.showAsDropDown(videoView,videoViewHeight,0);
	}

	/**
	 * Clears every highlight, highlights the chosen item and scrolls it into view with the scroll
	 * helper that matches the strip's layout.
	 */
	void selectEpisode(int position){
		resetEpisodeViews();
		highlightEpisode(position);
		if(videoType.equals("010103")){
			scrollZyToEpisode(position);
		}else if(videoType.equals("010101")){
			scrollToEpisode(position);
		}
	}

	/**
	 * mainHandler is created on the calling thread and gets a message with what 2 after 7 s. The
	 * "cache" thread must be started before getLooper, which waits until the looper exists;
	 * onDestroy quits it.
	 */
	private void initHandlers() {
		mainHandler = new MainHandler(this);
		Message message = Message.obtain(mainHandler,2);
		mainHandler.sendMessageDelayed(message,7000);
		mainHandler2 = new MainHandler(this);
		handlerThread = new HandlerThread("cache");
		handlerThread.start();
		playbackHandler = new PlaybackHandler(handlerThread.getLooper());
		// The source popup is built here so the url_layout click in onClick can show it before the
		// player views exist.
		initSourcePopup();
		if (productId != -1)
			requestTask = VideoDataLoader.requestVideoDetail(this, "01", productId, requestCallback, TAG);
	}
	
	/**
	 * initPlayData runs before initPlayerViews because the latter puts titleText, which
	 * initPlayData composes, into the title view. If Vitamio is not initialized yet,
	 * VitamioInitTask runs asynchronously; otherwise preparePlay starts at once.
	 */
	final void initPlayer(){
		gestureDetector = new GestureDetector(this, new PlayerGestureListener());
		initPlayData();
		initPlayerViews();
		if (!Vitamio.isInitialized(this)) {
			new VitamioInitTask(this).execute();
		} else {
			preparePlay();
		}
		// audioManager is obtained after preparePlay, and the touch code checks it for null before
		// using it.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// Values are acceleration in m/s² truncated to int; a magnitude above 7 on one axis means
		// the device is held mostly along that axis.
		if (!screenLocked && sensorEvent.sensor != null && sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			int x = (int) sensorEvent.values[0];
			int y = (int) sensorEvent.values[1];
			int z = (int) sensorEvent.values[2];
			Log.i("123", "x==" + x + "  y==" + y + "  z==" + z + "  currentGravity=" + gravityState);
			// Throttles reactions to one per 500 ms; earlier readings return before any
			// orientation request.
			synchronized (lastSensorTime) {
				if (System.currentTimeMillis() - lastSensorTime < 500) {
					return;
				}
				lastSensorTime = System.currentTimeMillis();
			}
			
			// Example: x = 8.6 truncates to 8, which exceeds 7, so a portrait layout requests
			// landscape.
			if(gravityState == 0 && Math.abs(x) > 7){
				setLandscape();
			}
			if(Math.abs(x) > 7 && orientationPending){
				orientationPending = false;
			}
			// Tilting back upright (|y| > 7) in landscape requests portrait, unless the button
			// asked for landscape and the device has not been turned sideways since.
			if(gravityState == 1 && Math.abs(y) > 7 && !orientationPending){
				setPortrait();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	/**
	 * Only requests the orientation; the layout is applied later by onConfigurationChanged through
	 * refreshLayout. Nothing happens before playback is set up or when landscape is already
	 * applied.
	 */
	private void setLandscape() {
		if(fullScreen && gravityState != 1)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	private void setPortrait() {
		if(fullScreen && gravityState != 0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	/**
	 * Removing a pending message 1 first keeps at most one poll queued. The handler's case 1 calls
	 * back here, so the chain lasts as long as recordEnabled stays true.
	 */
	private void scheduleProgressCheck(){
		if(recordEnabled){
			playbackHandler.removeMessages(1);
			playbackHandler.sendMessageDelayed(playbackHandler.obtainMessage(1), 10000);
		}
	}
	/**
	 * Queues one immediate network check on the "cache" thread, dropping any earlier one that has
	 * not run yet.
	 */
	private void scheduleNetworkCheck() {
		playbackHandler.removeMessages(3);
		Message msg = playbackHandler.obtainMessage(3);
		playbackHandler.sendMessage(msg);
	}
	/**
	 * Cancels whichever VideoDataLoader request carries TAG.
	 */
	final void cancelLoading() {
		VideoDataLoader.cancel(TAG);
	}
	
	/**
	 * needLogin only picks the authentication text when the device reports a connection; with no
	 * connection the no-network text is used and the flag has no effect.
	 */
	void showNetworkError(final boolean needLogin) {
		// The playback check runs on the "cache" thread, so the views change on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!NetworkUtil.getInstance(GBApplication.getInstance()).isConnected()){
					noNetworkText.setText("网络未连接，请检查网络设置");
				}else{
					if(needLogin){
						noNetworkText.setText("网络需要认证，请先去认证");
					}else{
						noNetworkText.setText("网络连接异常，请检查网络设置");
					}
				}
				videoView.pause();
				noNetworkLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if(adState == 4){
			if(!SpotManager.getInstance(this).disMiss()){
	            super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onStop() {
		if(adState == 4){
			SpotManager.getInstance(this).onStop();
		}
		super.onStop();
	}
	/**
	 * A live stream first requests its address through requestCallback; a file goes straight to
	 * initVideoView with currentUrl.
	 */
	private void preparePlay() {
		if(isOnlineLive){
			requestHandle = VideoDataLoader.requestLive(NetworkUtil.getInstance(GBApplication.getInstance()).getRequestParam(), requestCallback, TAG);
		}else{
			initVideoView();
		}
	}
	
	private void initVideoView() {
		videoView = (VideoView) findViewById(R.id.surface_view);
		if (currentUrl == "") {
			// Tell the user to provide a media file URL.
			Toast.makeText(this,"Please edit VideoViewDemo Activity, and set path"+ " variable to your media file URL/path",Toast.LENGTH_LONG).show();
		}else{
			// The controller is built before applyAdConfig because the ad routines register their
			// pause listeners on it. The source label comes from sourceUrls at selectedIndex when
			// that index is in range.
			if(!isOnlineLive){
				mediaController = new MediaController(this, new PlayerControlListener(this), controllerLayout);
				applyAdConfig();
				mediaController.setOnShownListener(new ControllerShownListener(this));
				mediaController.setOnHiddenListener(new ControllerHiddenListener(this));
				if(sourceUrls != null && sourceUrls.length > selectedIndex){
					currentSourceTitle = sourceUrls[selectedIndex];
				}
				mediaController.setSource(currentSourceTitle);
				mediaController.setTitleBarVisibility(View.GONE);
				mediaController.setOnFullscreenListener(new VideoNewTvFullScreenListener(this));
				videoView.setMediaController(mediaController);
			}
			videoView.requestFocus();
			// Listeners are attached before the path is set so that the first info and buffering
			// events of the new file reach this activity.
			videoView.setOnCompletionListener(this);
			videoView.setOnInfoListener(this);
			videoView.setOnBufferingUpdateListener(this);
			videoView.setOnPreparedListener(new VideoPreparedListener(this));
			videoView.setOnErrorListener(new VideoErrorListener(this));
			videoView.setVideoLayout(layoutMode, 0.0f);
			videoView.setVideoPath(currentUrl);
			// Runs after setVideoPath so that the pause applies to the file that just began
			// loading; fullScreen is set afterwards to enable layout switching.
			checkMobileData();
			fullScreen = true;
		}
	}

	private void checkMobileData() {
		// Only when Wi-Fi is not connected and mobile data is: playback pauses, pausedByNetwork is
		// set, and the dialog's two listeners decide whether to continue.
		if (!NetworkUtil.getInstance(GBApplication.getInstance()).isWifiConnected()) {//非wifi下
			if (NetworkUtil.getInstance(GBApplication.getInstance()).isMobileConnected()) {
					videoView.pause();
					pausedByNetwork = true;
					showConfirmDialog("提示","您正在使用2G/3G/4G网络，运营商将收取流量费用，建议您使用WLAN节省流量，是否继续观看？", 
							"我是土豪,继续观看", "取消", new MobileDataContinueListener(this), new MobileDataCancelListener(this), true, null);
			}
		}
	}

	/**
	 * Nothing happens when the ad mode is 3. Each config entry with adPosition 2 sets adState and
	 * starts the matching pause ad; each with adPosition 4 shows the image detail ad, loads a
	 * native ad, or hides the detail slot. Entries without adPosition are skipped, and a later
	 * position-2 entry overwrites adState. Example: one entry {adPosition 2, adState 4} runs
	 * showSpotAd and makes back, stop and destroy forward to SpotManager.
	 */
	private void applyAdConfig() {
		if (ActivityHelper.getInstance().getAdMode() != 3) {
			List<HashMap<String, Object>> adConfigList = ActivityHelper.getInstance().getAdConfigs();
			if (adConfigList != null) {
				for (HashMap<String, Object> map : adConfigList) {
					if (map.containsKey("adPosition") && 2 == (Integer) map.get("adPosition")){
						adState = (Integer) map.get("adState");
						switch(adState){
						case 2:
							showFrontAd(map);
							break;
						case 3:
							showInterstitialAdB();
							break;
						case 4:
							showSpotAd();
							break;
						case 5:
							showInterstitialAdA();
							break;
						default:
							break;
						}
					}
					if (map.containsKey("adPosition") && 4 == (Integer) map.get("adPosition")){
						switch((Integer) map.get("adState")){
						case 2:
							showDetailAd(map);
							break;
						case 3:
							loadBaiduAd();
							break;
						default:
							detailAdLayout.setVisibility(View.GONE);
							view3.setVisibility(View.GONE);
							break;
						}
					}
				}
			}
		}
	}

	private void initPlayerViews() {
		playerLayout = (LinearLayout) findViewById(R.id.mplayer);
		controllerLayout = (LinearLayout) findViewById(R.id.mplayer_controller);
				
		lockButton = (ImageView) findViewById(R.id.video_view_block);
		lockButton.setOnClickListener(new LockClickListener(this));
		brightnessLayout = (LinearLayout) findViewById(R.id.tv_brightness);
		soundLayout = (LinearLayout) findViewById(R.id.tv_sound);
		brightnessBar = (ProgressBar) findViewById(R.id.brightness_bar);
		volumeBar = (ProgressBar) findViewById(R.id.volume_bar);
		noNetworkText = (TextView) findViewById(R.id.no_network_text);
		// A gesture-guide flag of -1 is changed to 0 for file playback; live playback leaves it as
		// it is.
		if(PreferenceUtil.getInstance().getGestureGuideFlag() == -1 && !isOnlineLive){
			PreferenceUtil.getInstance().setGestureGuideFlag(0);
		}
		timeLayout = (LinearLayout) findViewById(R.id.tv_activity_linear);
		timeMaxText = (TextView) findViewById(R.id.tv_time_max_text);
		progressWheel = (ProgressWheel) findViewById(R.id.progressBar);
		progressWheel.startSpinning();
		titlelayout = (RelativeLayout) findViewById(R.id.tv_title_layout);
		backLayout = (LinearLayout) findViewById(R.id.tv_back_layout);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(titleText);
		itemButton = (Button) findViewById(R.id.tv_item_bt);
		showsButton = (Button) findViewById(R.id.tv_shows_bt);
		noNetworkLayout = (LinearLayout) findViewById(R.id.noNetwork);
		noNetworkLayout.setOnClickListener(new NoNetworkClickListener(this));
		timeIcon = (ImageView) findViewById(R.id.tv_time_view);
		timeText = (TextView) findViewById(R.id.tv_time_text);
		adImageView = (ImageView) findViewById(R.id.giwifi_ad_iv);
		closeAdIcon = (ImageView) findViewById(R.id.close_ad_iv);
		adImageView.setOnClickListener(this);
		closeAdIcon.setOnClickListener(this);
		adLayout = (RelativeLayout) findViewById(R.id.ad_rl);
		activityLayout = (RelativeLayout) findViewById(R.id.tv_activity_layout);
		// The source popup is rebuilt only when selectedIndex is in range of both sourceNames and
		// sourceIconIds, so the list reflects the sources loaded since initHandlers.
		if(!isOnlineLive){
			if(sourceNames != null && sourceNames.size() > selectedIndex){
				if(sourceIconIds != null && sourceIconIds.size() > selectedIndex){
					initSourcePopup();
				}
			}
		}
		itemButton.setOnClickListener(this);
		showsButton.setOnClickListener(this);
		// The adapters read episodeNames and currentIndex lazily, so creating them here before the
		// popups exist is enough.
		showsAdapter = new ShowPopAdapter();
		titleAdapter = new ShowTitleAdapter();
		showsAdapter.notifyDataSetChanged();
		titleAdapter.notifyDataSetChanged();
	}

	private void initPlayData() {
		// Resume position from the launching intent; 0 when absent.
		lastPlayTime = getIntent().getLongExtra("lastPlayTime", 0);
		if(isSeries){
			playType = 2;
		}else{
			playType = 1;
		}
		//送周边优先下载文件
		if(productId != -1){
			// Downloaded copies take priority: each file URL that matches a ProductFile URL is
			// replaced with its local path when DownloadFileDao returns a path longer than 5
			// characters, and only the first matching ProductFile is checked. Example: fileUrls[2]
			// equal to a stored URL with a downloaded path becomes that path, while the other
			// entries keep their network URLs.
			List<ProductFile> productFiles = ProductFileDao.getInstance().queryForEq(GBApplication.getInstance(),"productId",productId);
			if(fileUrls != null && fileUrls.size() > 0){
				if(productFiles != null){
					for(int i = 0;i < fileUrls.size();i++){
						for(int j = 0;j < productFiles.size();j++){
							if(fileUrls.get(i).equals(productFiles.get(j).getUrl())){
								String downloadFileUrl = DownloadFileDao.getInstance().getLocalPath(GBApplication.getInstance(), productFiles.get(j).getUrl());
								if(downloadFileUrl != null && downloadFileUrl.length() > 5){
									fileUrls.set(i, downloadFileUrl);
								}
								break;
							}
						}
					}
				}
			}
		}
		switch (playType) {
		// 如果是电视
		case 1:
			if(fileUrls != null && fileUrls.size() > 0){
				currentUrl = fileUrls.get(0);
			}
			break;
		// 如果是电视剧
		case 2:
			// currentNo is 1-based and comes from the intent, with 1 as the default; it is used
			// only when it does not exceed the file count. Example: currentNo 3 with 10 files
			// gives currentIndex 2, currentUrl fileUrls[2] and the title "name : 第3集".
			currentNo = getIntent().getIntExtra("currentNo", 1);
			if(fileUrls != null && fileUrls.size() > 0 && currentNo <= fileUrls.size()){
				currentIndex = currentNo - 1;
				currentUrl = fileUrls.get(currentNo - 1);
				titleText = videoName.getText().toString().concat(" : 第").concat(currentNo + "").concat("集");
			}
			// The strip is highlighted and scrolled only when it has already been built.
			if(episodeViews != null && episodeViews.size() > 0){
				highlightEpisode(currentNo - 1);
				scrollToEpisode(currentNo - 1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the detector consumes the event (a fling that sought, for example), seekState is
		// cleared so the following ACTION_UP does not seek again to the preview position.
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			seekState = -1;
			return true;
		} else if(!fullScreen) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch resets the gesture mode and snapshots the current volume and
			// brightness, which the scroll handler uses as the base for its changes.
			gestureMode = null;
			if (audioManager != null) {
				savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				savedBrightness = BrightnessManager.getInstance().getBrightness();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			brightnessLayout.setVisibility(View.GONE);
			soundLayout.setVisibility(View.GONE);
			if(!isOnlineLive){
				// The preview seek is committed only for a mostly horizontal drag longer than a
				// sixth of the screen width. Example: on a 1080 px wide screen the drag must
				// exceed 180 px either way.
				if (seekState != -1&&(swipeDistance > screenWidth()/6||swipeDistance < screenWidth()/6*-1)&&Math.abs(swipeRatio) < 1.0f) {
					timeLayout.setVisibility(View.GONE);
					videoView.seekTo(seekTarget);
					seekState = -1;
				}
			}
			break;
		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * A focusable popup with a background drawable, so on Android a touch outside it dismisses it;
	 * its rows come from baseAdapter.
	 */
	public void initSourcePopup() {
		sourceView = (ViewGroup) getLayoutInflater().inflate(R.layout.source_video_window,null, false);
		sourcePopup = new PopupWindow(sourceView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sourceListView = (ListView) sourceView.findViewById(R.id.source_lv);
		sourceListView.setAdapter(baseAdapter);
		sourcePopup.setTouchable(true);
		sourcePopup.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * The native ad is requested at 360 x 250 dp converted to pixels. Example: density 3 gives
	 * 1080 x 750 px.
	 */
	public void loadBaiduAd(){
		BaiduNative baiduNative = new BaiduNative(this, "YOUR_BAIDU_NATIVE_AD_ID", new DetailNativeAdListener(this));
		RequestParameters requestParameters = new RequestParameters.Builder().setWidth((int)(360.0F * getResources().getDisplayMetrics().density))
				.setHeight((int)(250.0F * getResources().getDisplayMetrics().density)).downloadAppConfirmPolicy(1).build();
		baiduNative.makeRequest(requestParameters);
	}
	/**
	 * Each array is {producer code, definition code, URL}; the codes must parse as integers or
	 * parseInt throws NumberFormatException. A source's name, URL and icon land at the same index,
	 * so the two lists stay parallel to sourceUrls when they start empty.
	 */
	protected void loadSources(ArrayList<String[]> sourceLists2) {
		sourceUrls = new String[sourceLists2.size()];
		for(int i = 0;i < sourceLists2.size();i++){
			int producerInfo = Integer.parseInt(sourceLists2.get(i)[0]);
			int typeInfo = Integer.parseInt(sourceLists2.get(i)[1]);
			String urlInfo= sourceLists2.get(i)[2];
			sourceNames.add(AppConstants.getChannelName(producerInfo) + " " + AppConstants.getDefinitionName(typeInfo));
			sourceUrls[i] = urlInfo;
			sourceIconIds.add(AppConstants.getSourceIcon(producerInfo));
		}
	}

	private void resetState(){
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// At most one of the two checks can fire, because the configuration is not both landscape
		// and portrait; a rotation from landscape to portrait sets gravityState from 1 to 0, and
		// the reverse sets it to 1.
		if(gravityState == 0 && isLandscape()){
			gravityState = 1;
		}
		if(gravityState == 1 && isPortrait()){
			gravityState = 0;
		}
		refreshLayout();
	}
	/**
	 * Does nothing before playback is set up. Otherwise it captures the portrait player size
	 * first, so the portrait layout can be restored later.
	 */
	private void refreshLayout(){
		if(!fullScreen){
			return;
		}
		saveLayoutSize();
		if(gravityState == 1){
			applyLandscapeLayout();
		}else if(gravityState == 0){
			applyPortraitLayout();
		}
	}
	private void setFullscreen(boolean on){
		if (on) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes(); 
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
			getWindow().setAttributes(attrs); 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else { 
			WindowManager.LayoutParams attrs = getWindow().getAttributes(); 
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			getWindow().setAttributes(attrs); 
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} 
	}
	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private boolean isPortrait() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	public void onClick(View v) {
		// Clicks from the ad image, close icon, source buttons, back, episode buttons, favorites,
		// info tabs, episode selector, name row and detail ad all arrive here, keyed by view id.
		switch(v.getId()){
		case R.id.giwifi_ad_iv:
			onAdClick();
			break;
		case R.id.close_ad_iv:
			hideFrontAd();
			break;
		case R.id.source_layout:
			if(sourcePopup.isShowing()){
				sourcePopup.dismiss();
			}else{
				sourcePopup.showAtLocation(activityLayout, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			break;
		case R.id.tv_back_layout:
			// In landscape, back returns to portrait instead of closing the page.
			if(gravityState == 1){
				setPortrait();
			}else{
				finish();
			}
			break;
		case R.id.tv_shows_bt:
			if(videoType.equals("010101")){
				openTvShows();
			}else if(videoType.equals("010103")){
				openTvItems();
			}
			break;
		case R.id.tv_item_bt:
			openTvItems();
			break;
		case R.id.video_source_layout:
			selectSource(v);
			break;
		case R.id.attention_layout:
			FavoriteUtil.recordAttention(getApplicationContext(), videoType, videoName.getText().toString());
			toggleAttention();
			break;
		case R.id.url_layout:
			if(sourcePopup.isShowing()){
				sourcePopup.dismiss();
			}else{
				sourcePopup.showAtLocation(videoTvLayout, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			break;
		case R.id.brief_tv:
			// The tab cases store the page number in playType and move the pager to that page.
			playType = 0;
			viewPager.setCurrentItem(playType);
			break;
		case R.id.tv:
			playType = 1;
			viewPager.setCurrentItem(playType);
			break;
		case R.id.recommend_tv:
			playType = 2;
			viewPager.setCurrentItem(playType);
			break;
		case R.id.select_video:
			if(videoType.equals("010103")){
				showPopup(3);
				// The selection inside the new popup is set 5 ms later, after the popup has been
				// shown.
				new Handler().postDelayed(new ShowListSelectionTask(this), 5);
			}else{
				showPopup(2);
				new Handler().postDelayed(new ShowsGridSelectionTask(this), 5);
			}
			break;
		case R.id.name_layout:
				showPopup(1);
			break;
		case R.id.rlTemplate3:
				onDetailAdClick();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Removing uses the attentionFile kept from the last add. Adding builds a new entry from
	 * video, including the cached icon as bytes, and keeps it for a later removal; when video is
	 * null, the previously kept entry is added again.
	 */
	private void toggleAttention() {
		if (attentionOn) {
			showProgressDialog("正在取消关注请稍等…");
			AttentionManager.getInstance().remove(GBApplication.getInstance(), attentionFile);
			dismissProgressDialog();
			attentionIcon.setImageResource(R.drawable.attention_no);
			attentionOn = false;
		} else {
			AttentionFile attentionFile = new AttentionFile();
			if(video != null){
				attentionFile.setTitle(video.getTitle());
				attentionFile.setTags(video.getTags());
				attentionFile.setSid(video.getSid());
				attentionFile.setProductType("01");
				attentionFile.setId(video.getId());
				attentionFile.setFileTotalSize(video.getFileTotalSize());
				attentionFile.setDownloadCount(video.getDownloadCount());
				attentionFile.setCacheIcon(BitmapUtil.toBytes(cacheIcon));
				this.attentionFile = attentionFile;
			}
			AttentionManager.getInstance().add(GBApplication.getInstance(), this.attentionFile);
			attentionIcon.setImageResource(R.drawable.attention_yes);
			attentionOn = true;
		}
	}
	
	/**
	 * sourceType 1 opens the advertised product, 2 opens the web address when it is not empty, and
	 * any other value closes the front ad.
	 */
	private void onAdClick() {
		switch (frontAdSourceType) {
		case 1:
			openFrontProduct();
			break;
		case 2:
			if (!StringUtil.isEmpty(frontAdWebUrl)) {
				FavoriteUtil.recordAdClick(GBApplication.getInstance(), "插屏广告");
				openWebView(frontAdWebUrl, "");
			}
			break;
		default:
			hideFrontAd();
			break;
		}
	}
	/**
	 * Same dispatch as onAdClick for the detail ad, but any other sourceType does nothing.
	 */
	private void onDetailAdClick() {
		switch (detailAdSourceType) {
		case 1:
			openDetailProduct();
			break;
		case 2:
			if (!StringUtil.isEmpty(detailAdWebUrl)) {
				openWebView(detailAdWebUrl, "");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * detailAdProductType must have been set by showDetailAd(map), since every branch calls equals
	 * on it. Types "03" and "05" pass detailAdProductId to the opened activity; "06" and "07" open
	 * theirs without extras.
	 */
	private void openDetailProduct() {
		if (detailAdProductType.equals("03")) {
			Intent intent = new Intent(GBApplication.getInstance(), AppActivity.class);
			intent.putExtra("productId", detailAdProductId);
			startActivity(intent);
		} else if (detailAdProductType.equals("05")) {
			Intent intent = new Intent(GBApplication.getInstance(), GameActivity.class);
			intent.putExtra("productId", detailAdProductId);
			startActivity(intent);
		} else if (detailAdProductType.equals("06")) {
			startActivity(new Intent(GBApplication.getInstance(),LiveActivity.class));
		} else if (detailAdProductType.equals("07")) {
			startActivity(new Intent(GBApplication.getInstance(),NewsActivity.class));
		} else if (detailAdProductType.equals("07")) {//积分墙
			openAttention();
		}
	}
	/**
	 * Same mapping as openDetailProduct for the front ad; an unmatched type closes the overlay
	 * instead.
	 */
	private void openFrontProduct() {
		if (frontAdProductType.equals("03")) {
			Intent intent = new Intent(GBApplication.getInstance(), AppActivity.class);
			intent.putExtra("productId", frontAdProductId);
			startActivity(intent);
		} else if (frontAdProductType.equals("05")) {
			Intent intent = new Intent(GBApplication.getInstance(), GameActivity.class);
			intent.putExtra("productId", frontAdProductId);
			startActivity(intent);
		} else if (frontAdProductType.equals("06")) {
			startActivity(new Intent(GBApplication.getInstance(),LiveActivity.class));
		} else if (frontAdProductType.equals("07")) {
			startActivity(new Intent(GBApplication.getInstance(),NewsActivity.class));
		} else if (frontAdProductType.equals("07")) {//积分墙
			openAttention();
		}else {
			hideFrontAd();
		}
	}
	
	/**
	 * Opens the offers wall; OffersWallCloseListener is told when it closes.
	 */
	private void openAttention() {
		OffersManager.getInstance(this).showOffersWall(new OffersWallCloseListener(this));
	}
	
	/**
	 * The row's tag holds its source index. sourceCheckBox must point at the currently checked
	 * row, so it can be unchecked before the new row is checked. The new source is shown through
	 * mediaController.setSource; the playing path stays currentUrl. The popup closes either way.
	 */
	private void selectSource(View v) {
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.video_cb);
		if(!checkBox.isChecked()){
			sourceCheckBox.setChecked(false);
			selectedIndex = (Integer) v.getTag();
			checkBox.setChecked(true);
			String name = sourceNames.get(selectedIndex);
			currentSourceTitle = sourceUrls[selectedIndex];
			int iconId = sourceIconIds.get(selectedIndex);
			urlIcon.setImageResource(iconId);
			sourceCheckBox = checkBox;
			baseAdapter.notifyDataSetChanged();
			mediaController.setSource(currentSourceTitle);
		}
		if(sourcePopup.isShowing()){
			sourcePopup.dismiss();
		}
	}

	/**
	 * Toggles the episode title list below the episode button, one third of the display wide.
	 * Dismissing discards the popup, so the next call builds a new one; titleListView keeps the
	 * list from the last build, and its click listener is set again on each call.
	 */
	private void openTvItems() {
		if(tvItemsPopup == null){
			View view = LayoutInflater.from(this).inflate(R.layout.tv_items_pop, null);
			titleListView = (ListView) view.findViewById(R.id.tv_items_lv);
			titleListView.setAdapter(titleAdapter);
			tvItemsPopup = new PopupWindow(view, this.getWindowManager().getDefaultDisplay().getWidth() / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			tvItemsPopup.setTouchable(true);
			tvItemsPopup.setBackgroundDrawable(new BitmapDrawable());
			tvItemsPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			tvItemsPopup.setAnimationStyle(R.style.popWindow_animation);
			tvItemsPopup.showAsDropDown(showsButton,0,0);
			tvItemsPopup.update();
		}else if(tvItemsPopup.isShowing()){
			tvItemsPopup.dismiss();
			tvItemsPopup = null;
		}else{
			tvItemsPopup.showAsDropDown(showsButton,0,0);
		}
		titleListView.setOnItemClickListener(new TitleItemClickListener(this));
	}
	/**
	 * index is 0-based, and currentNo becomes index + 1. lastPlayTime is reset so the new episode
	 * does not start at the old position. When episodeData holds per-episode sources, the one at
	 * selectedIndex is kept unless the episode lacks it or its URL is empty.
	 */
	void playEpisode(int index){
		String newUrl = currentUrl = fileUrls.get(index);
		currentNo = index + 1;
		titleText = videoName.getText().toString().concat(" : 第").concat(currentNo + "").concat("集");
		titleView.setText(titleText);
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.setText("请稍等");
		progressWheel.setProgress(0);
		lastPlayTime = 0;
		currentIndex = index;
		videoView.setVideoPath(newUrl);
		if(episodeData != null){
			// Each element has the loadSources layout, a list of {producer code, definition code,
			// URL} arrays, so element 2 of the chosen array is its URL.
			ArrayList sourceLists = (ArrayList) episodeData[index];
			if(sourceLists != null && sourceLists.size() > selectedIndex && ((String[]) sourceLists.get(selectedIndex))[2].length() > 0){
				currentSourceTitle = ((String[]) sourceLists.get(selectedIndex))[2];
				mediaController.setSource(currentSourceTitle);
			}
		}
	}

	/**
	 * Per-episode source lists, indexed like fileUrls; playEpisode ignores it while it is null.
	 */
	Object[] episodeData;

	/**
	 * Toggles the episode grid below the episode button in the same way as openTvItems. Showing an
	 * existing popup again also resets the system UI to visible.
	 */
	private void openTvShows() {
		if (showsPopup == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.tv_shows_pop,null);
			view.setOnClickListener(new ShowsPopClickListener(this));
			((GridView) view.findViewById(R.id.tv_shows_gv)).setAdapter(showsAdapter);
			showsPopup = new PopupWindow(view, this.getWindowManager().getDefaultDisplay().getWidth() / 3, ViewGroup.LayoutParams.WRAP_CONTENT,true);

			showsPopup.setTouchable(true);
			showsPopup.setBackgroundDrawable(new BitmapDrawable());
			showsPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			showsPopup.setAnimationStyle(R.style.popWindow_animation);
			showsPopup.showAsDropDown(showsButton,0,0);
			showsPopup.update();
		} else if (showsPopup.isShowing()) {
			showsPopup.dismiss();
			showsPopup = null;
		} else {
			showsPopup.showAsDropDown(showsButton,0,0);
			getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// What code 700 hides the loading wheel and the seek overlay.
		case 700:
			// 隐藏视频加载动画
			progressWheel.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			if(isPlayingNow()){
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// Buffering only pauses and shows the wheel when the video was playing, so a user
			// pause is not affected.
			if (videoView.isPlaying()) {
				// 显示视频加载动画
				playbackFinished = false;
				videoView.pause();
				if (mediaController != null) {
					mediaController.hide();
				}
				progressWheel.setVisibility(View.VISIBLE);
				progressWheel.setText("请稍等");
				progressWheel.setProgress(0);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// 隐藏视频加载动画
			if(!pausedByNetwork){
				videoView.start();
			}
			progressWheel.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			break;
		// 网络下载速度
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// extra carries the download rate, shown as the wheel's text; the wheel and the seek
			// overlay disappear once the video is playing again.
			progressWheel.setText(extra + "KB/s");
			if(videoView.isPlaying()){
				progressWheel.setVisibility(View.GONE);
				timeLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		// Returns true for every code, including ones this switch ignores.
		return true;
	}
	
	private boolean isPlayingNow(){
		return videoView != null && videoView.isPlaying();
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		progressWheel.setProgress(percent);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(videoView != null){
			// Dropping the saved position makes a replay of this file start from the beginning.
			positionMap.remove(currentUrl);
		}
		switch (playType) {
		case 1:
			playbackFinished = true;
			if(gravityState == 1){
				setPortrait();
			}
			break;
		case 2:
			// Finds the finished episode's index in episodeNos by its number. If it is the last
			// one, or has no next file, playback is marked finished and landscape returns to
			// portrait. Otherwise the watched time is reported and episode i + 1 starts from 0.
			// Example: episodeNos {"1","2","3"} with currentNo 2 gives i = 1 and plays fileUrls[2]
			// as episode 3; with currentNo 3, i + 1 = 3 ends the series. A currentNo not in the
			// list does nothing.
			for (int i = 0; i < episodeNos.length; i++) {
				if (currentNo == Integer.parseInt(episodeNos[i])) {
					if ((i + 1) >= episodeNos.length || (i + 1) >= fileUrls.size()) {
						playbackFinished = true;
						if(gravityState == 1){
							setPortrait();
						}
						break;
					}
					adjustTimeB = (int) videoView.getDuration();
					FavoriteUtil.recordPlayTime(getApplicationContext(), videoType,titleText, adjustTimeB - adjustTimeA);
					adjustTimeA = 0;
					currentUrl = fileUrls.get(i + 1);
					currentIndex = i + 1;
					lastPlayTime = 0;
					videoView.setVideoPath(currentUrl);
					currentNo = Integer.parseInt(episodeNos[i + 1]);
					titleText = videoName.getText().toString().concat(" : 第").concat(currentNo + "").concat("集");
					titleView.setText(titleText);
					showsAdapter.notifyDataSetChanged();
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Skipped when ads are disabled. Loads the spot ads with orientation 1 and the advance
	 * animation, and hands SpotPauseAdListener to the controller, which calls it on pause.
	 */
	private void showSpotAd() {
		if(!adDisabled){
			SpotManager.getInstance(this).loadSpotAds();
			SpotManager.getInstance(this).setSpotOrientation(1);
	        SpotManager.getInstance(this).setAnimationType(SpotManager.ANIM_ADVANCE);
	        mediaController.setOnPauseADListener(new SpotPauseAdListener(this));
		}
	}
	/**
	 * Runs only the first time, while frontAdImageUrl is empty and the entry has a localImgUrl.
	 * The optional fields are copied when present, and the image is loaded into the overlay with
	 * FrontAdLoadingListener.
	 */
	private void showFrontAd(HashMap map) {
		if(StringUtil.isEmpty(frontAdImageUrl) && map.containsKey("localImgUrl")){
			frontAdImageUrl = (String) map.get("localImgUrl");
			if (map.containsKey("localWebUrl")) {
				frontAdWebUrl = (String) map.get("localWebUrl");
			}
			if (map.containsKey("sourceType")) {
				frontAdSourceType = (Integer) map.get("sourceType");
			}
			if (map.containsKey("productId")) {
				frontAdProductId = (Integer) map.get("productId");
			}
			if (map.containsKey("productType")) {
				frontAdProductType = (String) map.get("productType");
			}
			ImageLoader.getInstance().displayImage(frontAdImageUrl, adImageView, new FrontAdLoadingListener(this));
	        mediaController.setOnPauseADListener(new FrontPauseAdListener(this));
		}
	}
	/**
	 * 显示广告索引
	 * @param map
	 */
	private void showDetailAd(HashMap map) {
		// Loads once, like showFrontAd, but into the detail slot's icon with
		// DetailAdLoadingListener; onDetailAdClick later uses the fields copied here.
		if(StringUtil.isEmpty(detailAdImageUrl) && map.containsKey("localImgUrl")){
			detailAdImageUrl = (String) map.get("localImgUrl");
			if (map.containsKey("localWebUrl")) {
				detailAdWebUrl = (String) map.get("localWebUrl");
			}
			if (map.containsKey("sourceType")) {
				detailAdSourceType = (Integer) map.get("sourceType");
			}
			if (map.containsKey("productId")) {
				detailAdProductId = (Integer) map.get("productId");
			}
			if (map.containsKey("productType")) {
				detailAdProductType = (String) map.get("productType");
			}
			ImageLoader.getInstance().displayImage(detailAdImageUrl, iconImage3, new DetailAdLoadingListener(this));
		}
	}
	/**
	 * Shows the detail ad area with the image template and hides the template that hosts the
	 * native ad's WebView.
	 */
	final void showDetailAd() {
		//显示广告
		detailAdLayout.setVisibility(View.VISIBLE);
		view3.setVisibility(View.VISIBLE);
		rlTemplate3Layout.setVisibility(View.VISIBLE);
		rlTemplate2Layout.setVisibility(View.GONE);
	}
	/**
	 * Shows the overlay with its image and close icon only after adShown is set.
	 */
	final void showAdLayout(){
		if(adShown){ 
			adLayout.setVisibility(View.VISIBLE);
			adImageView.setVisibility(View.VISIBLE);
			closeAdIcon.setVisibility(View.VISIBLE);
			adLayout.setBackgroundColor(getResources().getColor(R.color.grid_state_focused));
		}
	}

	/**
	 * INVISIBLE keeps the overlay's space in the layout; the back key and the close icon both call
	 * this.
	 */
	final void hideFrontAd(){
		adLayout.setVisibility(View.INVISIBLE);
		adLayout.setBackgroundColor(getResources().getColor(R.color.grey_1));
	}

	/**
	 * The interstitial is created once and reused; only the listeners are set again on each call.
	 */
	private void showInterstitialAdA() {
		if(!adDisabled){
			if (interstitialAD == null){
				interstitialAD = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID");
			}
			interstitialAD.setADListener(new GdtInterstitialListener(this));
			mediaController.setOnPauseADListener(new GdtPauseAdListener(this));
		}
	}
	/**
	 * A new interstitial is created and loaded on each call, for a video pause slot of 700 x 700.
	 */
	private void showInterstitialAdB(){
		if(!adDisabled){
			interstitialAd = new InterstitialAd(this, AdSize.InterstitialForVideoPausePlay, "YOUR_BAIDU_INTERSTITIAL_AD_ID");
			interstitialAd.setListener(new BaiduInterstitialListener(this));
			interstitialAd.loadAdForVideoApp(700, 700);
			mediaController.setOnPauseADListener(new BaiduPauseAdListener(this));
		}
	}
	/**
	 * Shows the overlay background without the image and close icon.
	 */
	final void showAdImage(){
		adLayout.setVisibility(View.VISIBLE);
		adImageView.setVisibility(View.GONE); 
		closeAdIcon.setVisibility(View.GONE);
		adLayout.setBackgroundColor(getResources().getColor(R.color.grid_state_focused));
	}
	
	/**
	 * Uses getRealMetrics by reflection, so the width includes system bars; if the call fails, 0
	 * is returned.
	 */
	private int displayWidth(){
		int width = 0;
		   Display display=getWindowManager().getDefaultDisplay();
		   DisplayMetrics dm = new DisplayMetrics();
		try {
		    Method method=Class.forName("android.view.Display").getMethod("getRealMetrics",DisplayMetrics.class);
		    method.invoke(display, dm);
		    width=dm.widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return width;
		}
	/**
	 * App area width from getMetrics, which can be smaller than displayWidth while system bars are
	 * shown.
	 */
	private int screenWidth(){
		   DisplayMetrics dm = new DisplayMetrics();
		   getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private int fullHeight(){
		   DisplayMetrics dm = new DisplayMetrics();
		   getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	@SuppressLint("NewApi")
	final void toggleOrientation(){
		saveLayoutSize();
		if(gravityState == 1){
			screenLocked = false;
			setPortrait();
		}else{
			orientationPending = true;
			setLandscape();
		}
	}

	/**
	 * Only the first call records the size; later calls keep it, so this must first run while the
	 * portrait layout is applied.
	 */
	private void saveLayoutSize() {
		if(firstLayoutPending){
			playerSize[0] = playerLayout.getWidth();
			playerSize[1] = playerLayout.getHeight();
			firstLayoutPending = false;
		}
	}

	private void setFullscreenMode(boolean on){
		if (on) {
			WindowManager.LayoutParams attrs = getWindow().getAttributes(); 
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; 
			getWindow().setAttributes(attrs); 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else { 
			WindowManager.LayoutParams attrs = getWindow().getAttributes(); 
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			getWindow().setAttributes(attrs); 
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} 
	}
	/**
	 * Hides the status and navigation bars (immersive on KitKat and later), sizes the player to
	 * the real display width by the app height, hides the rest of the page, shows the title bar
	 * and lock button with the icon matching screenLocked, and closes any info or episode popup.
	 */
	private void applyLandscapeLayout() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide status bar
		} else {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
		}
		int width = displayWidth();
		int height = fullHeight();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerLayout.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		playerLayout.setLayoutParams(layoutParams);
		exceptPlayer.setVisibility(View.GONE);
		videoView.setVideoLayout(0.0F, width, height);
		mediaController.setTitleBarVisibility(View.VISIBLE);
		if(screenLocked){
			lockButton.setImageDrawable(getResources().getDrawable(R.drawable.video_view_locked));
		}else{
			lockButton.setImageDrawable(getResources().getDrawable(R.drawable.video_view_unlocked));
		}
		lockButton.setVisibility(View.VISIBLE);
		// For the two episode types, the episode button is also shown in landscape.
		if(videoType.equals("010101") || videoType.equals("010103")){
			lockButton.setVisibility(View.VISIBLE);
			showsButton.setVisibility(View.VISIBLE);
		}
		if (mainPopup != null && mainPopup.isShowing()) {
			mainPopup.dismiss();
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	private void applyPortraitLayout() {
		// Clearing orientationPending lets the sensor request landscape again at the next sideways
		// tilt.
		orientationPending = false;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerLayout.getLayoutParams();
		layoutParams.width = playerSize[0];
		layoutParams.height = 0;
		playerLayout.setLayoutParams(layoutParams);
		exceptPlayer.setVisibility(View.VISIBLE);
		// The video surface goes back to the size saved before the first landscape switch.
		videoView.setVideoLayout(0.0F, playerSize[0], playerSize[1]);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_VISIBLE);
		mediaController.setTitleBarVisibility(View.GONE);
		
		lockButton.setVisibility(View.GONE);
		showsButton.setVisibility(View.GONE);
		lockButton.setImageDrawable(getResources().getDrawable(R.drawable.video_view_unlocked));
		// The strip becomes visible again, so the current episode is highlighted and scrolled into
		// view.
		if(videoType.equals("010101") || videoType.equals("010103")){
			selectEpisode(currentIndex);
		}
		setFullscreenMode(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// The position is stored only after playback has been set up.
		if(videoView != null && fullScreen){
			outState.putInt("currentPosition", (int) videoView.getCurrentPosition());
			Log.i("MELMEVEX", "onSaveInstanceState");
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		Log.i("MELMEVEX", "onRestoreInstanceState");
	}
	@Override
	public void onResume() {
		// Polling restarts first. Playback is restored only when the video is not already playing
		// and the mobile-data dialog has not paused it.
		resumePlayback();
		if(videoView != null && !videoView.isPlaying() && !pausedByNetwork){
			videoView.resume();
			if (isOnlineLive) {
				videoView.start();
			}else{
				long lastPlayPosition = getIntent().getLongExtra("lastPlayTime", 0);
				// The position saved in positionMap for this URL wins over the intent's
				// lastPlayTime; with neither, the file plays from the start.
				if(positionMap.get(currentUrl) != null){
					videoView.seekTo(positionMap.get(currentUrl));
				} else if(lastPlayPosition != 0){
					videoView.seekTo(lastPlayPosition);
				}
				// Starts a new watch-time window at the position reached at the last report.
				adjustTimeA = adjustTimeB;
				videoView.start();
			}
			// The wheel stays visible until info 700, BUFFERING_END or the rate update hides it.
			progressWheel.setVisibility(View.VISIBLE);
			progressWheel.setText("请稍等");
			progressWheel.setProgress(0);
		}
		super.onResume();
	}

	private void resumePlayback() {
			recordEnabled = true;
			scheduleProgressCheck();
	}

	@Override
	protected void onPause() {
		// Pauses playback and reports watch time. An unfinished file saves its position in
		// lastPlayTime and positionMap and reports time since adjustTimeA under the episode title;
		// live playback reports its current position; a finished file reports its full duration,
		// using the plain title for episode 1.
		super.onPause();
		FavoriteUtil.recordPause(getApplicationContext(), videoType, videoName.getText().toString());
		if (videoView != null) {
			if(videoView.isPlaying()){
				videoView.pause();
			}
			if(!isOnlineLive&&!playbackFinished){
				long currentPosition = videoView.getCurrentPosition();
				lastPlayTime = currentPosition;
				positionMap.put(currentUrl, currentPosition);
				adjustTimeB = (int) currentPosition;
				FavoriteUtil.recordPlayTime(getApplicationContext(), videoType, videoName.getText().toString().concat(" : 第").concat(currentNo + "").concat("集"),adjustTimeB - adjustTimeA);
			}else if(isOnlineLive) {
				adjustTimeB = (int) videoView.getCurrentPosition();
				FavoriteUtil.recordPlayTime(getApplicationContext(), videoType, videoName.getText().toString(),adjustTimeB - adjustTimeA);
			}else{
				adjustTimeB = (int) videoView.getDuration();
				if(currentNo == 1){
					FavoriteUtil.recordPlayTime(getApplicationContext(), videoType, videoName.getText().toString(),adjustTimeB - adjustTimeA);
					return;
				}
				FavoriteUtil.recordPlayTime(getApplicationContext(), videoType, videoName.getText().toString().concat(" : 第").concat(currentNo + "").concat("集"),adjustTimeB - adjustTimeA);
			}
		}
		// Clearing recordEnabled keeps the next poll from queuing another one.
		markPaused();
	}
	
	private void markPaused() {
		recordEnabled = false;
	}
	
	@Override
	protected void onDestroy() {
		// History is saved only after playback has been set up.
		if(fullScreen){
			saveHistory();
		}
		// Quitting the looper ends the "cache" thread; its pending poll and check messages do not
		// run.
		playbackHandler.getLooper().quit();
		if(adState == 4){
			SpotManager.getInstance(this).onDestroy();
		}
		sensorManager.unregisterListener(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a key press is intercepted; it closes the front ad overlay,
		// then an info or episode popup, then leaves landscape, before the normal back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(adLayout != null && adLayout.getVisibility() == View.VISIBLE){
				hideFrontAd();
				return true;
			}
			if (mainPopup != null && mainPopup.isShowing()) {
				mainPopup.dismiss();
				return true;
			}
			if(gravityState == 1){
				setPortrait();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void saveHistory() {
		// With no recorded position, no history row is written or updated.
		if(lastPlayTime == 0){
			return;
		}
		/******** 存送周边观看历史 *********/
		long currentTime = System.currentTimeMillis();
		playHistory.setCreateTime(currentTime);
		playHistory.setTitle(videoName.getText().toString());
		playHistory.setProductId(productId);
		playHistory.setLastPlayTime(lastPlayTime);
		if(sourceIconIds != null && sourceIconIds.size() > 0){
			// Each icon id takes four bytes, high byte first.
			byte[] sourceInfo = new byte[sourceIconIds.size() * 4];
			for(int j = 0;j < sourceIconIds.size();j++){
				System.arraycopy(ByteUtil.intToBytes(sourceIconIds.get(j)), 0, sourceInfo, j * 4, 4);
			}
			playHistory.setSourceIconIds(sourceInfo);
		}
		playHistory.setCurrentNo(currentNo);
		playHistory.setType(playType);
		// Lists are stored as strings with "!" after every item. Example: source names {"A","B"}
		// become "A!B!".
		StringBuffer sBuffer = new StringBuffer();
		if (sourceUrls != null && sourceUrls.length > 0) {
			for(int j = 0;j< sourceUrls.length;j++){
				sBuffer.append(sourceUrls[j]);
				sBuffer.append("!");
			}
			playHistory.setSourceUrls((sBuffer.toString()));
		}
		StringBuffer sBuffer2 = new StringBuffer();
		if (sourceNames != null && sourceNames.size() > 0) {
			for(int j = 0;j< sourceNames.size();j++){
				sBuffer2.append(sourceNames.get(j));
				sBuffer2.append("!");
			}
			playHistory.setSourceTitles(sBuffer2.toString());
		}
		playHistory.setLastPosition(selectedIndex);
		playHistory.setVideoType(videoType);
		StringBuffer sBuffer4 = new StringBuffer();
		if (episodeNames != null && episodeNames.size() > 0) {
			for(int j = 0;j < episodeNames.size();j++){
				sBuffer4.append(episodeNames.get(j));
				sBuffer4.append("!");
			}
			playHistory.setTotalNos(sBuffer4.toString());
		}
		StringBuffer sBuffer5 = new StringBuffer();
		if (fileUrls != null && fileUrls.size() > 0) {
			for(int j = 0;j < fileUrls.size();j++){
				sBuffer5.append(fileUrls.get(j));
				sBuffer5.append("!");
			}
			playHistory.setTempFileUrls(sBuffer5.toString());
		}
		try {
			// Rows are matched by productId and title. A new row stores every field set above; an
			// existing row only updates lastPlayTime, TempFileUrls, currentNo and createTime.
			List<PlayHistory> list = DatabaseManager.getInstance().getPlayHistoryQueryBuilder(this).where().eq("productId", productId).and().eq("title", videoName.getText().toString()).query();
			if(list.isEmpty()){
				if(DatabaseManager.getInstance().insertPlayHistory(GBApplication.getInstance(), playHistory) == -1){
				}
			}else{
				// title comes from the server, so values are bound instead of concatenated
				DatabaseHelper.getHelper(this).getDao(PlayHistory.class).updateRaw("UPDATE PlayHistory  SET lastPlayTime=?,TempFileUrls=?,currentNo=?,createTime=? WHERE productId=? AND title=?",
						String.valueOf(lastPlayTime), sBuffer5.toString(), String.valueOf(currentNo), String.valueOf(currentTime), String.valueOf(productId), videoName.getText().toString());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rows of the episode title popup: titles when episodeTitles is non-empty, names otherwise,
	 * with the currentIndex row highlighted and selected.
	 */
	class ShowTitleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return episodeNames.size();
		}

		/**
		 * Writes the static currentIndex, so the other adapters highlight the same episode.
		 */
		public void setCurrent(int index){
			currentIndex = index;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.tv_shows_item_lv, parent, false);
			TextView textView = (TextView) view.findViewById(R.id.tv_lv_item);

		 	if (episodeTitles.size() > 0) {
		 		textView.setText(episodeTitles.get(position));
			} else {
				textView.setText(episodeNames.get(position));
			}
		 	if(currentIndex == position ){
		 		textView.setTextColor(getResources().getColor(R.color.blue_7));
		 		textView.setBackgroundResource(R.color.grey_31);
		 		textView.setSelected(true);
		 		textView.setFocusable(true);
		 	}
			return view;
		}
	}

	/**
	 * Cells of the episode grid popup, one per episode name; ShowPopItemClickListener receives the
	 * cell's position on click.
	 */
	class ShowPopAdapter extends BaseAdapter {

	    @Override
	    public int getCount() {
	        return episodeNames.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return position;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	String shows = episodeNames.get(position);
	        View view = getLayoutInflater().inflate(
					R.layout.tv_shows_pop_item, parent, false);
	        TextView textView = (TextView) view.findViewById(R.id.shows_pop_item_tv);
        	textView.setText(shows);
	        if(currentIndex == position ){
	        	textView.setTextColor(getResources().getColor(R.color.blue_7));
		 		textView.setBackgroundResource(R.color.grey_31);
	        }
	        textView.setOnClickListener(new ShowPopItemClickListener(this, position));
	        return view;
	    }
	}

	/**
	 * Recommendation cells; the poster is loaded only when its URL is longer than 5 characters, so
	 * the cell keeps the layout's image otherwise.
	 */
	public class RecommendAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return recommendVideos.size();
		}

		@Override
		public Object getItem(int position) {
			return recommendVideos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Video video = recommendVideos.get(position);
			View view = getLayoutInflater().inflate(R.layout.recommend_shows_item, parent, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.recommend_shows_iv);
			TextView textView = (TextView) view.findViewById(R.id.recommend_shows_tv);
			textView.setText(video.getTitle());
			if(video.getImageUrl() != null && video.getImageUrl().length() > 5){
				ImageLoader.getInstance().displayImage(video.getImageUrl(), imageView, GBApplication.getInstance().imageOptions);
			}
			return view;
		}
	}

	/**
	 * Episode names here must parse as integers. Values below 10 get a leading zero, e.g. "7" is
	 * shown as "07", and the currentIndex button is highlighted.
	 */
	public class EpisodeButtonAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return episodeNames.size();
		}

		@Override
		public Object getItem(int position) {
			return episodeNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String name = episodeNames.get(position);

			View view = getLayoutInflater().inflate(
					R.layout.tv_shows_item, parent, false);
			Button button = (Button) view.findViewById(R.id.shows_item_bt);
			if(Integer.parseInt(name) < 10){
				button.setText("0" + name);
			}else {
				button.setText(name);
			}
			if(currentIndex == position ){
				button.setTextColor(getResources().getColor(R.color.blue_7));
				button.setBackgroundResource(R.color.grey_31);
	        }
			button.setOnClickListener(new EpisodeButtonClickListener(this, position));
			return view;
		}
	}

	/**
	 * Rows of the list popup used for "010103", with the same title rule and highlight as
	 * ShowTitleAdapter.
	 */
	public class ShowListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return episodeNames.size();
		}

		public void setCurrent(int index){
			currentIndex = index;
		}

		@Override
		public Object getItem(int position) {
			return episodeNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.tv_show_item_lv, parent, false);
			TextView textView = (TextView) view.findViewById(R.id.tv_lv_item);

		 	if (episodeTitles.size() > 0) {
		 		textView.setText(episodeTitles.get(position));
			} else {
				textView.setText(episodeNames.get(position));
			}
		 	if(currentIndex == position ){
		 		textView.setTextColor(getResources().getColor(R.color.blue_7));
		 		textView.setBackgroundResource(R.color.grey_31);
		 		textView.setSelected(true);
		 		textView.setFocusable(true);
		 	}
			return view;
		}
	}

	/**
	 * A tap toggles the controller and double taps are consumed. Vertical drags change brightness
	 * on the left half and volume on the right half; horizontal drags preview a seek that
	 * onTouchEvent commits, and horizontal flings seek immediately.
	 */
	private class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mediaController != null) {
				if (mediaController.isShowing()) {
					mediaController.hide();
				} else {
					mediaController.show();
				}
			}
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
			if (videoView == null || e1 == null || e2 == null) {
				return true;
			}
			float x1 = e1.getX(), x2 = e2.getX();
			float evX = x2 - x1;
			float x3 = e1.getY(), x4 = e2.getY();
			float evY = x4 - x3;
			long duration = videoView.getCurrentPosition(), totalDuration = videoView.getDuration();
			int evx = screenWidth()/ 2;

			swipeDistance = evX;
			// Float division: when evX is 0 the ratio is infinite (or NaN for no movement), which
			// takes a vertical branch and skips the seek preview.
			swipeRatio = evY / evX;
			// Brightness moves one step per 5 px from the value saved at touch-down. Example:
			// saved 120 and a 200 px downward drag gives 80, shown as 80 / 255 * 100 = 31. Volume
			// moves one step per 50 px: saved 8 and a 150 px upward drag gives 11, limited to
			// maxVolume.
			float evBrightness = (int) (savedBrightness - evY / 5f);
			float evAudio = (int) (savedVolume - evY / 50);
			if (x1 > 0 && x1 < evx && evY > 0 && Math.abs(swipeRatio) > 1.0f
					&& (gestureMode == null || gestureMode == "brightness")) { // 左边向下调节亮
				BrightnessManager.getInstance().setBrightnessMode(0);
				brightnessLayout.setVisibility(View.VISIBLE);
				gestureMode = "brightness";
				if (evBrightness < 0) {
					BrightnessManager.getInstance().setBrightness(0);
					brightnessBar.setProgress(0);
				} else {
					BrightnessManager.getInstance().setBrightness((int) evBrightness);
					brightnessBar.setProgress((int) (evBrightness / maxBrightness * 100f));
				}
			} else if (x1 > 0 && x1 < evx && evY < 0 && Math.abs(swipeRatio) > 1.0f && (gestureMode == null || gestureMode == "brightness")) { // 左边向上调节亮度
				BrightnessManager.getInstance().setBrightnessMode(0);
				brightnessLayout.setVisibility(View.VISIBLE);
				gestureMode = "brightness";
				if (evBrightness > 255) {
					BrightnessManager.getInstance().setBrightness(255);
					brightnessBar.setProgress(100);
				} else {
					BrightnessManager.getInstance().setBrightness((int) evBrightness);
					brightnessBar.setProgress((int) (evBrightness / maxBrightness * 100f));
				}
			} else if (x1 > evx && x1 < screenWidth()&& evY > 0 && Math.abs(swipeRatio) > 1.0f && (gestureMode == null || gestureMode == "sound")) {
				if (audioManager == null) {
					return true;
				}
				soundLayout.setVisibility(View.VISIBLE);
				gestureMode = "sound";
				if (evAudio < 0) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					volumeBar.setProgress(0);
				} else {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,(int) evAudio, 0);
					volumeBar.setProgress((int) (evAudio / maxVolume * 100f));
				}
			} else if (x1 > evx && x1 < screenWidth()&& evY < 0 && Math.abs(swipeRatio) > 1.0f && (gestureMode == null || gestureMode == "sound")) {
				if (audioManager == null) {
					return true;
				}
				soundLayout.setVisibility(View.VISIBLE);
				gestureMode = "sound";
				if (evAudio > maxVolume) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							maxVolume, 0);
					volumeBar.setProgress(100);
				} else {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							(int) evAudio, 0);
					volumeBar.setProgress((int) (evAudio / maxVolume * 100f));
				}
			}

			// The preview moves 1000 / 30 ms per pixel. Example: a 300 px drag to the right adds
			// 10000 ms. The direction icon appears only beyond a twentieth of the screen width (54
			// px on a 1080 px screen), and the displayed times are clamped to the duration.
			if (!isOnlineLive&&totalDuration != -1 && Math.abs(swipeRatio) < 1.0f && (gestureMode == null || gestureMode == "slide")) {
				if (evX < -screenWidth()/ 20) {
					duration = (long) (duration + 1000.0F * evX / 30.0F);
					timeIcon.setImageResource(R.drawable.tv_back);
					timeLayout.setVisibility(View.VISIBLE);
				} else if (evX >= screenWidth()/ 20) {
					duration = (long) (duration + 1000.0F * evX / 30.0F);
					timeIcon.setImageResource(R.drawable.tv_forward);
					timeLayout.setVisibility(View.VISIBLE);
				}
				progressWheel.setVisibility(View.GONE);
				gestureMode = "slide";
				timeText.setText(GenderDurationFormatter.formatClampedTime(duration, totalDuration));
				timeMaxText.setText(" / " + GenderDurationFormatter.formatClampedTime(totalDuration,totalDuration));
				seekState = 0;
			}
			// ACTION_UP seeks to this value while seekState is 0.
			seekTarget = duration;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (videoView == null) { 
				return true;
			}
			timeLayout.setVisibility(View.GONE);
			long duration = videoView.getCurrentPosition();

			float x1 = e1.getX(), x2 = e2.getX();
			float evX = x2 - x1;
			float x3 = e1.getY(), x4 = e2.getY();
			float evY = x4 - x3;
			int evx = screenWidth()/ 2;
			swipeDistance = evX;
			float evBrightness = (int) (savedBrightness - evY / 5f);
			float evAudio = (int) (savedVolume - evY / 50);
			if (x1 > 0 && x1 < evx && evY > 0 && Math.abs(swipeRatio) > 1.0f
					&& (gestureMode == null || gestureMode == "brightness")) { // 左边向下调节亮
				BrightnessManager.getInstance().setBrightnessMode(0);
				brightnessLayout.setVisibility(View.VISIBLE);
				gestureMode = "brightness";
				if (evBrightness < 0) {
					BrightnessManager.getInstance().setBrightness(0);
					brightnessBar.setProgress(0);
				} else {
					BrightnessManager.getInstance().setBrightness((int) evBrightness);
					brightnessBar.setProgress((int) (evBrightness / maxBrightness * 100f));
				}
			} else if (x1 > 0 && x1 < evx && evY < 0 && Math.abs(swipeRatio) > 1.0f && (gestureMode == null || gestureMode == "brightness")) { // 左边向上调节亮度
				BrightnessManager.getInstance().setBrightnessMode(0);
				brightnessLayout.setVisibility(View.VISIBLE);
				gestureMode = "brightness";
				if (evBrightness > 255) {
					BrightnessManager.getInstance().setBrightness(255);
					brightnessBar.setProgress(100);
				} else {
					BrightnessManager.getInstance().setBrightness((int) evBrightness);
					brightnessBar.setProgress((int) (evBrightness / maxBrightness * 100f));
				}
			} else if (x1 > evx && x1 < screenWidth()&& evY > 0 && Math.abs(swipeRatio) > 1.0f && (gestureMode == null || gestureMode == "sound")) {
				if (audioManager == null) {
					return true;
				}
				soundLayout.setVisibility(View.VISIBLE);
				gestureMode = "sound";
				if (evAudio < 0) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					volumeBar.setProgress(0);
				} else {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,(int) evAudio, 0);
					volumeBar.setProgress((int) (evAudio / maxVolume * 100f));
				}
			} else if (x1 > evx && x1 < screenWidth()&& evY < 0 && Math.abs(swipeRatio) > 1.0f && (gestureMode == null || gestureMode == "sound")) {
				if (audioManager == null) {
					return true;
				}
				soundLayout.setVisibility(View.VISIBLE);
				gestureMode = "sound";
				if (evAudio > maxVolume) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							maxVolume, 0);
					volumeBar.setProgress(100);
				} else {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							(int) evAudio, 0);
					volumeBar.setProgress((int) (evAudio / maxVolume * 100f));
				}
			}
			if (!isOnlineLive&&(evX > screenWidth()/ 20 || evX < -screenWidth()/ 20) && Math.abs(swipeRatio) < 1.0f && (gestureMode == null || gestureMode == "slide")) {
				gestureMode = "slide";
				long targetPosition = (long) (duration + 1000.0F * evX / 4.0F);
				if(progressWheel.getVisibility() == View.GONE){
					progressWheel.setVisibility(View.VISIBLE);
				}
				seekTarget = targetPosition;
				videoView.seekTo(targetPosition);
				return true;
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
	
	/**
	 * Runs on the "cache" thread. Message 1 compares the playback position with the one from the
	 * previous poll and schedules the next poll; an unchanged position, e.g. 60000 ms at two polls
	 * 10 s apart, queues message 3. Message 3 shows the network error, with the authentication
	 * text when AccountManager requires it, and cancels loading, but only while the login state is
	 * not SUCCESS.
	 */
	class PlaybackHandler extends Handler{

		public PlaybackHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(videoView != null){
					long position = videoView.getCurrentPosition();
					if(position == lastPosition){
						scheduleNetworkCheck();
					}else{
						lastPosition = position;
					}
				}
				scheduleProgressCheck();
				break;
			case 3:
				if(AccountManager.getInstance().getLoginState() != LoginState.SUCCESS) {
					if(AccountManager.getInstance().isAuthRequired()){
						showNetworkError(true);
						cancelLoading();
						break;
					}
					showNetworkError(false);
					cancelLoading();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Bound to the looper of the thread that creates it, the main thread in initHandlers. Message
	 * 0 closes the progress dialog and starts playback; message 3 adds the native ad's WebView to
	 * its template, so nativeResponse must be set first.
	 */
	class MainHandler extends Handler{
		private WeakReference<Context> contextRef;
		public MainHandler(Context context) {
			contextRef = new WeakReference<Context>(context);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissProgressDialog();
				preparePlay();
				break;
			case 3:
				WebView adView = nativeResponse.getWebView();
				rlTemplate2Layout.addView(adView);
				break;
			default:
				break;
			}
		}
	}
}
