/*
 * Plays a video full screen from a path picked out of intent extras and the shared PlayData
 * arrays, with swipes for brightness, volume and seeking and an ad shown on pause. initPlayer
 * reads the extras, binds the views and starts a background HandlerThread. It then runs the player
 * library's init task or calls playOrLoad, which starts remote paths at once and requests sources
 * for local ones. ControlHandler on the main thread hides the gesture guide or re-enters
 * playOrLoad, while PlaybackHandler polls the position every 10 seconds and loads ads when it
 * stalls. onPause saves the position and reports watched time, onResume seeks back, and onDestroy
 * writes a PlayHistory row.
 */
package com.melmevex.gwifi.functions.temp;

import net.youmi.android.offers.OffersManager;
import net.youmi.android.spot.SpotManager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.db.DatabaseHelper;
import com.melmevex.gwifi.base.listener.AdLoadListener;
import com.melmevex.gwifi.db.dao.DatabaseManager;
import com.melmevex.gwifi.db.dao.DownloadFileDao;
import com.melmevex.gwifi.db.dao.ProductFileDao;
import com.melmevex.gwifi.domain.PlayHistory;
import com.melmevex.gwifi.domain.ProductFile;
import com.melmevex.gwifi.http.callback.ResultCallback;
import com.melmevex.gwifi.util.ActivityHelper;
import com.melmevex.gwifi.util.AdUtil;
import com.melmevex.gwifi.util.BrightnessManager;
import com.melmevex.gwifi.util.ByteUtil;
import com.melmevex.gwifi.util.StringUtil;
import com.melmevex.gwifi.util.FavoriteUtil;
import com.melmevex.gwifi.util.GBLog;
import com.melmevex.gwifi.util.NetworkUtil;
import com.melmevex.gwifi.util.PlayData;
import com.melmevex.gwifi.util.PreferenceUtil;
import com.melmevex.gwifi.util.AppConstants;
import com.melmevex.gwifi.util.GenderDurationFormatter;
import com.melmevex.gwifi.util.VideoDataLoader;
import com.melmevex.gwifi.widget.MediaController;
import com.melmevex.gwifi.widget.ProgressWheel;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
/**
 * Registers itself as the click listener for its views and as the buffering, completion and info
 * listener of the VideoView, so those callbacks run on player events for whatever path
 * startPlayback or an episode switch last set.
 */
public class TVActivity extends BaseActivity implements View.OnClickListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {
    private static final int MAX_VOLUME_LEVEL_UNUSED = 3;

    private static final int DEFAULT_LAYOUT_UNUSED = 1;

    /**
     * Passed as the request tag to requestLocalSources and to cancelRequests, which cancels by
     * this tag.
     */
    static final Object TAG = "TVActivity";
    /**
     * Static, so saved positions outlive one instance of this screen within the process. It is
     * keyed by videoPath, filled by onPause for remote videos, read by onResume to seek back, and
     * cleared per path in onCompletion so a finished video restarts from the beginning.
     */
    private static HashMap<String, Long> playPositions = new HashMap<String, Long>();
    RelativeLayout titleLayout;
    private LinearLayout backLayout, playLayout;
    private TextView titleText;
    private Button itemButton, showsButton;
    private ImageView playIv;
    private ImageView preIv;
    private ImageView nextIv;
    private ImageView timeIv;
    private TextView timeText;
    private LinearLayout activityLinear;
    private ImageView gestureIv;
    private TextView timeMaxText;
    private LinearLayout brightnessLayout, soundLayout;
    private ProgressBar brightnessBar, volumeBar;
    PopupWindow showsPopup;
    PopupWindow itemsPopup;
    ShowsAdapter showsAdapter;
    private TVActivity.EpisodeAdapter itemsAdapter;
    private ImageView sourceIcon;
    private TextView sourceText;
    private PopupWindow sourcePopup;
    private ViewGroup sourcePopupView;
    private ListView sourceListView;
    /**
     * sourceUrls, sourceTitles and sourceIconIds are parallel lists indexed by currentSourceIndex;
     * initViews shows the source bar only when the titles and icons both reach that index.
     */
    private String[] sourceUrls;
    String[] sourceTitles;
    ArrayList<Integer> sourceIconIds;
    private int productId;
    /**
     * Checkbox of the source row currently marked. Both source-select handlers uncheck it before
     * marking the new one, so it has to be set before the first switch.
     */
    CheckBox selectedCheckBox;
    private RelativeLayout activityLayout;
    private TextView noNetworkText;
    /**
     * Set to null on ACTION_DOWN, then set by the first onScroll branch that fires to
     * "brightness", "sound" or "slide", which keeps the rest of that touch on the same kind of
     * adjustment.
     */
    private String gestureType;
    VideoView videoView;
    private String title;
    /**
     * Intent mode. 1 plays urls[0] and closes on completion, 2 plays episode currentNo and
     * advances to the next one, and 3 reads urls from the intent and sets isLocal; other values
     * pick no path.
     */
    private int type;
    /**
     * Same array object as PlayData.urls in modes 1 and 2, so the downloaded-path substitution in
     * readIntentExtras writes into PlayData.urls as well.
     */
    String[] urls;
    private String[] sources;
    /**
     * Episode numbers as strings, parallel to urls: totalNos[i] labels and numbers urls[i] in the
     * shows grid and in onCompletion.
     */
    private String[] totalNos;
    /**
     * 1-based episode number in mode 2, so the path is urls[currentNo - 1]. It comes from the
     * intent there (default -1) and otherwise stays 0.
     */
    int currentNo;
    ProgressWheel progressWheel;
    /**
     * startHandler and gestureHideHandler are separate ControlHandler instances on the main
     * looper; gestureHideHandler carries the delayed message 2 that hides the gesture guide.
     */
    ControlHandler startHandler;
    private ControlHandler gestureHideHandler;
    private GestureDetector gestureDetector;
    /**
     * Bound to handlerThread's looper, so position polling and ad loading run off the main thread.
     */
    private PlaybackHandler playbackHandler;
    Request requestHandle, dataRequest;
    MediaController mediaController;
    private RelativeLayout sourceLayout;
    private AudioManager audioManager;
    private HandlerThread handlerThread;
    /**
     * PlayData.episodes. Each element is cast to ArrayList<String[]> whose rows hold a channel
     * number, a definition number and a subtitle URL at indexes 0, 1 and 2.
     */
    Object[] episodeData;
    private String videoType;
    LinearLayout noNetworkLayout;
    InterstitialAd interstitialAd;
    /**
     * Taken from the last cached ad entry with adPosition 2; value 4 makes back, stop and destroy
     * forward to SpotManager.
     */
    private int adState;
    private String adImageUrl;
    private String adWebUrl;
    ImageView adImageView;
    private ImageView closeAdIcon;
    /**
     * Set from the local ad entry. 1 opens an in-app product screen on click, 2 opens adWebUrl,
     * and any other value just hides the bar.
     */
    private int adSourceType;
    private int adProductId;
    private String adProductType;
    RelativeLayout adLayout;

    /**
     * Position seen at the previous 10-second poll; starting at -1 makes the first poll store a
     * position rather than request an ad.
     */
    private long lastPolledPosition = -1;

    // 播放轮询
    private boolean progressTimerActive = true;
    /**
     * Path handed to setVideoPath; it stays empty when the extras give no usable URL, and
     * startPlayback then only shows a toast.
     */
    String videoPath = "";
    private boolean isLocal = false;
    /**
     * Set when onCompletion closes the screen, so onPause reports the full duration instead of
     * saving a resume position.
     */
    private boolean finishedPlaying = false;

    /**
     * Written into the saved instance state under "closeActivity".
     */
    private Boolean closeActivity = false;

    // 当使用手机网络并且没有续播的情况下是否暂停视频
    boolean mobileDataPaused = false;

    // 视频比例模式
    private int videoLayoutMode = VideoView.VIDEO_LAYOUT_ZOOM;
    /**
     * Index into the source lists. It starts at the "lastPosition" extra and changes when the user
     * picks another source.
     */
    int currentSourceIndex = 0;
    /**
     * Position a horizontal drag would seek to; onScroll computes it and ACTION_UP commits it.
     */
    private long seekTarget = -1;

    /**
     * 滑动快进后松开
     */
    private int seekState = -1;

    /**
     * ACTION_MOVE时X的变动量
     */
    private float dragDeltaX = 0;

    /**
     * 滑动的斜率（Y的变动量/X的变动量）
     */
    private float dragSlope = 0;

    // 本地源在源列表中的位置
    int localIndex = 0;
    private final int modeOn = 1;
    private final int modeOff = 0;
    /**
     * maxVolume is read in initPlayer. startVolume and startBrightness are captured on ACTION_DOWN
     * and serve as baselines for every onScroll of that touch.
     */
    private int maxVolume = 0;
    private int startVolume = 0;
    /**
     * Brightness runs from 0 to 255 and the bar shows b / 255 * 100, so 128 shows as 50.
     */
    private final int brightnessMax = 0xFF;
    private int startBrightness = 0;

    // 最后一次记录视频播放时间
    private long lastSavedPosition = 0;
    /**
     * Subtitle URL given to the MediaController; it stays empty unless an episode row or a source
     * pick supplies one.
     */
    String subtitleUrl = "";
    /**
     * Watched time is reported as lastDuration - playOffset. onResume sets playOffset to the
     * position saved at the last pause, so pausing at 60000 and again at 90000 reports 30000;
     * switching episodes resets it to 0.
     */
    private Integer playOffset = 0;
    private Integer lastDuration = 0;
    /**
     * Lets onStart skip the layout reset on the very first start, before playback is set up.
     */
    private boolean firstStart = true;
    
    /**
     * Reused record that saveHistory fills and writes on destroy.
     */
    private PlayHistory playHistory = new PlayHistory();
    
    /**
     * adShown stops a second setup of the pause ad. adBarVisible is set when an ad is shown during
     * pause, so onADShow does not show it twice.
     */
    boolean adShown = false;
    boolean adBarVisible = false;
    /**
     * Created by the field initializers before onCreate runs. sourceAdapter feeds the source popup
     * list, adListener is passed to AdUtil.loadAd, and refreshListener receives the local-source
     * request result.
     */
    BaseAdapter sourceAdapter = new TvSourceAdapter(this);
    private AdLoadListener adListener = new PlayerAdListener(this);
    ResultCallback<String> refreshListener = new LocalSourceCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Marks playback as active in ActivityHelper and names the page before
        // BaseActivity.onCreate runs; FLAG_KEEP_SCREEN_ON stops the display from sleeping while
        // this window is shown.
        ActivityHelper.getInstance().setPlaying(true);
        this.setPageName("播放界面");
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.tv_activity);
        initPlayer();
    }

    /**
     * 提醒用户使用蜂窝数据，并给取消权限
     */
    private void warnMobileData() {
        // Runs only when WiFi is down and mobile data is up. It pauses and sets mobileDataPaused,
        // which blocks the restart in BUFFERING_END and onResume. Continuing starts playback and
        // clears the flag; cancelling leaves both as they are, so the video stays paused.
        if (!NetworkUtil.getInstance(GBApplication.getInstance()).isWifiConnected()
                && NetworkUtil.getInstance(GBApplication.getInstance()).isMobileConnected()) {

            videoView.pause();
            mobileDataPaused = true;
            showConfirmDialog("提示",
                    "您正在使用2G/3G/4G网络，运营商将收取流量费用，建议您使用WLAN节省流量，是否继续观看？",
                    "我是土豪,继续观看", "取消", new OnSuccessCallback() {

                        @Override
                        public void run() {
                             videoView.start();
                             mobileDataPaused = false;
                        }
                    }, new OnFailureCallback() {

                        @Override
                        public void run() {
                        }
                    }, true, null);
        }
    }

    private void initPlayer() {
        // readIntentExtras must run before initViews, which reads type, isLocal and the source
        // lists to decide which views to show.
        gestureDetector = new GestureDetector(this, new GestureHandler());
        readIntentExtras();
        initViews();
        gestureHideHandler = new ControlHandler(this);
        // Hides the gesture guide image after 7 seconds through ControlHandler message 2.
        Message msg = Message.obtain(gestureHideHandler, 2);
        gestureHideHandler.sendMessageDelayed(msg, 7000);
        startHandler = new ControlHandler(this);
        handlerThread = new HandlerThread("cache");
        handlerThread.start();
        // The HandlerThread is started first because getLooper returns null for a thread that has
        // not been started.
        playbackHandler = new PlaybackHandler(handlerThread.getLooper());

        // When the player library is not yet initialized, its initialization task runs first;
        // otherwise playback or the local-source request starts at once.
        if (!Vitamio.isInitialized(this)) {
            new VitamioInitializationTask(this).execute();
        } else {
            playOrLoad();
        }
        audioManager = (AudioManager) this
                .getSystemService(Context.AUDIO_SERVICE);
        // Top of the music stream's volume range, used to clamp and scale volume swipes.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 根据缓存的广告配置设置暂停广告
     */
    private void showAds() {
        // Ad mode 3 turns pause ads off. Each cached entry with adPosition 2 overwrites adState
        // and dispatches: 2 sets up the local image ad, 3 the interstitial, and 4 the spot ad.
        // With entries of state 2 then 4, both setups run and adState ends at 4, which
        // onBackPressed, onStop and onDestroy read.
        if (ActivityHelper.getInstance().getAdMode() != 3) {
            List<HashMap<String, Object>> cacheAdResource = ActivityHelper.getInstance().getCachedAds();
            if (cacheAdResource != null) {
                for (HashMap<String, Object> ad : cacheAdResource) {
                    if (ad.containsKey("adPosition")
                            && 2 == (Integer) ad
                                    .get("adPosition")) {
                        adState = (Integer) ad.get("adState");
                        switch (adState) {
                        case 2:
                            showLocalAd(ad);
                            break;
                        case 3:
                            showInterstitialAd();
                            break;
                        case 4:
                            showSpotAd();
                            break;
					default:
						break;
                        }

                    }
                }
            }
        }
    }

    private void showInterstitialAd() {
    	// Skipped once an ad has been shown. It loads an interstitial for the video pause slot,
    	// then installs a pause listener that shows it inside adLayout.
    	if(!adShown){
    		interstitialAd = new InterstitialAd(this, AdSize.InterstitialForVideoPausePlay, "YOUR_BAIDU_AD_PLACE_ID");
    		interstitialAd.setListener(new InterstitialAdListener() {
    			@Override
    			public void onAdReady() {
    			}

    			@Override
    			public void onAdPresent() {
    			}

    			@Override
    			public void onAdClick(InterstitialAd ad) {
    			}
    			
    			@Override
    			public void onAdDismissed() {
    				// Resumes the video when the ad is dismissed, since onADShow paused it.
    				if(!videoView.isPlaying()){
    	                videoView.start();
    	            }
    			}

    			@Override
    			public void onAdFailed(String reason) {
    			}
    		});
    		interstitialAd.loadAdForVideoApp(700, 700);
    		GBLog.info("onAdReady.start........");
    		
    	    mediaController.setOnPauseADListener(new MediaController.OnPauseADListener() {
    	        @Override
    	        public void onADShow() {
    	            // Acts only while the video plays and no ad bar is up. It pauses, shows
    	            // adLayout without the local image and close icon, and places the interstitial
    	            // inside it; the two flags keep later pause events from showing it again.
    	            if (videoView.isPlaying()&&!adBarVisible) {
    	            	videoView.pause();
    	            	adLayout.setVisibility(View.VISIBLE);
    		            adImageView.setVisibility(View.GONE);
    		            closeAdIcon.setVisibility(View.GONE);
    		            adLayout.setBackgroundColor(getResources().getColor(
    		                    R.color.grid_state_focused));
    		            interstitialAd.showAdInParentForVideoApp(TVActivity.this, adLayout);
    		            adBarVisible = true;
    		            adShown = true;
    	            }
    	        }

    	        @Override
    	        public void onADClose() {
    	            // Closing hides adLayout but leaves adBarVisible and adShown set.
    	            hideAdBar();
    	        }

    	    });
    	    
    	}
		
	}

    private void showSpotAd() {
        // Follows the same pattern as the interstitial path but uses the spot ad manager: ads are
        // preloaded here and shown inside onADShow.
        if (!adShown) {
            SpotManager.getInstance(this).loadSpotAds();
            // 设置插屏方向和动画
            SpotManager.getInstance(this).setSpotOrientation(1);
            SpotManager.getInstance(this).setAnimationType(
                    SpotManager.ANIM_ADVANCE);
            mediaController.setOnPauseADListener(new MediaController.OnPauseADListener() {
                @Override
                public void onADShow() {
                    if (videoView.isPlaying()&&!adBarVisible) {
                    	videoView.pause();
                        adLayout.setVisibility(View.VISIBLE);
                        adImageView.setVisibility(View.GONE);
                        closeAdIcon.setVisibility(View.GONE);
                        adLayout.setBackgroundColor(getResources().getColor(
                                R.color.grid_state_focused));
                        SpotManager.getInstance(TVActivity.this).showSpotAds(TVActivity.this);
                        adBarVisible = true;
                        adShown = true;
                    }
                }

                @Override
                public void onADClose() {
                    hideAdBar();
                }

            });
        }

    }

    private void showLocalAd(HashMap ad) {
        // Runs only while adImageUrl is still empty and the entry has a local image URL, so the
        // first qualifying entry's values stick. Optional keys that are left out keep their
        // earlier field values. The image is loaded into adImageView at once, so it is ready when
        // the pause listener shows the bar.
        if (StringUtil.isEmpty(adImageUrl)
                && ad.containsKey("localImgUrl")) {
            adImageUrl = (String) ad.get("localImgUrl");
            if (ad.containsKey("localWebUrl")) {
                adWebUrl = (String) ad.get("localWebUrl");
            }
            if (ad.containsKey("sourceType")) {
                adSourceType = (Integer) ad.get("sourceType");
            }
            if (ad.containsKey("productId")) {
                adProductId = (Integer) ad.get("productId");
            }
            if (ad.containsKey("productType")) {
                adProductType = (String) ad.get("productType");
            }
            ImageLoader.getInstance().displayImage(adImageUrl, adImageView,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {
                        }
                    });
            mediaController.setOnPauseADListener(new MediaController.OnPauseADListener() {
                @Override
                public void onADShow() {
                    // adBarVisible is set before showAdBar because showAdBar does nothing while
                    // that flag is false.
                    if (videoView.isPlaying()&&!adBarVisible) {
                    	videoView.pause();
                        adBarVisible = true;
                        adShown = true;
                        showAdBar();
                    }
                }

                @Override
                public void onADClose() {
                    hideAdBar();
                }

            });
        }
    }
    
    
	/**
	 * Shows the ad layout with its image and close icon, only when adBarVisible is already true.
	 */
	void showAdBar() {
		if (adBarVisible) {
			adLayout.setVisibility(View.VISIBLE);
			adImageView.setVisibility(View.VISIBLE);
			closeAdIcon.setVisibility(View.VISIBLE);
			adLayout.setBackgroundColor(getResources().getColor(
					R.color.grid_state_focused));
		}
	}

    /**
     * Hides the bar by making it invisible and greying its background; the ad flags are left
     * unchanged.
     */
    void hideAdBar() {
        adLayout.setVisibility(View.INVISIBLE);
        adLayout.setBackgroundColor(getResources().getColor(
                R.color.grey_1));
        
    }
    
    
    /**
     * Produces the same layout state that the ad paths set up inline: bar visible, local image and
     * close icon hidden.
     */
    void showAdBarWithoutImage() {
        adLayout.setVisibility(View.VISIBLE);
        adImageView.setVisibility(View.GONE);
        closeAdIcon.setVisibility(View.GONE);
        adLayout.setBackgroundColor(getResources().getColor(
                R.color.grid_state_focused));
    }
    

	@Override
	protected int getEnterMethod() {
		return 2;
	}
    
   @Override
	public void onBackPressed() {
		// With a spot ad, back first tries to dismiss it; the screen closes only when disMiss
		// returns false.
		if (this.adState == 4) {
			if (!SpotManager.getInstance(this).disMiss()) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

    @Override
    protected void onStop() {
        // Forwards the stop to the spot ad manager only when that ad type was set up.
        if (this.adState == 4) {
            SpotManager.getInstance(this).onStop();
        }
        super.onStop();
    }

    private void playOrLoad() {
        // Local playback first asks for the source list, with refreshListener handling the reply;
        // remote playback starts from videoPath at once.
        if(this.isLocal){
			dataRequest=VideoDataLoader.requestLocalSources(NetworkUtil.getInstance(GBApplication.getInstance()).getRequestParam(), refreshListener, TAG);
        }else{
            startPlayback();
        }
    }
    
    /**
     * 播放
     */
   final void startPlayback(){
        // Looks the VideoView up again on every call. For remote paths it builds a
        // MediaController, sets up pause ads and picks a subtitle before attaching the controller.
        // Local paths get no controller, which is why the gesture and info handlers check
        // mediaController for null. Listeners are attached before setVideoPath so they are in
        // place when the player reports events, and warnMobileData runs last so it can pause the
        // newly opened video.
        videoView = (VideoView) findViewById(R.id.surface_view);
        if (videoPath == "") {
            Toast.makeText(TVActivity.this,
                    "Please edit VideoViewDemo Activity, and set path"
                            + " variable to your media file URL/path",
                    Toast.LENGTH_LONG).show();
        } else {
            if (!isLocal) {
                mediaController = new MediaController(this);
                this.showAds();
                mediaController.setOnShownListener(
                        new MediaController.OnShownListener() {
                            public void onShown() {
                                // The title-bar controls shown with the controller depend on the
                                // mode: 1 shows the title only, 2 adds the episodes button, and 3
                                // hides the title bar.
                                switch (type) {
                                case 1:
                                    titleLayout.setVisibility(View.VISIBLE);
                                    showsButton.setVisibility(View.GONE);
                                    itemButton.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    titleLayout.setVisibility(View.VISIBLE);
                                    showsButton.setVisibility(View.VISIBLE);
                                    itemButton.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    titleLayout.setVisibility(View.GONE);
                                    break;
                                }
                            }

                        });
                mediaController.setOnHiddenListener(
                        new MediaController.OnHiddenListener() {
                            public void onHidden() {
                            }
                        });
                // Picks the episode row list: currentNo 0 uses element 0 and currentNo n uses
                // element n - 1, so currentNo 3 reads episodeData[2]. The row at
                // currentSourceIndex supplies the subtitle URL only when its third field is
                // non-empty; otherwise subtitleUrl keeps its value.
                if (episodeData != null && episodeData.length > 0
                        && episodeData.length >= currentNo) {
                    ArrayList<String[]> episodeList=null;
                    if(currentNo==0){
                        episodeList=(ArrayList<String[]>) episodeData[currentNo];
                    }else if(currentNo>0){
                    	episodeList=(ArrayList<String[]>) episodeData[currentNo-1];
                    }
                    if (episodeList != null && episodeList.size() > currentSourceIndex
                            && episodeList.get(currentSourceIndex)[2].length() > 0) {
                        subtitleUrl = episodeList.get(currentSourceIndex)[2];
                    }
                }
                // An empty string is passed when no subtitle was found.
                mediaController.setSubtitleUrl(subtitleUrl);
                mediaController.setOnSubtitleSelectedListener(
                        new MediaController.OnSubtitleSelectedListener() {
                            public void onSubtitleSelected(String subtitle) {
                                subtitleUrl = subtitle;
                            }

                        });
                videoView.setMediaController(mediaController);
            }
            videoView.requestFocus();
            videoView.setOnCompletionListener(this);
            videoView.setOnInfoListener(this);
            videoView.setOnBufferingUpdateListener(this);

            videoView.setOnPreparedListener(
                    new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Reapplies the layout mode once the media is prepared; it was also
                            // set before the path was opened.
                            videoView.setVideoLayout(videoLayoutMode, 0);
                        }
                    });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Any playback error shows the network-error overlay and pauses. Returning
                    // true marks the error as handled, so the player does not run its own error
                    // handling.
                    showNetworkError(false);
                    return true;
                }
            });

            videoView.setVideoLayout(videoLayoutMode, 0);
            videoView.setVideoPath(videoPath);
            warnMobileData();
            GBLog.debug("path:" + videoPath);

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("closeActivity", closeActivity);
    }

    final void cancelRequests() {
        // Cancels pending data requests issued with TAG, such as the local-source request from
        // playOrLoad.
        VideoDataLoader.cancelRequests(TAG);

    }

    private void initViews() {
        brightnessLayout = (LinearLayout) findViewById(R.id.tv_brightness);
        soundLayout = (LinearLayout) findViewById(R.id.tv_sound);
        brightnessBar = (ProgressBar) findViewById(R.id.brightness_bar);
        volumeBar = (ProgressBar) findViewById(R.id.volume_bar);
        noNetworkText = (TextView) findViewById(R.id.no_network_text);
        gestureIv = (ImageView) findViewById(R.id.tv_gesture);
        // The gesture guide appears only while the stored flag is -1 and the video is remote. The
        // flag is then set to 0, so later launches skip it.
        if (PreferenceUtil.getInstance()
                .getGestureGuideFlag()==-1&&!isLocal) {
            gestureIv.setVisibility(View.VISIBLE);
            PreferenceUtil.getInstance()
                    .setGestureGuideFlag(0);
        }
        activityLinear = (LinearLayout) findViewById(R.id.tv_activity_linear);
        timeMaxText = (TextView) findViewById(R.id.tv_time_max_text);
        progressWheel = (ProgressWheel) findViewById(R.id.progressBar);
        // Starts the loading wheel spinning at once; onInfo hides it when buffering ends or
        // playback is running.
        progressWheel.spin();
        titleLayout = (RelativeLayout) findViewById(R.id.tv_title_layout);
        playLayout = (LinearLayout) findViewById(R.id.play_layout);
        backLayout = (LinearLayout) findViewById(R.id.tv_back_layout);
        backLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(title);
        itemButton = (Button) findViewById(R.id.tv_item_bt);
        showsButton = (Button) findViewById(R.id.tv_shows_bt);
        if (type == 2) {
            showsButton.setVisibility(View.VISIBLE);
        }
        noNetworkLayout = (LinearLayout) findViewById(R.id.noNetwork);
        // Tapping the network-error overlay opens wireless settings while offline; once connected,
        // it resumes playback and hides the overlay.
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if (!NetworkUtil.getInstance(GBApplication.getInstance()).isConnected()) {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}else {
					videoView.start();
					noNetworkLayout.setVisibility(View.GONE);
				}
            }
        });
        playIv = (ImageView) findViewById(R.id.play_iv);
        preIv = (ImageView) findViewById(R.id.pre_iv);
        nextIv = (ImageView) findViewById(R.id.next_iv);
        timeIv = (ImageView) findViewById(R.id.tv_time_view);
        timeText = (TextView) findViewById(R.id.tv_time_text);
        adImageView = (ImageView) findViewById(R.id.giwifi_ad_iv);
        closeAdIcon = (ImageView) findViewById(R.id.close_ad_iv);
        adImageView.setOnClickListener(this);
        closeAdIcon.setOnClickListener(this);
        adLayout = (RelativeLayout) findViewById(R.id.ad_rl);
        // 播放源弹出窗外层view
        activityLayout = (RelativeLayout) findViewById(R.id.tv_activity_layout);
        sourceLayout = (RelativeLayout) findViewById(R.id.source_layout);
        sourceText = (TextView) findViewById(R.id.source_tv);
        sourceIcon = (ImageView) findViewById(R.id.source_iv);
        sourceLayout.setOnClickListener(this);

        // The source bar and its popup exist only for remote videos whose title and icon lists
        // both cover currentSourceIndex; sourcePopup is created nowhere else.
        if (!isLocal && sourceTitles != null
                && sourceTitles.length > currentSourceIndex
                && sourceIconIds != null
                && sourceIconIds.size() > currentSourceIndex) {
            sourceLayout.setVisibility(View.VISIBLE);
            sourceText.setText(sourceTitles[currentSourceIndex]);
            sourceIcon
                    .setImageResource(sourceIconIds.get(currentSourceIndex));
            initSourcePopup();
        }
        itemButton.setOnClickListener(this);
        showsButton.setOnClickListener(this);
        showsAdapter = new ShowsAdapter();
        itemsAdapter = new TVActivity.EpisodeAdapter();
        showsAdapter.notifyDataSetChanged();
        itemsAdapter.notifyDataSetChanged();
    }

    private void showNetworkError(boolean isProtal) {
        // The message depends on state: offline first, then isProtal true, else a generic
        // connection error. The error listener in startPlayback passes false. Playback is paused
        // behind the overlay.
        if (!NetworkUtil.getInstance(GBApplication.getInstance()).isConnected()) {
            noNetworkText
                    .setText("网络未连接，请检查网络设置");
        } else {
            if (isProtal) {
                noNetworkText
                        .setText("网络需要认证，请先去认证");
            } else {
                noNetworkText
                        .setText("网络连接异常，请检查网络设置");
            }
        }
        videoView.pause();
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    private void initSourcePopup() {
        // Inflated without a parent. The popup is wrap-sized and focusable (the last argument is
        // true) and lists sources through sourceAdapter.
        sourcePopupView = (ViewGroup) getLayoutInflater().inflate(
                R.layout.source_video_window, null, false);
        sourcePopup = new PopupWindow(sourcePopupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        sourceListView = (ListView) sourcePopupView
                .findViewById(R.id.source_lv);
        sourceListView.setAdapter(sourceAdapter);
        sourcePopup.setTouchable(true);
    }

    /**
     * 解析Intent传入的参数
     */
    private void readIntentExtras() {
        // Reads the mode, title, source lists and episode data. When a productId is given, it
        // swaps the URLs of already-downloaded files for local paths, then picks videoPath
        // according to the mode.
        Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
        title = intent.getStringExtra("title");
        urls = PlayData.urls;
        sources = intent.getStringArrayExtra("source");
        sourceUrls = intent.getStringArrayExtra("sourceUrls");
        sourceTitles = intent.getStringArrayExtra("sourceTitles");
        sourceIconIds = intent.getIntegerArrayListExtra("sourceIconIds");

        currentSourceIndex = intent.getIntExtra("lastPosition", 0);
        productId = intent.getIntExtra("productId", -1);
        episodeData = PlayData.episodes;
        videoType = intent.getStringExtra("videoType");

        // For each URL, the first ProductFile with the same URL is looked up in the download
        // table. Its local path replaces the URL only when longer than 5 characters, and the inner
        // loop stops at that first match either way.
        if (productId != -1) {
            List<ProductFile> productFiles = ProductFileDao.getInstance().queryForEq(this,
                    "productId", productId);
            if (urls != null && urls.length > 0 && productFiles != null) {
                // 已下载的文件用本地路径替换网络地址
                for (int i = 0; i < urls.length; i++) {
                    for (int j = 0; j < productFiles.size(); j++) {
                        if (urls[i].equals(productFiles.get(j).getUrl())) {
                            String tempPath = DownloadFileDao.getInstance()
                                    .getLocalPath(this, productFiles.get(j).getUrl());
                            if (null != tempPath && tempPath.length() > 5) {
                            	urls[i] = tempPath;
                            }
                            break;
                        }
                    }
                }
            }
        }


        // The mode picks the path. 1 takes urls[0]. 2 takes urls[currentNo - 1] only when
        // currentNo is positive and urls is long enough, so currentNo 2 with five URLs plays
        // urls[1]. 3 replaces urls with the intent's "urls" extra, takes its first entry and marks
        // the video local.
        switch (type) {
        case 1:
            totalNos = intent.getStringArrayExtra("totalNos");
            if (urls != null) {
                videoPath = urls[0];
            }
            break;
        case 2:
            totalNos = PlayData.totalNos;
            currentNo = intent.getIntExtra("currentNo", -1);
            if (currentNo != -1 && totalNos != null && totalNos.length > 0
                    && urls != null && urls.length > currentNo - 1
                    && currentNo > 0) {
                videoPath = urls[currentNo - 1];
            }
            break;
        case 3:
            urls = intent.getStringArrayExtra("urls");
            if (urls != null) {
                videoPath = urls[0];
            }
            isLocal = true;
            // localIndex ends at the last position holding "local", so ["a", "local", "local"]
            // gives 2.
            if (sources != null) {
                for (int i = 0; i < sources.length; i++) {
                    String source = sources[i];
                    if (source.equals("local")) {
                        localIndex = i;
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the layout mode for the new screen configuration once a player exists.
        if (videoView != null) {
            videoView.setVideoLayout(videoLayoutMode, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Back closes the screen, the two source row ids switch source, the
        // item and shows buttons toggle their popups, the source bar toggles the source popup, and
        // the ad image and close icon act on the ad bar.
        switch (v.getId()) {
        case R.id.tv_back_layout:
            finish();
            break;
        case R.id.video_cb:
            selectSourceCheckbox(v);
            break;
        case R.id.tv_item_bt:
            toggleItemsPopup();
            break;
        case R.id.source_layout:
            if (sourcePopup.isShowing()) {
                sourcePopup.dismiss();
            } else {
                sourcePopup.showAtLocation(activityLayout, Gravity.CENTER,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            break;
        case R.id.tv_shows_bt:
            toggleShowsPopup();
            break;
        case R.id.video_source_layout:
            selectSourceItem(v);
            break;
        case R.id.giwifi_ad_iv:
            onAdClick();
            break;
        case R.id.close_ad_iv:
            hideAdBar();
            break;
        }
    }

    private void onAdClick() {
        // sourceType 1 opens the product screen chosen by adProductType; 2 logs the event and
        // opens adWebUrl when it is set; any other value only hides the bar.
        switch (this.adSourceType) {
        case 1:
            openAdTarget();
            break;
        case 2:
            if (!StringUtil.isEmpty(adWebUrl)) {
                FavoriteUtil.reportEvent(TVActivity.this,
                        "插屏广告");
                openWebPage(adWebUrl,
                        "");
            }
            break;
        default:
            hideAdBar();
            break;
        }
    }

    // 按广告的产品类型跳转到对应页面
    private void openAdTarget() {
        // Product types 01, 03 and 05 open their screens with adProductId, while 06 and 07 open
        // theirs without it; types not matched here hide the bar.
        if (this.adProductType.equals("01")) {
            Intent intent = new Intent(GBApplication.getInstance(),
                    VideoNewTvActivity.class);
            intent.putExtra("productId", adProductId);
            this.startActivity(intent);
        } else if (this.adProductType.equals("03")) {
            Intent intent = new Intent(GBApplication.getInstance(),
                    AppActivity.class);
            intent.putExtra("productId", adProductId);
            this.startActivity(intent);
        } else if (this.adProductType.equals("05")) {
            Intent intent = new Intent(GBApplication.getInstance(),
                    GameActivity.class);
            intent.putExtra("productId", adProductId);
            this.startActivity(intent);
        } else if (this.adProductType.equals("06")) {
            Intent intent = new Intent(GBApplication.getInstance(),
                    LiveActivity.class);
            this.startActivity(intent);
        } else if (this.adProductType.equals("07")) {
            Intent intent = new Intent(GBApplication.getInstance(),
                    NewsActivity.class);
            this.startActivity(intent);
        } else if (this.adProductType.equals("07")) {
            this.showOffersWall2();
        } else {
            this.hideAdBar();
        }
    }

    private void showOffersWall2() {
        // Shows the offers wall with a close listener bound to this screen.
        OffersManager.getInstance(this).showOffersWall(new OffersWallCloseListener(this));
    }

    private void selectSourceItem(View view) {
        // Handles a tap on a whole source row. The row's tag is its index, and nothing changes
        // when its checkbox is already checked. Otherwise the old checkbox is cleared, the header
        // label and icon follow the new source, and a subtitle is looked up; videoPath is not
        // changed here.
        CheckBox cb = (CheckBox) view.findViewById(R.id.video_cb);
        if (!cb.isChecked()) {
            selectedCheckBox.setChecked(false);
            currentSourceIndex = (Integer) view.getTag();
            cb.setChecked(true);
            // 显示标题
            String title = sourceTitles[currentSourceIndex];
            String url = sourceUrls[currentSourceIndex];
            int iconId = sourceIconIds.get(currentSourceIndex);
            sourceText.setText(title);
            sourceIcon.setImageResource(iconId);
            selectedCheckBox = cb;
            sourceAdapter.notifyDataSetChanged();
            ArrayList<String[]> episodeList=null;
            // The subtitle search runs only when the chosen list has a row at currentSourceIndex
            // with a non-empty third field. Each row's channel and definition names, joined by a
            // space, are compared with the source title. The last matching row's URL wins; with no
            // match, the source's own URL is used.
            if(episodeData!=null && episodeData.length > currentSourceIndex){
            	episodeList= (ArrayList<String[]>) episodeData[currentSourceIndex];
            }
            if (episodeList != null
                    && episodeList.size() > 0
                    && episodeList.size() > currentSourceIndex
                    && episodeList.get(currentSourceIndex)[2].length() > 0) {
                for (int i = 0; i < episodeList.size(); i++) {
                    String currentTitle = AppConstants
                            .getChannelName(
                                    Integer.parseInt(
                                            episodeList.get(i)[0]))
                            + " "
                            + AppConstants
                                    .getDefinitionName(Integer
                                            .parseInt(episodeList
                                                    .get(i)[1]));
                    if (currentTitle.equals(title)) {
                        url = episodeList.get(i)[2];
                    }
                }
                subtitleUrl = url;
            }
            // mediaController is built only for remote videos, which are also the only ones with a
            // source bar.
            mediaController.setSubtitleUrl(subtitleUrl);
        }
        // 隐藏popupwidget
        if (sourcePopup.isShowing()) {
            sourcePopup.dismiss();
        }
    }

    private void selectSourceCheckbox(View view) {
        // Handles a tap on the checkbox itself. The click has already toggled it, so isChecked
        // true means it was just checked. The rest mirrors selectSourceItem, except that a missing
        // episode list becomes an empty one.
        CheckBox cb = (CheckBox) view;
        if (cb.isChecked()) {
            selectedCheckBox.setChecked(false);
            currentSourceIndex = (Integer) view.getTag();
            // 显示标题
            String title = sourceTitles[currentSourceIndex];
            String url = sourceUrls[currentSourceIndex];
            int iconId = sourceIconIds.get(currentSourceIndex);
            sourceText.setText(title);
            sourceIcon.setImageResource(iconId);
            selectedCheckBox = cb;
            sourceAdapter.notifyDataSetChanged();
            ArrayList<String[]> episodeList = new ArrayList<String[]>();
            if (episodeData != null
                    && episodeData.length > currentSourceIndex) {
                episodeList = (ArrayList<String[]>) episodeData[currentSourceIndex];
            }

            if (episodeList.size() > 0
                    && episodeList.size() > currentSourceIndex
                    && episodeList.get(currentSourceIndex)[2].length() > 0) {
                for (int i = 0; i < episodeList.size(); i++) {
                    String currentTitle = AppConstants
                            .getChannelName(
                                    Integer.parseInt(
                                            episodeList.get(i)[0]))
                            + " "
                            + AppConstants
                                    .getDefinitionName(Integer
                                            .parseInt(episodeList
                                                    .get(i)[1]));
                    if (currentTitle.equals(title)) {
                        url = episodeList.get(i)[2];
                    }
                }
                subtitleUrl = url;
            }
            mediaController.setSubtitleUrl(subtitleUrl);
        }
        // 隐藏popupwidget
        if (sourcePopup.isShowing()) {
            sourcePopup.dismiss();
        }
    }

    private void toggleItemsPopup() {
        // Built on first use and dropped whenever it is dismissed, so each reopen after a dismiss
        // inflates a fresh view. Picking an item only closes the popup.
        if (itemsPopup == null) {
            View customView = LayoutInflater.from(this).inflate(
                    R.layout.tv_items_pop, null);
            ListView itemsListView = (ListView) customView
                    .findViewById(R.id.tv_items_lv);
            itemsListView.setAdapter(itemsAdapter);
            itemsListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            itemsPopup.dismiss();
                            // Clearing the field makes the next toggle rebuild the popup.
                            itemsPopup = null;
                        }
                    });
            itemsListView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returns false so key events pass on to the list.
                    return false;
                }
            });
            // A third of the display wide, focusable and anchored below the item button. The empty
            // BitmapDrawable background lets outside touches dismiss it.
            itemsPopup = new PopupWindow(customView, getWindowManager()
                    .getDefaultDisplay().getWidth() / 3,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            itemsPopup.setTouchable(true);
            itemsPopup.setBackgroundDrawable(new BitmapDrawable());
            itemsPopup.showAsDropDown(itemButton, 0, 0);
            itemsPopup.update();
        } else {
            if (itemsPopup.isShowing()) {
                itemsPopup.dismiss();
                itemsPopup = null;
            } else {
                itemsPopup.showAsDropDown(itemButton, 0, 0);
            }
        }

    }

    class EpisodeAdapter extends BaseAdapter {
        /**
         * Backs the item popup list. It reports 5 rows and inflates a new row from
         * tv_items_pop_item on each call instead of reusing convertView.
         */
        public EpisodeAdapter() {
        }

        @Override
        public int getCount() {
            return 5;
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
            convertView = getLayoutInflater().inflate(
                    R.layout.tv_items_pop_item, parent, false);
            ImageView itemsPopItemImage = (ImageView) convertView
                    .findViewById(R.id.tv_items_play);
            TextView itemsPopItemDuration = (TextView) convertView
                    .findViewById(R.id.tv_items_time);
            TextView itemsPopItemTitle = (TextView) convertView
                    .findViewById(R.id.tv_items_name);
            return convertView;
        }
    }

    private void toggleShowsPopup() {
        // Uses the same build-and-drop lifecycle as the item popup. Tapping the popup's own
        // background closes it. Picking a cell plays urls[position], sets currentNo from
        // totalNos[position], and resets playOffset so the next report counts the new episode from
        // 0.
        if (showsPopup == null) {
            View customView = LayoutInflater.from(this).inflate(
                    R.layout.tv_shows_pop, null);
            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showsPopup.dismiss();
                    showsPopup = null;
                }
            });
            TextView showsTitleText = (TextView) customView
                    .findViewById(R.id.tv_shows_name);
            GridView showsGridView = (GridView) customView
                    .findViewById(R.id.tv_shows_gv);
            showsGridView.setAdapter(showsAdapter);
            showsGridView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            playOffset = 0;
                            videoPath = urls[position];
                            videoView.setVideoPath(videoPath);
                            // Parses the cell's label as the new episode number, which
                            // onCompletion later looks up in totalNos.
                            currentNo = Integer.parseInt(totalNos[position]);
                            showsAdapter.notifyDataSetChanged();
                            showsPopup.dismiss();
                            showsPopup = null;
                        }
                    });
            showsPopup = new PopupWindow(customView,
                    getWindowManager().getDefaultDisplay().getWidth() / 3,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            showsPopup.setTouchable(true);
            showsPopup.setBackgroundDrawable(new BitmapDrawable());
            showsPopup.showAsDropDown(showsButton, 0, 0);
            showsPopup.update();
        } else {
            if (showsPopup.isShowing()) {
                showsPopup.dismiss();
                showsPopup = null;
            } else {
                showsPopup.showAsDropDown(showsButton, 0, 0);
            }
        }

    }

    class ShowsAdapter extends BaseAdapter {
        /**
         * A grid of episode labels sized by urls. A new cell is inflated on each call, so the red
         * text given to position currentNo - 1 (position 2 for episode 3) cannot carry over to
         * another cell. Positions beyond totalNos keep the layout's default text.
         */
        public ShowsAdapter() {
        }

        @Override
        public int getCount() {
            return urls.length;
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
            convertView = getLayoutInflater().inflate(
                    R.layout.tv_shows_pop_item, parent, false);
            TextView itemTextView = (TextView) convertView
                    .findViewById(R.id.shows_pop_item_tv);
            if (currentNo - 1 == position) {
                itemTextView.setTextColor(getResources().getColor(
                        R.color.red));
            }
            if (position < totalNos.length) {
                itemTextView.setText(totalNos[position]);
            }
            return convertView;
        }
    }

    /**
     * 播放完毕
     */
    @Override
    public void onCompletion(MediaPlayer arg0) {
        // 播放完毕后不再保留此视频的播放位置
        if (videoView != null) {
            // Drops the saved position so the finished path starts from 0 next time. Mode 1 closes
            // the screen and marks finishedPlaying, mode 2 moves to the next episode, and other
            // modes stop at the end.
            TVActivity.playPositions.remove(videoPath);
        }
        switch (type) {
        case 1:
            // finish does not run onPause right away, so onPause still sees finishedPlaying set
            // here.
            finish();
            finishedPlaying = true;
            break;
        case 2:
            // 自动播放下一集，没有下一集则关闭
            for (int i = 0; i < totalNos.length; i++) {
                // Finds the index whose number equals currentNo. With totalNos ["1","2","3"] and
                // currentNo 2, i is 1: the finished episode's time is reported, urls[2] plays and
                // currentNo becomes 3. The break is needed because currentNo now matches
                // totalNos[2], which the loop would otherwise reach and advance again. At
                // currentNo 3, or when there is no next URL, the screen closes.
                if (currentNo == Integer.parseInt(totalNos[i])) {
                    if (i + 1 < totalNos.length) {
                    	if (i + 1 < urls.length) {
							// Duration of the episode that just ended, used as the end point of
							// its time report.
							lastDuration = (int) videoView.getDuration();
							FavoriteUtil.reportPlayTime(getApplicationContext(),
									videoType, (title + " : 第" + currentNo + "集"),
									(lastDuration - playOffset));
							playOffset = 0;
							videoPath = urls[i + 1];
							videoView.setVideoPath(videoPath);
							currentNo = Integer.parseInt(totalNos[i + 1]);
							showsAdapter.notifyDataSetChanged();
							break;
						} else {
							finish();
							finishedPlaying=true;
							break;
						}
                    } else {
                        finish();
                        finishedPlaying = true;
                        break;
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Null-safe wrappers around the VideoView.
     */
    private boolean isVideoPlaying() {
        return videoView != null
                && videoView.isPlaying();
    }

    private void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    private void resumeVideo() {
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        GBLog.debug("what:" + what);
        // Always returns true, marking each info event as handled.
        switch (what) {
        // Video track lagging only hides the loading wheel and the seek overlay.
        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            progressWheel.setVisibility(View.GONE);
            activityLinear.setVisibility(View.GONE);
            if (isVideoPlaying()) {
            }
            break;

        // Buffering start pauses a playing video, hides the controller, and shows the wheel at 0
        // so onBufferingUpdate can fill it.
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            // 开始缓存视频的时候暂停视频，同时将进度条显示出来，进度重置为0
            if (videoView.isPlaying()) {
                videoView.pause();
                if (mediaController != null) {
                    mediaController.hide();
                }
                progressWheel.setVisibility(View.VISIBLE);
                progressWheel.setText("请稍等");
                progressWheel.setProgress(0);
            }
            break;
        // Buffering end restarts playback unless the mobile-data warning paused it, then hides the
        // wheel and the seek overlay.
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:

            // 结束缓存的时候开始播放视频，同时隐藏进度条
            if (!mobileDataPaused) {
                videoView.start();
            }
            progressWheel.setVisibility(View.GONE);
            activityLinear.setVisibility(View.GONE);
            break;
        // Event 901 shows extra followed by KB/s on the wheel and hides the wheel once the video
        // is playing.
        case 901:
                progressWheel.setText(extra + "KB/s");
                if (videoView.isPlaying()) {
                    progressWheel.setVisibility(View.GONE);
                    activityLinear.setVisibility(View.GONE);
                }
            break;
        }
        return true;
    }

    /**
     * Runs on the looper of the thread that creates it, the main thread here. Message 0 dismisses
     * the loading dialog and re-enters playOrLoad, message 2 hides the gesture guide, and other
     * codes are ignored.
     */
    class ControlHandler extends Handler {
        private WeakReference<Context> contextRef;

        public ControlHandler(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                dismissLoadingDialog();
                playOrLoad();
                break;
            case 2:
                gestureIv.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    }

    private void requestAdSoon() {
        // Removing any queued message 3 first leaves at most one pending ad load, which then runs
        // on the background thread.
        this.playbackHandler.removeMessages(3);
        Message msg = this.playbackHandler.obtainMessage(3);
        this.playbackHandler.sendMessage(msg);

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffering percent feeds the wheel shown at BUFFERING_START.
        progressWheel.setProgress(percent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees each event first. When it consumes one (a tap, a double tap or
        // a handled fling), seekState is reset so ACTION_UP does not seek a second time.
        boolean gestureDetectorEvent = gestureDetector.onTouchEvent(event);
        if (gestureDetectorEvent) {
            this.seekState = -1;
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            GBLog.debug("ontouch");
            gestureType = null;
            // Baselines for this touch. onScroll measures from the down point, so volume and
            // brightness are computed from these values rather than accumulated.
            startVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            startBrightness = BrightnessManager.getInstance().getBrightness();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            gestureIv.setVisibility(View.GONE);
            brightnessLayout.setVisibility(View.GONE);
            soundLayout.setVisibility(View.GONE);
            if (!isLocal) {
                // Commits the scroll seek on release only for remote video after onScroll
                // previewed a seek. The horizontal drag must exceed a sixth of the screen width
                // and be flatter than 45 degrees, so on a 1080-pixel screen it must cover more
                // than 180 pixels either way.
                if (seekState != -1
                        && ((dragDeltaX > getScreenWidth() / 6 || dragDeltaX < (getScreenWidth() / 6) * -1)
                                && Math.abs(dragSlope) < 1.0)) {
                    activityLinear.setVisibility(View.GONE);
                    // Seeks to the target from the last onScroll after hiding the seek overlay.
                    videoView.seekTo(this.seekTarget);
                    seekState = -1;
                }
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onResume() {
        // Polling restarts on every resume.
        startProgressTimer();
        if (videoView != null) {
            // Restarts only a stopped video, and not while the mobile-data warning holds it.
            // Remote video seeks to the position saved for this path, or else to the
            // "lastPlayTime" extra when it is non-zero. playOffset takes the position saved at the
            // last pause, so the next report covers only the time played after this resume.
            if (!videoView.isPlaying() && !mobileDataPaused) {
                videoView.resume();
                if (isLocal) {
                    videoView.start();
                } else { // 非本地，恢复上次的播放进度
                    Intent intent = getIntent();
                    Long lastPlayTime = intent.getLongExtra("lastPlayTime", 0);
                    if (TVActivity.playPositions.get(videoPath) != null) {
                        videoView.seekTo(TVActivity.playPositions
                                .get(videoPath));
                    } else if (lastPlayTime != 0) {
                        videoView.seekTo(lastPlayTime);
                    }
                    playOffset = lastDuration;
                    videoView.start();
                }
            }

        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Skipped on the first start; later starts reset the VideoView to zoom layout.
        if (null != videoView && !firstStart) {
            videoView.setVideoLayout(VideoView.VIDEO_LAYOUT_ZOOM, 0);
        }
        firstStart=false;
        super.onStart();
    }

    @Override
    public void onPause() {
        // Pauses the video, then records and reports in one of three ways. Remote, unfinished
        // video saves the position in playPositions and lastSavedPosition and reports with the
        // episode label. Local video reports with the title. Finished video reports the full
        // duration, using the plain title when currentNo is 0 and returning right after that
        // report.
        super.onPause();
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            if (!isLocal && !finishedPlaying) {
                long position = videoView.getCurrentPosition();
                lastSavedPosition = position;
                TVActivity.playPositions.put(videoPath, position);
                // lastDuration keeps the pause position, which onResume copies into playOffset.
                lastDuration = (int) position;
                FavoriteUtil.reportPlayTime(getApplicationContext(),
                        videoType, (title + " : " + "第" + currentNo + "集"),
                        (lastDuration - playOffset));
            } else if (isLocal) { // 是本地视频
                lastDuration = (int) videoView.getCurrentPosition();
                FavoriteUtil.reportPlayTime(getApplicationContext(),
                        videoType, title,
                        (lastDuration - playOffset));
            } else if (finishedPlaying) {
                lastDuration = (int) videoView.getDuration();
                if (currentNo == 0) {
                    FavoriteUtil.reportPlayTime(getApplicationContext(),
                            videoType, title,
                            (lastDuration - playOffset));
                    return;
                } else {
                    FavoriteUtil.reportPlayTime(getApplicationContext(),
                            videoType,
                            (title + " : " + "第" + currentNo + "集"),
                            (lastDuration - playOffset));
                }
            }
        }
        stopProgressTimer();
    }

    private void startProgressTimer() {
        // Sets the flag before scheduling, because scheduleTimerMessage does nothing while the
        // flag is false.
        progressTimerActive = true;
        scheduleTimerMessage();
    }

    private void stopProgressTimer() {
        // Only clears the flag. A tick already queued still runs once, and its call to
        // scheduleTimerMessage then queues nothing, which ends the polling.
        progressTimerActive = false;
    }

    /**
     * Turns taps and drags into player actions. onScroll and onFling measure from the gesture's
     * first event and classify it by screen side and the slope dy/dx. They share gestureType,
     * dragSlope, seekTarget and the touch baselines with onTouchEvent.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A single tap toggles the controller, which exists only for remote video.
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
            // A double tap steps the layout mode up by one and wraps from ZOOM back to ORIGIN, so
            // it runs through each constant between them.
            if (videoLayoutMode == VideoView.VIDEO_LAYOUT_ZOOM) {
                videoLayoutMode = VideoView.VIDEO_LAYOUT_ORIGIN;
            } else {
                videoLayoutMode += 1;
            }
            if (videoView != null)
                videoView.setVideoLayout(videoLayoutMode, 0);
            return true;
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                final float distanceX, final float distanceY) {
            // Scroll values are absolute from e1, not per-event deltas. dragSlope is dy/dx; with
            // dx 0, float division gives infinity (or NaN when dy is also 0), which reads as
            // vertical or matches no branch. Slopes above 1 adjust brightness on the left half or
            // volume on the right, and slopes below 1 preview a seek for remote video.
            if (videoView != null && e1 != null
                    && e2 != null) {
                final float flingX = e1.getX();
                final float disFactor = e2.getX() - flingX;
                final float mScrollSpeedFactor = 30f;
                final float currentY = e1.getY();
                final float disSpace = e2.getY() - currentY;
                long currentPosition = videoView.getCurrentPosition();
                final long duration = videoView.getDuration();
                final int width = getScreenWidth();
                dragDeltaX = disFactor;
                dragSlope = disSpace / disFactor;
                // Brightness moves 1 per 5 pixels and volume 1 step per 50 pixels, and dragging
                // upward raises them. From brightness 100, a 200-pixel upward drag gives 140,
                // shown as 140 / 255 * 100 = 54. From volume 5, 150 pixels up gives 8.
                int currentBrightness = (int) (startBrightness - disSpace / 5);
                int currentVolume = (int) (startVolume - disSpace / 50);
                // 屏幕左半边
                if (flingX > 0 && flingX < width / 2 && disSpace > 0
                        && Math.abs(dragSlope) > 1.0
                        && (gestureType == null || gestureType == "brightness")) {
                    BrightnessManager.getInstance().setBrightnessMode(0);
                    brightnessLayout.setVisibility(View.VISIBLE);
                    gestureType = "brightness";
                    // A downward drag can only lower the value, so this branch clamps at 0; the
                    // upward branch below clamps at the maximum.
                    if (currentBrightness < 0) {
                        BrightnessManager.getInstance().setBrightness(0);
                        brightnessBar.setProgress(0);
                    } else {
                        BrightnessManager.getInstance().setBrightness(currentBrightness);
                        brightnessBar.setProgress((int) (currentBrightness
                                / (float) brightnessMax * 100));
                    }
                } else if (flingX > 0 && flingX < width / 2 && disSpace < 0
                        && Math.abs(dragSlope) > 1.0
                        && (gestureType == null || gestureType == "brightness")) {
                    BrightnessManager.getInstance().setBrightnessMode(0);
                    brightnessLayout.setVisibility(View.VISIBLE);
                    gestureType = "brightness";
                    if (currentBrightness > brightnessMax) {
                        BrightnessManager.getInstance().setBrightness(brightnessMax);
                        brightnessBar.setProgress(100);
                    } else {
                        BrightnessManager.getInstance().setBrightness(currentBrightness);
                        brightnessBar.setProgress((int) (currentBrightness
                                / (float) brightnessMax * 100));
                    }
                } else if (flingX > width / 2 && flingX < width && disSpace > 0
                        && Math.abs(dragSlope) > 1.0
                        && (gestureType == null || gestureType == "sound")) {
                    soundLayout.setVisibility(View.VISIBLE);
                    gestureType = "sound";
                    if (currentVolume < 0) {
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC, 0, 0);
                        volumeBar.setProgress(0);
                    } else {
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC, currentVolume, 0);
                        volumeBar.setProgress((int) (currentVolume / (float) maxVolume * 100));
                    }
                } else if (flingX > width / 2 && flingX < width && disSpace < 0
                        && Math.abs(dragSlope) > 1.0
                        && (gestureType == null || gestureType == "sound")) {
                    soundLayout.setVisibility(View.VISIBLE);
                    gestureType = "sound";
                    if (currentVolume > maxVolume) {
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC, maxVolume, 0);
                        volumeBar.setProgress(100);
                    } else {
                        audioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC, currentVolume, 0);
                        volumeBar.setProgress((int) (currentVolume / (float) maxVolume * 100));
                    }
                }
                if (!isLocal) {
                    // The seek preview needs a known duration and a flat drag. 1000 * dx / 30 ms
                    // is added, so 300 pixels to the right means 10 seconds forward. The offset
                    // and icon apply only past a twentieth of the screen width. seekState 0 tells
                    // ACTION_UP to commit seekTarget.
                    if (duration != -1 && Math.abs(dragSlope) < 1.0&& (gestureType == null || gestureType == "slide")) {
                    	if (disFactor < -width/20) {
							currentPosition = (long) (currentPosition + 1000f * disFactor / mScrollSpeedFactor);
							timeIv.setImageResource(R.drawable.tv_back);
							activityLinear.setVisibility(View.VISIBLE);
						} else if (disFactor >= width/20) {
							currentPosition = (long) (currentPosition + 1000f * disFactor / mScrollSpeedFactor);
							timeIv.setImageResource(R.drawable.tv_forward);
							activityLinear.setVisibility(View.VISIBLE);
						}
						progressWheel.setVisibility(View.GONE);
						gestureIv
								.setVisibility(View.GONE);
						gestureType = "slide";
						timeText
								.setText(GenderDurationFormatter.formatClampedTime(currentPosition, duration));
						timeMaxText
						.setText(" / " + GenderDurationFormatter.formatClampedTime(duration, duration));
						seekState = 0;
                    }
                        
                }
                // seekTarget is written on every scroll, but ACTION_UP uses it only after the seek
                // branch has set seekState.
                seekTarget = currentPosition;
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            // A fling reuses dragSlope from the last onScroll and repeats the brightness and
            // volume logic with the fling's own distances.
            if (videoView == null) {
                return true;
            }
            activityLinear.setVisibility(View.GONE);
            final long currentPosition = videoView.getCurrentPosition();
            final float flingX = e1.getX();
            final float disFactor = e2.getX() - flingX;
            // Fling seeks jump faster: 1000 * dx / 4 ms, so a 200-pixel fling moves 50 seconds.
            // When the fling is flat and longer than a twentieth of the width, the seek runs at
            // once and the wheel is shown. Returning true then makes onTouchEvent clear seekState,
            // so the release does not seek again.
            final float mScrollSpeedFactor = 4f;
            final float currentY = e1.getY();
            final float disSpace = e2.getY() - currentY;
            final int width = getScreenWidth();
            dragDeltaX = disFactor;
            int currentBrightness = (int) (startBrightness - disSpace / 5);
            int currentVolume = (int) (startVolume - disSpace / 50);
            // 屏幕左半边
            if (flingX > 0 && flingX < width / 2 && disSpace > 0
                    && Math.abs(dragSlope) > 1.0
                    && (gestureType == null || gestureType == "brightness")) {
                BrightnessManager.getInstance().setBrightnessMode(0);
                brightnessLayout.setVisibility(View.VISIBLE);
                gestureType = "brightness";
                if (currentBrightness < 0) {
                    BrightnessManager.getInstance().setBrightness(0);
                    brightnessBar.setProgress(0);
                } else {
                    BrightnessManager.getInstance().setBrightness(currentBrightness);
                    brightnessBar.setProgress((int) (currentBrightness
                            / (float) brightnessMax * 100));
                }
            } else if (flingX > 0 && flingX < width / 2 && disSpace < 0
                    && Math.abs(dragSlope) > 1.0
                    && (gestureType == null || gestureType == "brightness")) {
                BrightnessManager.getInstance().setBrightnessMode(0);
                brightnessLayout.setVisibility(View.VISIBLE);
                gestureType = "brightness";
                if (currentBrightness > brightnessMax) {
                    BrightnessManager.getInstance().setBrightness(brightnessMax);
                    brightnessBar.setProgress(100);
                } else {
                    BrightnessManager.getInstance().setBrightness(currentBrightness);
                    brightnessBar.setProgress((int) (currentBrightness
                            / (float) brightnessMax * 100));
                }
            } else if (flingX > width / 2 && flingX < width && disSpace > 0
                    && Math.abs(dragSlope) > 1.0
                    && (gestureType == null || gestureType == "sound")) {
                soundLayout.setVisibility(View.VISIBLE);
                gestureType = "sound";
                if (currentVolume < 0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                            0);
                    volumeBar.setProgress(0);
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            currentVolume, 0);
                    volumeBar.setProgress((int) (currentVolume / (float) maxVolume * 100));
                }
            } else if (flingX > width / 2 && flingX < width && disSpace < 0
                    && Math.abs(dragSlope) > 1.0
                    && (gestureType == null || gestureType == "sound")) {
                soundLayout.setVisibility(View.VISIBLE);
                gestureType = "sound";
                if (currentVolume > maxVolume) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            maxVolume, 0);
                    volumeBar.setProgress(100);
                } else {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            currentVolume, 0);
                    volumeBar.setProgress((int) (currentVolume / (float) maxVolume * 100));
                }
            }
            if (!isLocal) {
                if ((disFactor > width/20 || disFactor < -width/20)
                        && Math.abs(dragSlope) < 1.0
                        && (gestureType == null || gestureType == "slide")) {
                    gestureType = "slide";
                    long position = (long) (currentPosition + 1000f
                            * disFactor / mScrollSpeedFactor);
                    if (progressWheel.getVisibility() == View.GONE) {
                        progressWheel.setVisibility(View.VISIBLE);
                    }
                    seekTarget = position;
                    videoView.seekTo(position);
                    return true;
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    private void scheduleTimerMessage() {
        if (progressTimerActive) {
            // 每10秒检查一次播放进度
            this.playbackHandler.removeMessages(1);
            // Removing any queued tick before posting keeps one 10-second poll pending, however
            // often this is called.
            this.playbackHandler.sendMessageDelayed(this.playbackHandler
                    .obtainMessage(1), 10000);
        }
    }

    private void loadAdSdk() {
        AdUtil.loadAd(this, adListener);
    }

    private int getScreenWidth() {
        // Width in pixels of the default display, read fresh on each call so it follows rotation.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Handles messages on handlerThread. Message 1 compares the play position with the previous
     * poll: an unchanged value, for instance while paused, queues an ad load, and a new value is
     * stored. Message 3 loads the ad SDK.
     */
    class PlaybackHandler extends Handler {

        public PlaybackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                // 播放位置没有变化时请求广告
                if (videoView != null) {
                    long position = videoView.getCurrentPosition();
                    if (position == lastPolledPosition) {
                        requestAdSoon();
                    } else {
                        lastPolledPosition = position;
                    }

                }
                // The next poll is queued whether or not an ad was requested; polling stops once
                // progressTimerActive is false.
                scheduleTimerMessage();
                break;
            case 3:
                loadAdSdk();
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // History is saved first, while the fields still hold this session's values. Quitting the
        // looper ends the background thread and drops its queued polls.
        saveHistory();
        this.playbackHandler.getLooper().quit();
        if (this.adState == 4) {
            SpotManager.getInstance(this).onDestroy();
        }
        super.onDestroy();
    }

	/**
	 * 保存播放记录
	 */
	private void saveHistory() {
		// Fills playHistory from this session and upserts it keyed by productId and title. List
		// fields get a '!' after each entry, so ["a", "b"] becomes "a!b!". A new row is inserted
		// with every field; an existing row gets only lastPlayTime, TempFileUrls, currentNo and
		// createTime updated, so its other columns keep their stored values. SQL errors are
		// printed and otherwise ignored.
		long timeStamp = System.currentTimeMillis();
		playHistory.setCreateTime(timeStamp);
		playHistory.setTitle(title);
		playHistory.setProductId(productId);
		// lastSavedPosition is set only by onPause for remote, unfinished video, so other cases
		// store 0 or the last remote save.
		playHistory.setLastPlayTime(lastSavedPosition);
		if (sourceIconIds != null && sourceIconIds.size() > 0) {
			// Each icon id takes four bytes, high byte first.
			byte[] iconBytes = new byte[sourceIconIds.size() * 4];
			// With three icon ids the array holds 12 bytes, and id j fills bytes 4j to 4j+3.
			for (int j = 0; j < sourceIconIds.size(); j++) {
				System.arraycopy(ByteUtil.intToBytes(sourceIconIds.get(j)), 0, iconBytes, j * 4, 4);
			}
			playHistory.setSourceIconIds(iconBytes);
		}
		playHistory.setCurrentNo(currentNo);
		playHistory.setType(type);
		StringBuffer resourceSB = new StringBuffer();
		if (sourceUrls != null && sourceUrls.length > 0) {
			for (int j = 0; j < sourceUrls.length; j++) {
				resourceSB.append(sourceUrls[j]).append("!");
			}
			playHistory.setSourceUrls(resourceSB.toString());
		}
		StringBuffer sourceTitleSB = new StringBuffer();
		if (sourceTitles != null && sourceTitles.length > 0) {
			for (int j = 0; j < sourceTitles.length; j++) {
				sourceTitleSB.append(sourceTitles[j]).append("!");
			}
			playHistory.setSourceTitles(sourceTitleSB.toString());
		}
		playHistory.setLastPosition(currentSourceIndex);
		playHistory.setVideoType(videoType);
		StringBuffer totalNosSB = new StringBuffer();
		if (totalNos != null && totalNos.length > 0) {
			for (int j = 0; j < totalNos.length; j++) {
				totalNosSB.append(totalNos[j]).append("!");
			}
			playHistory.setTotalNos(totalNosSB.toString());
		}
		StringBuffer tempUrlsSB = new StringBuffer();
		if (urls != null && urls.length > 0) {
			for (int j = 0; j < urls.length; j++) {
				tempUrlsSB.append(urls[j]).append("!");
			}
			playHistory.setTempFileUrls(tempUrlsSB.toString());
		}
		List<PlayHistory> playHistorys = null;
		try {
			playHistorys = DatabaseManager.getInstance().getPlayHistoryQueryBuilder(this)
					.where().eq("productId", productId).and()
					.eq("title", title).query();
			if (playHistorys.isEmpty()) {
				// An insert result of -1 is only logged.
				if (DatabaseManager.getInstance().insertPlayHistory(this, playHistory) == -1) {
					GBLog.error("mPlayHistory 插入失败！");
				}
			} else {
				Dao<PlayHistory, Integer> playHistoryDao = DatabaseHelper
						.getHelper(this).getDao(PlayHistory.class);
				// The raw UPDATE binds each value as a string, in the order of its placeholders.
				playHistoryDao
						.updateRaw(
								"UPDATE PlayHistory " + " SET lastPlayTime=?"
										+ ",TempFileUrls=?"
										+ ",currentNo=?"
										+ ",createTime=?"
										+ " WHERE productId=?"
										+ " AND title=?",
								String.valueOf(lastSavedPosition),
								tempUrlsSB.toString(),
								String.valueOf(currentNo),
								String.valueOf(timeStamp),
								String.valueOf(productId),
								String.valueOf(title));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
