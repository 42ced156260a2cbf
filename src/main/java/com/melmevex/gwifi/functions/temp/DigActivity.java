/*
 * Runs a screen of ad tiles where tapping one tile earns beans from the server. onCreate calls
 * loadConfig; responseCallback.onSuccess parses the ad list, then either loads express ads
 * (onADLoaded builds the grid) or builds the grid at once, and asks for the balance.
 * GridAdapter.getView fills each tile once through showAdItem. A tile click records clickedIndex
 * and, two seconds later, requestHit sends a gain request whose answer drives showReward or
 * showError. Those screens' retry buttons call loadConfig to start a new round; adCfgList,
 * balanceData, adClicked, clickedIndex, shownPositions and expressAdViews carry state between
 * these steps.
 */
package com.melmevex.gwifi.functions.temp;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a_2;
import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.domain.DigBalanceResponse;
import com.melmevex.gwifi.domain.DigConfigResponse;
import com.melmevex.gwifi.util.AccelerationHelper;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.GsonHolder;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.widget.LoadingView;
import com.melmevex.gwifi.widget.MyGridView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * loadExpressAd passes this activity as the ad listener, so ad load and click callbacks arrive
 * here as well as the title-bar click.
 */
public class DigActivity extends BaseActivity2 implements View.OnClickListener, NativeExpressAD.NativeExpressADListener {

    /**
     * Passed as the tag argument to every HttpRequester call made here.
     */
    private Object logTag = "DigActivity";
    private RelativeLayout titleBackLayout;//标题栏左侧返回布局
    private int unusedCount;

    private int typeFiveCount;
    protected a_2 statusBarHelper;
    private NativeAD nativeAd;
    private NativeADDataRef nativeAdRef;

    private String adAppId = "YOUR_GDT_APP_ID";

    private String adPosId = "YOUR_GDT_POS_ID";

    private int spanCount;

    private List<NativeADDataRef> nativeAdRefs = new ArrayList<>();

    private boolean adsLoaded;

    private PopupWindow popupOverlay;
    private PopupWindow popupSecondary;
    /**
     * Set by the first tile click of a round so onADClicked ignores later clicks; setupGrid clears
     * it, and requestHit clears it when gaining is not permitted.
     */
    private boolean adClicked;
    private PopupWindow popupMain;
    /**
     * Grid position of the tapped tile; showReward and showError compare it with gridView child
     * indexes, and the initial -1 matches no child.
     */
    private int clickedIndex = -1;
    private int pendingSlots;
    private int reservedSlot;
    private boolean firstLoad = true;
    private int selectedIndex = -1;
    private LoadingView loadingView;
    private int typeThreeCount;
    private GridView gridView;
    private RelativeLayout currentAdLayout;
    /**
     * Only used to delay requestHit; onDestroy removes its pending callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private ImageView adImage;
    /**
     * Images are cached on disk but not in memory, and RGB_565 stores two bytes per pixel instead
     * of four.
     */
    public DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true)
            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    private Runnable pendingTask;
    /**
     * Positions whose ad has already been placed, so a later getView for the same position does
     * not load it again.
     */
    private List<Integer> shownPositions = new ArrayList<>();
    private GridAdapter gridAdapter;
    private TextView titleEditText;
    /**
     * Latest batch from onADLoaded; renderAd shares these views across tiles by taking the
     * position modulo the batch size.
     */
    private List<NativeExpressADView> expressAdViews = new ArrayList<>();
    private List<DigConfigResponse.DataBean.AdCfgListBean> adCfgList;
    private Gson jsonParser;
    /**
     * onSuccess tells responses apart by comparing the request with this field and the other two
     * request fields, so each must hold the latest request of its kind.
     */
    private Request configRequest;
    private Request balanceRequest;
    private TextView titleMainText;
    /**
     * Filled only by a successful balance response and null until then.
     */
    private DigBalanceResponse.DataBean balanceData;
    private Request gainRequest;
    private NativeExpressADView currentExpressView;

    /**
     * Window.setFeatureInt for FEATURE_CUSTOM_TITLE takes effect only after setContentView, which
     * is why it follows it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppPreferences.getInstance().setHasTitle(true);
        setPageTitle("挖矿");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_dig);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
        statusBarHelper = new a_2(this);
        initViews();
        loadConfig();
    }

    /**
     * Gson is fetched once and reused. Called at start-up, by the loading view's retry and by both
     * retry icons on the result tiles.
     */
    private void loadConfig() {
        if (jsonParser == null) {
            jsonParser = GsonHolder.getGson();
        }
        configRequest = HttpRequester.requestDigConfig(this, responseCallback, logTag);
    }

    /**
     * Starts a round: a new adapter replaces all tile views, and clearing shownPositions lets
     * every position load its ad again. With an empty list getCount is 0, so the grid stays blank
     * and only the toast appears.
     */
    private void setupGrid() {
        shownPositions.clear();
        adClicked = false;
        gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);
        hideLoading();
        if (adCfgList.size() == 0) {
            AccelerationHelper.showToast(this, "当前活动尚未开放!请稍后重试!");
        }
    }

    /**
     * Ends with showLoading, so the progress overlay covers the screen until setupGrid or
     * showLoadError replaces it.
     */
    private void initViews() {
        titleBackLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
        titleBackLayout.setOnClickListener(this);
        titleMainText = (TextView) findViewById(R.id.title_main_tv);
        titleEditText = (TextView) findViewById(R.id.title_edit_tv);
        titleMainText.setText("挖矿");
        titleEditText.setVisibility(View.GONE);

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setFastScrollEnabled(false);

        loadingView = (LoadingView) findViewById(R.id.loadingview);
        loadingView.setLoadingListener(new LoadingView.LoadingListener() {
            @Override
            public void onRetry(View view) {
                loadConfig();
            }
        });
        showLoading();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_layout:
                finish();
                break;
        }
    }

    /**
     * Walks only the tiles currently attached to the grid. Every other tile loses its ad, is
     * disabled and shows a random amount; the clicked tile shows the won amount and a retry icon
     * that reloads the config.
     */
    private void showReward() {
        Random random = new Random();
        for (int i = 0; i < gridView.getChildCount(); i++) {
            if (i != clickedIndex) {
                View mainView = gridView.getChildAt(i);
                RelativeLayout rl_content = (RelativeLayout) mainView.findViewById(R.id
                        .rl_content);
                rl_content.removeAllViews();
                rl_content.setEnabled(false);
                View rl_item = mainView.findViewById(R.id.rl_item);
                TextView tv_balance = (TextView) rl_item.findViewById(R.id.tv_balance);
                // nextInt(max - 1) + 1 gives 1 to max - 1; with getMaxHitBeans 10, nextInt(9)
                // yields 0 to 8, which becomes 1 to 9. nextInt needs a positive bound, so the
                // maximum must be at least 2.
                tv_balance.setText("" + (random.nextInt(balanceData.getMaxHitBeans() - 1) + 1));
                rl_item.setVisibility(View.VISIBLE);
            } else {
                View mainView = gridView.getChildAt(i);
                RelativeLayout rl_main = (RelativeLayout) mainView.findViewById(R.id
                        .rl_main);
                rl_main.setEnabled(false);
                View ll_chose = mainView.findViewById(R.id.ll_chose);
                TextView tv_balance = (TextView) ll_chose.findViewById(R.id.tv_dig_balance);
                if (balanceData != null) {
                    tv_balance.setText("+" + balanceData.getHitBeans());
                }
                ll_chose.setVisibility(View.VISIBLE);
                ImageView ivAgain = (ImageView) mainView.findViewById(R.id.iv_again);
                ivAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadConfig();
                    }
                });
            }
        }
    }

    /**
     * Same amounts on the other tiles as showReward, but the clicked tile shows the failure panel
     * and the server's message is shown as a toast.
     */
    private void showError(String resultMsg) {
        Random random = new Random();
        for (int i = 0; i < gridView.getChildCount(); i++) {
            if (i != clickedIndex) {
                View mainView = gridView.getChildAt(i);
                RelativeLayout rl_content = (RelativeLayout) mainView.findViewById(R.id
                        .rl_content);
                rl_content.removeAllViews();
                View rl_item = mainView.findViewById(R.id.rl_item);
                TextView tv_balance = (TextView) rl_item.findViewById(R.id.tv_balance);
                // Same 1 to max - 1 range as in showReward.
                tv_balance.setText("" + (random.nextInt(balanceData.getMaxHitBeans() - 1) + 1));
                rl_item.setVisibility(View.VISIBLE);
            } else {
                View mainView = gridView.getChildAt(i);
                RelativeLayout rl_main = (RelativeLayout) mainView.findViewById(R.id
                        .rl_main);
                rl_main.setEnabled(false);
                rl_main.setClickable(false);
                ImageView ivAgain = (ImageView) mainView.findViewById(R.id.iv_fail_again);
                ivAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadConfig();
                    }
                });
                mainView.findViewById(R.id.ll_fail).setVisibility(View.VISIBLE);

            }
        }
        AccelerationHelper.showToast(this, resultMsg);
    }

    @Override
    public void onNoAD(AdError adError) {

    }

    /**
     * Destroys the previous batch before replacing it, so ad views from an earlier round are
     * released. The grid is built only here when the config contains type-5 entries.
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        if (expressAdViews != null) {
            for (int i = 0; i < expressAdViews.size(); i++) {
                expressAdViews.get(i).destroy();
            }
        }
        expressAdViews.clear();
        expressAdViews = list;
        setupGrid();
    }

    @Override
    public void onRenderFail(NativeExpressADView view) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView view) {

    }

    @Override
    public void onADExposure(NativeExpressADView view) {

    }

    /**
     * The tag is the grid position that renderAd stored, and the gain request waits two seconds
     * after the click.
     */
    @Override
    public void onADClicked(final NativeExpressADView view) {
        if (adClicked) {
            return;
        }
        adClicked = true;
        clickedIndex = (Integer) view.getTag();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestHit();
            }
        }, 2000);
    }

    @Override
    public void onADClosed(NativeExpressADView view) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView view) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView view) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView view) {

    }

    @Override
    public void onPointerCaptureChanged(boolean b) {

    }

    /**
     * Types 3 and 4 are drawn the same way as type 2, type 5 becomes an express ad, and any other
     * type leaves the tile empty. A type-2 click disables its image, opens the ad page, records
     * the position and schedules requestHit two seconds later.
     */
    private void showAdItem(int adType, final int image, final RelativeLayout rl_content) {
        currentAdLayout = rl_content;
        switch (adType) {
            case 3:
                showAdItem(2, image, rl_content);
                break;
            case 4:
                showAdItem(2, image, rl_content);
                break;
            case 5:
                renderAd(image, rl_content);
                break;
            case 2:
                final ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.getInstance().displayImage(adCfgList.get(image).getImgUrl(), imageView, imageOptions);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageView.setEnabled(false);
                        adClicked = true;
                        openWebPage(adCfgList.get(image).getWapUrl(), "");
                        clickedIndex = image;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestHit();
                            }
                        }, 2000);
                    }
                });
                // Clearing first keeps one image per tile even if the container already held a
                // view.
                rl_content.removeAllViews();
                rl_content.addView(imageView);
                break;
            default:
                break;
        }
    }


    /**
     * 将模板广告渲染到指定格子中
     *
     * @param i          格子位置
     * @param rl_content 广告容器
     */
    private void renderAd(int i, RelativeLayout rl_content) {
        // Uses the ad at position modulo the batch size; with 3 loaded ads, position 7 gets ad 1.
        // The position is stored as the view's tag so onADClicked can recover it. If no ads are
        // loaded, the tile stays empty but visible.
        try {
            if (rl_content.getVisibility() != View.VISIBLE) {
                rl_content.setVisibility(View.VISIBLE);
            }
            if (rl_content.getChildCount() > 0) {
                rl_content.removeAllViews();
            }
            if (expressAdViews.size() == 0) {
                return;
            }
            NativeExpressADView nativeExpressADView = expressAdViews.get(i % expressAdViews.size());
            if (nativeExpressADView != null) {
                nativeExpressADView.setTag(i);
                rl_content.addView(nativeExpressADView);
                nativeExpressADView.render();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Asks for 10 ads sized 110 by 75; the result comes back through onADLoaded or onNoAD on this
     * activity.
     */
    private void loadExpressAd() {
        ADSize adSize = new ADSize(110, 75);
        NativeExpressAD mADManager = new NativeExpressAD(this, adSize, adAppId, adPosId, this);
        mADManager.loadAD(10);
    }

    /**
     * If the balance has not arrived yet, nothing is sent and adClicked stays set. When
     * getPermitGain is 0, the toast shows and adClicked is cleared so another tile can be tried.
     * Otherwise the gain request sends the user id and hitBeans, and its reply reaches the
     * gainRequest branch of onSuccess.
     */
    private void requestHit() {
        if (balanceData != null) {
            if (balanceData.getPermitGain() == 0) {
                Toast.makeText(this, "请先连接GiWiFi!", Toast.LENGTH_SHORT).show();
                adClicked = false;
            } else {
                gainRequest = HttpRequester.requestDigGain(GBApplication.getInstance(), 3, 3, "" + AppPreferences.getInstance().getUid(), balanceData.getHitBeans(), responseCallback, logTag);
            }
        }
    }

    /**
     * Resets the overlay from any earlier error or empty state before showing progress, so it can
     * be called again after a retry.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.hideErrorImage();
        loadingView.hideErrorText();
        loadingView.hideRetryButton();
        if (loadingView.isEmptyViewShown()) {
            loadingView.hideEmptyView();
        }
        loadingView.showProgress();
        loadingView.showLoadingText();
        loadingView.showLoadingImage();
        loadingView.startAnimation();
    }

    /**
     * Shows the retry button, whose listener calls loadConfig.
     */
    public void showLoadError() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.hideProgress();
        loadingView.stopAnimation();
        loadingView.showErrorImage();
        loadingView.hideLoadingText();
        loadingView.hideLoadingImage();
        loadingView.showErrorText();
        loadingView.showRetryButton();
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopAnimation();
    }

    /**
     * Removing queued callbacks stops a delayed requestHit from running after the screen is gone.
     * The loaded ad views are destroyed too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        handler = null;
        for (int i = 0; i < expressAdViews.size(); i++) {
            NativeExpressADView expressADViews = expressAdViews.get(i);
            if (expressADViews != null) {
                expressADViews.destroy();
            }
        }
    }

    /**
     * Each tile is backed by one entry of adCfgList, and its position doubles as the item id.
     */
    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return adCfgList == null ? 0 : adCfgList.size();
        }

        @Override
        public Object getItem(int i) {
            return adCfgList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new item view is inflated on every call and the recycled view is ignored, so each
            // call returns a fresh, empty ad container.
            View viewGroup1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dig, null);
            RelativeLayout rl_content = (RelativeLayout) viewGroup1.findViewById(R.id.rl_content);
            int adType = adCfgList.get(i).getAdType();
            // 测量阶段不加载广告,每个位置只加载一次
            if ((!(viewGroup instanceof MyGridView) || !((MyGridView) viewGroup).measuring) && !shownPositions.contains(i)) {
                shownPositions.add(i);
                showAdItem(adType, i, rl_content);
            }
            return viewGroup1;
        }
    }

    /**
     * One callback serves the config, balance and gain requests; onSuccess routes each reply by
     * comparing request identity.
     */
    ResponseCallback<String> responseCallback = new ResponseCallback<String>() {

        @Override
        public void onProgress(Request request, long currentLength, long totalLength) {
        }

        @Override
        public void onStart(Request request) {

        }

        @Override
        public void onSuccess(Request request, String response) {
            if (request == configRequest) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int resultCode = jsonObject.getInt("resultCode");
                    // Any other result code shows the retry overlay.
                    if (resultCode == 0) {
                        DigConfigResponse digResponse = jsonParser.fromJson(response, DigConfigResponse.class);
                        adCfgList = digResponse.getData().getAdCfgList();

                        // Counts type-5 entries to choose the path: any type-5 entry waits for
                        // express ads before the grid is built, otherwise the grid is built
                        // immediately.
                        for (int i = 0; i < adCfgList.size(); i++) {
                            int adType = adCfgList.get(i).getAdType();
                            if (adType == 3) {
                                typeThreeCount++;
                            }
                            if (adType == 5) {
                                typeFiveCount++;
                            }
                        }
                        if (typeFiveCount > 0) {
                            loadExpressAd();
                        }
                        if (typeFiveCount == 0) {
                            setupGrid();
                        }
                        // The balance request runs in parallel with building the grid, so tiles
                        // can be clicked before balanceData is set; requestHit then does nothing.
                        balanceRequest = HttpRequester.requestDigBalance(GBApplication.getInstance(), responseCallback, logTag);
                    } else {
                        showLoadError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadError();
                }
            } else if (request == balanceRequest) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 0) {
                        DigBalanceResponse balanceResponse = jsonParser.fromJson(response, DigBalanceResponse.class);
                        balanceData = balanceResponse.getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (request == gainRequest) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int resultCode = jsonObject.getInt("resultCode");
                    String resultMsg = jsonObject.getString("resultMsg");
                    if (resultCode == 0) {
                        showReward();
                    } else {
                        showError(resultMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // Any failed request, including balance or gain, shows the load-error overlay and a
        // network toast; its retry starts over from loadConfig.
        @Override
        public void onFailure(Request request, Exception e) {
            showLoadError();
            AccelerationHelper.showToast(DigActivity.this, "网络异常,请检查网络!");
        }
    };
}
