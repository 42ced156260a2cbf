/*
 * Builds a home-screen block that pairs an auto-scrolling banner pager with a school notice strip.
 * createView inflates the layout, starts a notice-list request and turns each config element into
 * a banner. If any element has source_type 12, setting up the pager waits until the ad listener
 * reports back; otherwise it happens at once. The request callback fills the two notice lines,
 * makes the strip open the notice list, and may hand the first notice to MainActivity under a
 * per-title, per-day display limit stored in AppPreferences. A handler moves the pager one page
 * every 3 seconds while it is attached.
 */
package com.melmevex.gwifi.functions.template.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.domain.NotifyBean;
import com.melmevex.gwifi.domain.SchoolNotifyBanner;
import com.melmevex.gwifi.functions.loading.MainActivity;
import com.melmevex.gwifi.functions.temp.SchoolNotifyActivity;
import com.melmevex.gwifi.functions.template.click.SourceClickListener;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.GsonHolder;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.ScreenUtil;
import com.melmevex.gwifi.widget.JazzyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
public class SchoolNotifyTemplate implements TemplateBuilder {
    /**
     * Holds one entry per config element, in element order. It is cleared on each createView, and
     * the adapter reads it modulo its size, so its indexes line up with elements and adViews.
     */
    private List<SchoolNotifyBanner> banners = new ArrayList<>();
    private ViewPager bannerPager;
    private Context context;
    private View contentView;
    /**
     * Kept so that banner clicks can fetch an element's JSON again by position modulo its length.
     */
    private JSONArray elements;
    private NativeExpressAD nativeAd;
    private String appId = "YOUR_GDT_APP_ID";
    private String posId = "YOUR_GDT_POS_ID";
    private int screenHeight;
    private int screenWidth;
    private int pendingCount;
    private int lastIndex;
    /**
     * Message 0 advances the pager one page and then reposts itself 3000 ms later, so a single
     * message keeps the loop going until removeCallbacksAndMessages(null) clears it. Every place
     * that starts the loop clears first, because two live chains would scroll twice as fast.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int item = bannerPager.getCurrentItem() + 1;
                    bannerPager.setCurrentItem(item);
                    autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
                    break;
            }
        }
    };
    private TextView latestNotifyText;
    private TextView notifyText;
    private com.google.gson.Gson gson;
    private PopupWindow popupWindow;
    private LinearLayout rootLayout;
    /**
     * Handles the response to the notice-list request started in createView. Only onSuccess does
     * any work.
     */
    com.melmevex.gwifi.http.ResponseCallback<String> notifyCallback = new com.melmevex.gwifi.http.ResponseCallback<String>() {
        @Override
        public void onStart(Request call) {

        }

        @Override
        public void onProgress(Request call, long progress, long total) {

        }

        @Override
        public void onSuccess(Request call, String body) {
            // Drops any response that does not belong to the request stored most recently in call,
            // such as one from an earlier createView on this instance.
            if (SchoolNotifyTemplate.this.call != call) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(body);
                int resultCode = jsonObject.getInt("resultCode");
                // A nonzero resultCode leaves every view as inflated.
                if (resultCode == 0) {
                    NotifyBean notifyBean = gson.fromJson(body, NotifyBean.class);
                    List<NotifyBean.DataBean.NotifyListBean> notifyList = notifyBean.getData().getNotify_list();
                    // The block is only ever made visible here, and only when at least one notice
                    // arrives.
                    if (notifyList.size() != 0) {
                        rootLayout.setVisibility(View.VISIBLE);
                    }

                    if (notifyList.size() > 0) {
                        if (contentView != null) {
                            contentView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SchoolNotifyTemplate.this.context.startActivity(new Intent(SchoolNotifyTemplate.this.context, SchoolNotifyActivity.class));
                                }
                            });
                        }
                    }
                    // With two or more notices the first two titles fill both lines. With exactly
                    // one, only the top line is set, by the next branch.
                    if (notifyList.size() > 1) {
                        String title = notifyList.get(0).getTitle();
                        latestNotifyText.setText(title);
                        String title02 = notifyList.get(1).getTitle();
                        notifyText.setText(title02);
                    }
                    if (notifyList.size() > 0 && notifyList.size() < 2) {
                        String title = notifyList.get(0).getTitle();
                        latestNotifyText.setText(title);
                    }
                    if (notifyList.size() > 0) {
                        // limit_num from the first notice caps how many times that notice is
                        // counted as shown.
                        int limit_num = notifyList.get(0).getLimit_num();

                        Long time = AppPreferences.getInstance().getSchoolNotifyTime();

                        // The count resets once 86,400,000 ms (24 h) have passed since the stored
                        // show time. A stored time of 0, written below for a new title, always
                        // passes this test.
                        if (System.currentTimeMillis() - time >= 24 * 1000 * 60 * 60) {
                            AppPreferences.getInstance().setSchoolNotifyNum(0);
                        }
                        String title = notifyList.get(0).getTitle();
                        // A title that differs from the one stored starts a fresh count for that
                        // notice.
                        if (!TextUtils.equals(title, AppPreferences.getInstance().getNotifyTitle())) {
                            AppPreferences.getInstance().setNotifyTitle(title);
                            AppPreferences.getInstance().setSchoolNotifyNum(0);
                            AppPreferences.getInstance().setSchoolNotifyTime(0L);
                        }

                        int notifyNum = AppPreferences.getInstance().getSchoolNotifyNum();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                        // limit_time is expected as a yyyy-MM-dd date. Appending 23-59-59 makes
                        // the notice valid through the last second of that day in the default time
                        // zone. A string that does not parse throws, and the catch below skips the
                        // display.
                        String limit_time = notifyList.get(0).getLimit_time() + " 23-59-59";
                        long parseLongTime = simpleDateFormat.parse(limit_time).getTime();
                        // For example, with limit_num 3 and a stored count of 3 nothing is shown.
                        // With a count of 2 and a future deadline, the first notice and the count
                        // are passed on.
                        if (parseLongTime > System.currentTimeMillis() && notifyNum < limit_num) {
                            // Scans the whole activity list and keeps the last MainActivity found.
                            List<BaseActivity2> activities = GBApplication.getInstance().getActivityList();
                            MainActivity mainActivity = null;
                            for (int i = 0; i < activities.size(); i++) {
                                if (activities.get(i) instanceof MainActivity) {
                                    mainActivity = (MainActivity) activities.get(i);
                                }
                            }
                            mainActivity.showSchoolNotify(notifyList.get(0), notifyNum);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Request call, Exception e) {

        }
    };
    /**
     * The request started by the latest createView, compared by identity in onSuccess.
     */
    private Request call;
    private int tempIndex;
    private int tempCount;
    private NativeExpressADView currentAdView;
    /**
     * Ads from the latest load. They are looked up by the banner index of the type-12 element.
     */
    private List<NativeExpressADView> adViews = new ArrayList();
    /**
     * True while an ad load started in createView has not yet reported back. It stops createView
     * from setting up the pager early.
     */
    private boolean adLoaded;
    /**
     * Both the no-ad path and the loaded path call setupPager, so the pager gets an adapter either
     * way. When no ads arrive, type-12 pages get no view.
     */
    private NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
        @Override
        public void onNoAD(AdError adError) {
            setupPager();
            adLoaded = false;
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            if (currentAdView != null) {
                currentAdView.destroy();
            }
            // Replaces the earlier ad list wholesale, so an index into adViews always refers to
            // the latest load.
            adViews = list;
            setupPager();
            adLoaded = false;
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }
    };

    @Override
    public View createView(Context context, ViewGroup parent, JSONObject config, FragmentManager fm) throws JSONException {
        // Inflated without attaching to parent; the caller adds the returned root.
        rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_schoolnotifybuilder, parent, false);
        this.bannerPager = (JazzyViewPager) rootLayout.findViewById(R.id.viewpager);
        // Restarts auto-scroll when the pager is reattached, but only if it already has an adapter
        // and more than one banner. Detaching stops it, so the handler never pages a view that is
        // off screen.
        bannerPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                autoScrollHandler.removeCallbacksAndMessages(null);
                if (bannerPager.getAdapter() != null && banners.size() > 1) {
                    autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                autoScrollHandler.removeCallbacksAndMessages(null);
            }
        });
        contentView = rootLayout.findViewById(R.id.ll_content);
        if (this.gson == null)
            gson = GsonHolder.getGson();
        latestNotifyText = (TextView) rootLayout.findViewById(R.id.notify_latest);
        notifyText = (TextView) rootLayout.findViewById(R.id.tv_notify);
        // The request starts before this.context is set. Its callback reads context only when the
        // strip is clicked, by which time it has been set.
        call = HttpRequester.requestNotifyList(0, notifyCallback, "", context);
        this.context = context;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Screen width sizes both the ad request and the pager.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        banners.clear();
        // getJSONArray throws if elements is missing, and the exception leaves createView.
        elements = config.getJSONArray("elements");
        if (elements != null && elements.length() > 0) {
            for (int i = 0; i < elements.length(); i++) {
                JSONObject jsonObject = elements.getJSONObject(i);
                int source_type = jsonObject.getInt("source_type");
                // Each type-12 element calls loadAD(elements.length()) again on one shared
                // NativeExpressAD, which is created once per template instance. The count of ads
                // asked for equals the number of elements, not the number of ad slots.
                if (source_type == 12) {
                    ADSize adSize = new ADSize(screenWidth, screenWidth / 3);
                    if (nativeAd == null) {
                        nativeAd = new NativeExpressAD(parent.getContext(), adSize, appId, posId, adListener);
                    }
                    nativeAd.loadAD(elements.length());
                    adLoaded = true;
                }
                // Every element, ad slots included, gets a banner, which keeps banner, element and
                // ad indexes aligned.
                SchoolNotifyBanner banner = new SchoolNotifyBanner();
                String imgUrl = jsonObject.getString("icon_url");
                String wapUrl = jsonObject.getString("wap_url");
                banner.setImgUrl(imgUrl);
                banner.setSource_type(source_type);
                banner.setWapUrl(wapUrl);
                banners.add(banner);
            }
        }

        // Without a pending ad load the pager can be set up right away
        if (!adLoaded)
            setupPager();

        return rootLayout;
    }

    public void onRelease() {

    }

    /**
     * Sets the pager height to 0.43 of the screen width, e.g. 1080 px gives 464 px, and restarts
     * auto-scroll. Queued messages are cleared first because this can run twice, from createView
     * and from the ad listener. Auto-scroll is only scheduled when there are at least two banners.
     */
    private void setupPager() {
        ScreenUtil.getScreenWidth(GBApplication.getInstance());
        ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
        layoutParams.height = (int) (screenWidth * 0.43);
        layoutParams.width = screenWidth;
        bannerPager.setLayoutParams(layoutParams);
        if (autoScrollHandler != null)
            autoScrollHandler.removeCallbacksAndMessages(null);
        if (banners.size() > 1) {
            autoScrollHandler.sendEmptyMessageDelayed(0, 3000);
        }
        bannerPager.setAdapter(new BannerPagerAdapter());
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            if (SchoolNotifyTemplate.this.banners.size() == 0) {
                return 0;
            }
            if (SchoolNotifyTemplate.this.banners.size() == 1) {
                return 1;
            } else {
                return 100000000;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // For example, with 3 banners, position 7 maps to banner 1.
            int current = position % SchoolNotifyTemplate.this.banners.size();
            SchoolNotifyBanner schoolNotifyBanner = SchoolNotifyTemplate.this.banners.get(current);
            int source_type = schoolNotifyBanner.getSource_type();
            int measuredHeight = bannerPager.getMeasuredHeight();
            int measuredWidth = bannerPager.getMeasuredWidth();
            View view = null;
            if (source_type != 12) {
                ImageView imageView = new ImageView(context);
                bannerPager.setTag(position);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(schoolNotifyBanner.getImgUrl(), imageView, GBApplication.getInstance().imageOptions);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The element is looked up by the same modulo over elements, which
                            // matches the banner index because banners mirrors elements one to
                            // one.
                            new SourceClickListener(context, elements.getJSONObject(position % elements.length())).onClick();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                container.addView(imageView);
                imageView.setTag(position);
                view = imageView;
            } else {
                // An ad is used only if the latest load returned at least current+1 views. Each
                // loop repetition reuses the same view object, so it is detached from any old
                // parent before being added here.
                NativeExpressADView nativeExpressADView = current < adViews.size() ? adViews.get(current) : null;
                view = nativeExpressADView;
                if (nativeExpressADView != null) {
                    // Resizes the ad to the pager's measured size, which is 0 if the pager has not
                    // been measured yet.
                    nativeExpressADView.setAdSize(new ADSize(measuredWidth, measuredHeight));
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    container.addView(view);
                    nativeExpressADView.render();
                    // Returning true consumes every touch on the ad view.
                    nativeExpressADView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Shows the first notice's digest in a full-screen popup dropped below MainActivity's toolbar.
     * It shows only when the digest or title is non-empty and MainActivity reports no popup
     * showing. After showing, it stores count+1 and the current time, which are the values
     * onSuccess reads on the next response. "See all" opens the notice's wap_url, if present, and
     * sets the count to limit_num, so the limit check blocks it until a reset.
     */
    private void showNotifyPopup(final NotifyBean.DataBean.NotifyListBean o, final int num) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_schoolnotify, null);
        Button btnSeeAll = (Button) contentView.findViewById(R.id.btn_all);
        btnSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
                if (!TextUtils.isEmpty(o.getWap_url())) {
                    BaseActivity2.startWebActivity(o.getWap_url(), "");
                    AppPreferences.getInstance().setSchoolNotifyNum(o.getLimit_num());

                }
            }
        });
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        // The popup is built once, around the first content view inflated. Later calls reuse it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        }
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        final String digest = o.getDigest();
        List<BaseActivity2> activities = GBApplication.getInstance().getActivityList();
        MainActivity mainActivity = null;
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) instanceof MainActivity) {
                mainActivity = (MainActivity) activities.get(i);
            }
        }
        if (!TextUtils.isEmpty(digest)) {
            if (!mainActivity.isPopupShowing()) {
                View toolBar = mainActivity.findViewById(R.id.include);
                popupWindow.showAsDropDown(toolBar);
                AppPreferences.getInstance().setSchoolNotifyNum(num + 1);
                AppPreferences.getInstance().setSchoolNotifyTime(System.currentTimeMillis());
            }
        } else if (!TextUtils.isEmpty(o.getTitle())) {
            if (!mainActivity.isPopupShowing()) {
                View toolBar = mainActivity.findViewById(R.id.include);
                popupWindow.showAsDropDown(toolBar);
                AppPreferences.getInstance().setSchoolNotifyNum(num + 1);
                AppPreferences.getInstance().setSchoolNotifyTime(System.currentTimeMillis());
            }
        }
        // The text view is read from the popup's own content view, which can differ from the one
        // inflated in this call.
        TextView tvContent = (TextView) popupWindow.getContentView().findViewById(R.id.tv_content);
        tvContent.setText(digest + "...");
    }
}
