/*
 * Runs the launch screen in order: an alpha animation on the default splash, a config request
 * started when the animation ends, then a splash ad chosen by the saved source type, and finally
 * the main or phone-check screen. Control passes through listener classes in this package, such as
 * LaunchAnimationListener, the config response callback, the ad listeners and SkipCountdownTimer.
 * Every path ends in goToMain or openAdDetail. goToMain returns once the activity is finishing, so
 * several paths racing to leave navigate only once.
 */
package com.melmevex.gwifi.functions.loading;

import adh.doi.jkd.st.SpotManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.HttpRequester;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdabex.sdk.AdSize;
import com.obdabex.sdk.AdvancedApi;
import com.qq.e.ads.splash.SplashAD;

import okhttp3.Request;

/**
 * 启动页：启动动画，配置请求，然后按上次配置保存的开屏广告来源显示广告，最后进入主页。
 * 广告来源(adSourceType)：1 服务器图片广告，2 百度，3 广点通，4 有米，5 obdabex；其他值不显示广告。
 */
public class LaunchActivity extends Activity {

	private static final String TAG = "LaunchActivity";

	/**
	 * The object is held in a static field set in proceedToNext case 5, so it stays referenced
	 * after this activity finishes.
	 */
	static AdvancedApi advancedApi;

	View defaultSplashView;
	View bottomLayout;
	ImageView adImageView;
	TextView imageAdTag;
	TextView baiduAdTag;
	TextView countDownText;
	RelativeLayout adLayout;

	SkipCountdownTimer countDownTimer;
	AdImageLoadingListener adImageLoadingListener;
	Request configRequest;
	Request fallbackRequest;

	/** 1 时广告上显示"广告"标记 */
	int adStatus;
	boolean adClicked;
	boolean adImageClicked;
	/**
	 * onResume sets these flags and onPause clears them; goToMain reads them.
	 */
	boolean baiduCanJump;
	boolean qqCanJump;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_activity);
		defaultSplashView = findViewById(R.id.launch_default);
		bottomLayout = findViewById(R.id.launch_bottom);
		adImageView = (ImageView) findViewById(R.id.ad_img);
		imageAdTag = (TextView) findViewById(R.id.launch_image_ad_tag);
		baiduAdTag = (TextView) findViewById(R.id.launch_baidu_ad_tag);
		countDownText = (TextView) findViewById(R.id.launch_count_down);
		adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
		// The ad state is read once, at creation.
		adStatus = AppPreferences.getInstance().getAdStartState();
		// 允许跳过时点倒计时进入主页
		if (AppPreferences.getInstance().getJumpIgnore() == 1) {
			countDownText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (countDownTimer != null) {
						// The countdown is stopped so it no longer ticks once the user skips.
						countDownTimer.cancel();
					}
					goToMain(false, "");
				}
			});
		}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		animation.setAnimationListener(new LaunchAnimationListener(this));
		defaultSplashView.startAnimation(animation);
	}

	void onSplashAnimationEnd() {
		// The request is tagged with TAG so the cancelRequests(TAG) call in goToMain drops it if
		// the screen is left before it returns.
		configRequest = HttpRequester.requestWifiConfig(this, new LaunchResponseCallback(this), TAG);
	}

	/**
	 * 配置请求结束后显示开屏广告
	 */
	void proceedToNext() {
		int sourceType = AppPreferences.getInstance().getAdSourceType();
		// Any nonzero source type, even an unknown one, creates a timer. The show time is in
		// seconds, so a value of 5 gives 5000 ms with 1000 ms ticks.
		if (sourceType != 0) {
			countDownTimer = new SkipCountdownTimer(this,
					AppPreferences.getInstance().getAdShowTimeSecond() * 1000L, 1000);
		}
		switch (sourceType) {
		case 1:
			// The saved value is "imageUrl,detailUrl", and index 0 is the image; with no comma,
			// the whole string is used as the image URL.
			String imgUrl = AppPreferences.getInstance().getImgAndWebUrl().split(",")[0];
			adImageLoadingListener = new AdImageLoadingListener(this);
			imageAdTag.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(imgUrl, adImageView, adImageLoadingListener);
			// 点击方式为打开详情时显示"查看详情"
			if (AppPreferences.getInstance().getAccessStrategy() == 2) {
				new ActionPanel(this, findViewById(R.id.launch_action_panel));
			}
			break;
		case 2:
			new SplashAd(this, adLayout, new BaiduSplashListener(this, adLayout), "YOUR_BAIDU_SPLASH_ID", true);
			break;
		case 3:
			new SplashAD(this, adLayout, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new QqSplashListener(this));
			break;
		case 4:
			SpotManager.getInstance(this).showSplashSpotAds(this, adLayout, new SpotAdListener(this, adLayout));
			break;
		case 5:
			adImageLoadingListener = new AdImageLoadingListener(this);
			advancedApi = new AdvancedApi(this, "YOUR_OBDABEX_APP_SID", AdSize.Interstitial);
			advancedApi.setListener(new ObdabexAdListener(this));
			break;
		default:
			goToMain(false, "");
			break;
		}
	}

	/**
	 * 有米开屏广告被点击：广告页由SDK打开，这里进入主页
	 */
	void onSpotAdClicked() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		goToMain(false, "");
	}

	/**
	 * 打开广告详情页
	 */
	void openAdDetail() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		String[] urls = AppPreferences.getInstance().getImgAndWebUrl().split(",");
		// With only one URL saved, adUrl is empty and goToMain opens no ad page.
		goToMain(true, urls.length > 1 ? urls[1] : "");
	}

	/**
	 * 进入主页（登录过期时进入登录），adUrl不为空时在主页之上打开广告页
	 */
	void goToMain(boolean openAd, String adUrl) {
		// This guard makes a second call harmless, for example when a click has already left
		// before the timer ends.
		if (isFinishing()) {
			return;
		}
		HttpRequester.cancelRequests(TAG);
		if (AppPreferences.getInstance().isLoginExpired()) {
			startActivity(new Intent(this, CheckPhoneActivity.class));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		// The ad page opens after the main screen is started, so it sits above it.
		if (openAd && adUrl != null && !adUrl.equals("")) {
			BaseActivity2.openWebPage(adUrl, "");
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 百度、广点通：看完广告回来才能进入主页
		if (baiduCanJump || qqCanJump) {
			goToMain(false, "");
		}
		baiduCanJump = true;
		qqCanJump = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		baiduCanJump = false;
		qqCanJump = false;
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled here so it does not keep ticking against a destroyed activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}
}
