/*
 * Shows an activity that lets the user pick an installed game from a gallery and start or stop
 * accelerating it through the a_2 library, with a timer showing how long acceleration has run. On
 * create it either reuses a stored access token and user id, or sends a login request whose
 * callback stores fresh tokens and an expiry time. Both paths end in loadInstalledApps, which
 * fills installedApps, builds the gallery adapter, restores a running session from preferences and
 * queries account status. The start button's label drives onClick, which offers a trial, starts
 * acceleration (asking for VPN permission first when needed) or asks to stop it. State is shared
 * through installedApps, selectedPosition, boostedPosition, boostStartTime and values in
 * AppPreferences that carry a session across visits.
 */
package com.melmevex.gwifi.functions.temp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.activity.BaseActivity2;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.http.ResponseCallback;
import com.melmevex.gwifi.util.AppPreferences;
import com.melmevex.gwifi.util.HttpRequester;
import com.melmevex.gwifi.util.msg.XunYouInfo;
import com.melmevex.gwifi.widget.LoadingView;
import com.dalvolin.common.intf.AppInfo;
import com.dalvolin.common.intf.UserInfo;
import com.dalvolin.common.intf.b_2;
import com.dalvolin.common.intf.j;
import com.dalvolin.common.intf.o;
import com.dalvolin.common.intf.q;
import com.dalvolin.gamemaster.a_2;

import okhttp3.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity also passes itself to a_2.a as an o listener, so a_2 can call b(boolean) on it.
 */
public class XunYouMobileActivity extends BaseActivity2 implements OnClickListener, o{


    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private TextView editTitleText;
    private TextView endTimeText;
    private TextView gameNameText;
    private TextView timeText;
    private ImageView allImage;
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private ImageView previewImage;
    private TextView infoText;
    private TextView hintText;
    private Button startButton;
    private TextView statusText;
    private LoadingView loadingView;
    private LinearLayout installedLayout;
    private LinearLayout notInstalledLayout;

    private PackageManager packageManager;
    private int pageIndex;
    private Request loginRequest;
    private Request tokenRequest;
    /**
     * Passed to a_2.a at the top of loadInstalledApps. The locals named accountKey in
     * loadInstalledApps and refreshUserInfo shadow this field and hold the stored access token
     * instead.
     */
    String accountKey = "";
    private Gallery gallery;
    private DecimalFormat timeFormat;
    private GameAdapter gameAdapter;
    /**
     * Index into installedApps of the item the gallery has selected; startBoost, onActivityResult
     * and monitorBoostedApp read the package name and uid at this index.
     */
    private int selectedPosition;
    /**
     * Set when the top-up page is opened, so that the next onRestart queries account status once
     * and then clears the flag.
     */
    private boolean pendingRefresh;
    /**
     * Built from the stored token and user id in loadInstalledApps and refreshUserInfo; onRestart
     * reuses whatever was last assigned here.
     */
    private UserInfo userInfo;
    private int[] galleryImages = {R.drawable.loading_big, R.drawable.shake_bg1, };

    /**
     * One entry per app from a_2.c(true) whose package the PackageManager can resolve. It backs
     * GameAdapter and is cleared and refilled on every loadInstalledApps call.
     */
    private List<XunYouInfo> installedApps = new ArrayList<XunYouInfo>();
    private Executor executor = Executors.newFixedThreadPool(1);
    /**
     * Shared by the login request and the trial request sent from onClick; onSuccess tells
     * responses apart by comparing the request object with loginRequest and tokenRequest.
     */
    private ResponseCallback<String> loginCallback = new ResponseCallback<String>() {
        @Override
        public void onStart(Request httpCall) {
        }

        @Override
        public void onProgress(Request httpCall, long l, long l1) {

        }

        // A transport failure replaces the spinner with the error view, whose retry button leads
        // back to onRetry in initViews.
        @Override
        public void onFailure(Request httpCall, Exception e) {
            hideLoading();
            showLoadFailed();

        }

        @Override
        public void onSuccess(Request httpCall, String jsonStrData) {
            // Only a response whose request object is loginRequest or tokenRequest is handled; the
            // trial request's object is not kept in a field.
            if (httpCall == loginRequest) {
                try {
                    JSONObject obj = new JSONObject(jsonStrData);
                    int resultCode = obj.getInt("resultCode");
                    if (resultCode == 0) {
                        JSONObject dataObj = obj.getJSONObject("data");
                        String refresh_token = dataObj.getString("refresh_token");
                        AppPreferences.getInstance().setRefreshToken(refresh_token);
                        String access_token = dataObj.getString("access_token");
                        AppPreferences.getInstance().setAccessToken(access_token);
                        String user_id = dataObj.getString("user_id");
                        AppPreferences.getInstance().setGameAccelerateId(user_id);
                        String expires_in = dataObj.getString("expires_in");
                        long nowTime = System.currentTimeMillis();
                        // Expiry is now plus expires_in seconds converted to milliseconds; for
                        // example expires_in "7200" at now = 1,000,000 gives 7,200,000 + 1,000,000
                        // = 8,200,000, which onCreate and onRetry later compare with the clock.
                        long l = Integer.parseInt(expires_in) * 1000 + nowTime;
                        //token的到期时间
                        AppPreferences.getInstance().setTokenTime(l);
                        // Tokens are stored before this call because loadInstalledApps reads the
                        // access token and user id back from AppPreferences to build UserInfo.
                        loadInstalledApps();
                        hideLoading();
                    } else {
                        // A non-zero resultCode is handled like a network failure, so the user
                        // gets the retry button.
                        hideLoading();
                        showLoadFailed();
                    }
                } catch (Exception e) {
                    // A malformed body or missing key only logs the trace; the loading view stays
                    // in whatever state it had.
                    e.printStackTrace();
                }
            } else if (httpCall == tokenRequest) {
                // Same handling as the login branch, except that a non-zero resultCode leaves the
                // loading view untouched and only JSONException is caught.
                try {
                    JSONObject obj = new JSONObject(jsonStrData);
                    int resultCode = obj.getInt("resultCode");
                    if (resultCode == 0) {
                        JSONObject dataObj = obj.getJSONObject("data");
                        String refresh_token = dataObj.getString("refresh_token");
                        AppPreferences.getInstance().setRefreshToken(refresh_token);
                        String access_token = dataObj.getString("access_token");
                        AppPreferences.getInstance().setAccessToken(access_token);
                        String user_id = dataObj.getString("user_id");
                        AppPreferences.getInstance().setGameAccelerateId(user_id);
                        String expires_in = dataObj.getString("expires_in");
                        long nowTime = System.currentTimeMillis();
                        long l = Integer.parseInt(expires_in) * 1000 + nowTime;
                        //token的到期时间
                        AppPreferences.getInstance().setTokenTime(l);
                        loadInstalledApps();
                        hideLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * -1 means no item is marked as accelerated; otherwise it is an index set from the stored node
     * name in loadInstalledApps, or from selectedPosition when acceleration starts.
     */
    private int boostedPosition = -1;
    /**
     * Wall-clock milliseconds when acceleration started, mirrored in AppPreferences through
     * setVpnCurrentTime; a stored 0 means nothing is running.
     */
    private long boostStartTime = 0;
    /**
     * Each message redraws the elapsed time and schedules the next one a second later. One send
     * therefore starts a loop that lasts until removeMessages(0) in b or onDestroy.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            long now = System.currentTimeMillis();
            String time = formatDuration(now - boostStartTime);
            timeText.setText(time);
            timerHandler.sendEmptyMessageDelayed(0, 1000);
        }

    };

    /**
     * The token is reused only when its stored expiry is still in the future and both the access
     * token and the accelerate id are non-empty; every other case goes through startLogin.
     * initViews runs first because both paths end in hideLoading or loadInstalledApps, which use
     * the views it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        AppPreferences.getInstance().setHasTitle(true);
        setPageTitle("");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xun_you_mobile_activity);

        Window window = getWindow();
        // initTitleBar finds its views in this custom title layout, so it runs after this line.
        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.my_title_bar);
        initTitleBar();
        initViews();
        packageManager = getPackageManager();
        timeFormat = new DecimalFormat("00");
        long l = AppPreferences.getInstance().getTokenTime();
        long nowTime = System.currentTimeMillis();
        String access_token = AppPreferences.getInstance().getAccessToken();
        String gameAccleratedId = AppPreferences.getInstance().getGameAccelerateId();
        if (nowTime > l) {
            startLogin();
        } else {
            if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(gameAccleratedId)) {
                loadInstalledApps();
                hideLoading();
            } else {
                startLogin();
            }
        }
    }
    /**
     * Keeps the returned Request so loginCallback can recognise the response; each call replaces
     * the previous one, so only the latest login's success is handled.
     */
    private void startLogin() {
        loginRequest = HttpRequester.requestXunYouLogin(GBApplication.getInstance(), loginCallback, "");
    }
    /**
     * Wires the custom title bar: the back area finishes the activity and the edit label is
     * hidden.
     */
    private void initTitleBar() {
        titleBackLayout = (RelativeLayout) findViewById(R.id.title_back_layout);
        titleBackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.title_main_tv);
        editTitleText = (TextView) findViewById(R.id.title_edit_tv);
        titleText.setText("");
        editTitleText.setVisibility(View.GONE);
    }

    /**
     * Looks up views and registers this activity as click listener for the top-up, end time,
     * introduction, start and show-all views. It configures the gallery and ends by showing the
     * loading state, which hideLoading or showLoadFailed later replaces.
     */
    private void initViews() {

        ImageView iv_charge = (ImageView) findViewById(R.id.iv_charge);
        iv_charge.setOnClickListener(this);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        // The account line shows the stored phone number.
        tv_name.setText(AppPreferences.getInstance().getPhone());
        endTimeText = (TextView) findViewById(R.id.tv_endtime);
        endTimeText.setOnClickListener(this);
        ImageView tv_introduce = (ImageView) findViewById(R.id.tv_introduce);
        tv_introduce.setOnClickListener(this);
        startButton = (Button) findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.tv_title);
        gameNameText = (TextView) findViewById(R.id.tv_game);
        timeText = (TextView) findViewById(R.id.tv_time);
        installedLayout = (LinearLayout) findViewById(R.id.ll_install);
        notInstalledLayout = (LinearLayout) findViewById(R.id.ll_notinstall);
        allImage = (ImageView) findViewById(R.id.iv_all);
        allImage.setOnClickListener(this);

        gallery = (Gallery) findViewById(R.id.gallery_user_manuals);
        // Unselected gallery items are drawn at half opacity, and the negative spacing makes
        // neighbours overlap by 50 pixels.
        gallery.setUnselectedAlpha(0.5f);
        gallery.setSpacing(-50);

        // Selection changes, not clicks, pick the game; the click listener below does nothing.
        gallery.setOnItemSelectedListener(itemSelectedListener);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        loadingView.setLoadingListener(new LoadingView.LoadingListener() {

            // Repeats the decision made in onCreate but checks only expiry, not whether the stored
            // token or id is empty.
            @Override
            public void onRetry(View view) {
                long l = AppPreferences.getInstance().getTokenTime();
                long nowTime = System.currentTimeMillis();
                if (nowTime > l) {
                    startLogin();
                } else {
                    loadInstalledApps();
                    hideLoading();
                }

            }
        });
        showLoading();
    }
    /**
     * Gallery adapter over installedApps that draws each app icon and enlarges the selected one.
     * selectedIndex starts at 0, so the first item is drawn large before any selection event.
     */
    private class GameAdapter extends BaseAdapter {

        private Context context;
        private int selectedIndex;

        public GameAdapter(Context context) {
            this.context = context;
        }

        /**
         * Only a real change triggers notifyDataSetChanged, so selecting the same item again does
         * not rebuild the views.
         */
        public void setSelectedIndex(int position) {
            if (selectedIndex != position) {
                selectedIndex = position;
                notifyDataSetChanged();
            }

        }

        public int getCount() {
            return installedApps.size();
        }

        /**
         * Returns the position itself rather than the XunYouInfo; callers read installedApps
         * directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled view is cast back to ImageView, which holds because this adapter only
            // ever creates ImageViews.
            if (convertView == null) {
                imageView = new ImageView(context);
            } else {
                imageView = (ImageView) convertView;
            }
            imageView.setImageDrawable(installedApps.get(position).getDrawable());
            imageView.setAdjustViewBounds(true);
            // Color.alpha(1) takes the top byte of the int 1, which is 0, so the background colour
            // is fully transparent.
            imageView.setBackgroundColor(Color.alpha(1));

            // The selected item gets a 640x360 box and the others 400x225; both boxes are 16:9, so
            // selection only changes the scale.
            if (selectedIndex == position) {
                imageView.setLayoutParams(new Gallery.LayoutParams(640, 360));
            } else {
                imageView.setLayoutParams(new Gallery.LayoutParams(400, 225));
            }

            return imageView;
        }
    }


    /**
     * Gallery 选中项变化的监听
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        // Keeps three things in step: the adapter's enlarged item, selectedPosition used when
        // starting acceleration, and the game name label. gameAdapter must exist before the first
        // selection event, which loadInstalledApps ensures by calling setAdapter before
        // setSelection.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            gameAdapter.setSelectedIndex(position);
            selectedPosition = position;
            gameNameText.setText(installedApps.get(position).getLabel());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Rebuilds installedApps and the gallery and restores a running session. Then, when a_2.a
     * returned 0 or 1, it registers this activity as listener and asks a_2 for account state; the
     * callback updates the end time label and the start button on the UI thread. It is called
     * after login, from onCreate, from onRetry and from the error dialogs' confirm buttons, so
     * every step here runs again on each call.
     */
    private void loadInstalledApps() {

        installedApps.clear();
        // The returned status is checked only at the end, to decide whether the account query
        // runs.
        int installStatus = a_2.a(XunYouMobileActivity.this, accountKey);
        List<AppInfo> appInfos = a_2.c(true);
        a_2.x();
        // An empty list shows the not-installed layout, otherwise the installed layout is shown.
        if (appInfos.size() == 0) {
            notInstalledLayout.setVisibility(View.VISIBLE);
        } else {
            installedLayout.setVisibility(View.VISIBLE);
        }
        String nodeName = AppPreferences.getInstance().getNodeName();
        for (int i = 0; i < appInfos.size(); i++) {
            String name = appInfos.get(i).b();
            // boostedPosition indexes appInfos, while installedApps skips unresolved packages, so
            // the two indices agree only when no earlier entry was skipped. The last matching
            // entry wins, and a value from an earlier call is kept when nothing matches now.
            if (nodeName.equals(name)) {
                boostedPosition = i;
            }
            appInfos.get(i).a();
            try {
                // A package the PackageManager cannot find is logged and left out of
                // installedApps.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(name, PackageManager.GET_ACTIVITIES);
                String label = applicationInfo.loadLabel(getPackageManager()).toString();
                Drawable drawable = applicationInfo.loadIcon(packageManager);
                XunYouInfo appSpeedupInfo = new XunYouInfo();
                appSpeedupInfo.setName(name);
                appSpeedupInfo.setUid(applicationInfo.uid);
                appSpeedupInfo.setLabel(label);
                appSpeedupInfo.setDrawable(drawable);
                installedApps.add(appSpeedupInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


        }
        boostStartTime = AppPreferences.getInstance().getVpnCurrentTime();
        gameAdapter = new GameAdapter(this);
        gallery.setAdapter(gameAdapter);
        // A non-zero stored start time together with a_2.d() returning true restores the running
        // display. The timer resumes from the stored start, and the gallery gets a touch listener
        // that consumes every event, so the selection cannot be changed by touch while
        // accelerating.
        if (boostStartTime != 0 && a_2.d()) {
            startButton.setText("");
            statusText.setText("您的游戏加速服务已开启");
            long now = System.currentTimeMillis();
            String time = formatDuration(now - boostStartTime);
            timeText.setText(time);
            timerHandler.sendEmptyMessageDelayed(0, 1000);
            if (boostedPosition != -1) {
                gallery.setSelection(boostedPosition);
                gallery.setEnabled(true);
                gallery.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }
        //如果没有选择 默认选择第一个
        if (boostedPosition == -1) {
            if (installedApps.size() > 0) {
                gallery.setSelection(0);
            }
        } else {
            gallery.setSelection(boostedPosition);
        }
        // Only status 0 or 1 from the a_2.a call at the top leads on to the account query; for any
        // other value userInfo is not rebuilt here.
        if (installStatus == 0 || 1 == installStatus) {
            a_2.a(true);
            a_2.a((o) this);
            String accountKey = AppPreferences.getInstance().getAccessToken();
            String user_id = AppPreferences.getInstance().getGameAccelerateId();
            // UserInfo is built from values stored by loginCallback or kept from an earlier visit,
            // not from the accountKey field.
            userInfo = new UserInfo(user_id, accountKey, "");
            q callBack = new q() {
                @Override
                public void a(UserInfo info, Object extra, final int code, final int status, final String message) {
                    // The UI work is posted with runOnUiThread so that the view changes run on the
                    // main thread, whichever thread calls back.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code 0 means the query succeeded and status chooses the button
                            // state. Cases 2 and 4 reset and re-enable the button only when its
                            // label differs, and cases 0, 3 and 5 disable it.
                            if (code == 0) {
                                if (!TextUtils.isEmpty(message)) {
                                    endTimeText.setText(message + "");
                                }
                                switch (status) {
                                    case 1:
                                        startButton.setText("");
                                        break;
                                    case 0:
                                        startButton.setEnabled(false);
                                        break;
                                    case 2:
                                        if (!TextUtils.isEmpty(message)) {
                                            endTimeText.setText(message + "");
                                        }
                                        if (!startButton.getText().toString().trim().equals("")) {
                                            startButton.setText("");
                                            startButton.setEnabled(true);
                                        }
                                        break;
                                    case 4:
                                        if (!TextUtils.isEmpty(message)) {
                                            endTimeText.setText(message + "");
                                        }
                                        if (!startButton.getText().toString().trim().equals("")) {
                                            startButton.setText("");
                                            startButton.setEnabled(true);
                                        }
                                        break;
                                    case 3:
                                        endTimeText.setText(message + "");
                                        startButton.setEnabled(false);
                                        startButton.setText("");
                                        break;
                                    case 5:
                                        endTimeText.setText(message + "");
                                        startButton.setEnabled(false);
                                        startButton.setText("");
                                        break;
                                    default:
                                        break;

                                }
                            } else {
                                // Codes 1000 and 1004 to 1008 disable the button and show the
                                // network dialog, 1009 shows a separate identity dialog, and any
                                // other non-zero code leaves the UI unchanged.
                                if (1000 == code) {
                                    startButton.setEnabled(false);
                                    showNetworkError("");
                                } else if (1004 == code) {
                                    startButton.setEnabled(false);
                                    showNetworkError("当前状态不能发起请求");
                                } else if (1005 == code) {
                                    startButton.setEnabled(false);
                                    showNetworkError("");
                                } else if (1006 == code) {
                                    startButton.setEnabled(false);
                                    showNetworkError("在请求过程中出现IO异常");
                                } else if (1007 == code) {
                                    startButton.setEnabled(false);
                                    showNetworkError("在请求过程中出现Runtime异常");
                                } else if (1008 == code) {
                                    startButton.setEnabled(false);
                                    showNetworkError("");
                                } else if (1009 == code) {
                                    startButton.setEnabled(false);
                                    // Confirming reruns loadInstalledApps, which repeats the whole
                                    // query and can show this dialog again if the check still
                                    // fails.
                                    showDialog("", "用户身份校验失败", "", new DialogClickListener() {

                                        @Override
                                        public void onClick(Dialog dialog, View view) {
                                            loadInstalledApps();
                                            dialog.dismiss();
                                        }
                                    }, new OnCancelListener() {

                                        @Override
                                        public void onCancel(DialogInterface arg0) {
                                            arg0.dismiss();
                                        }
                                    });
                                }
                            }
                        }
                    });

                }
            };
            a_2.a(userInfo, 0L, callBack, new Object(), true);
        }
    }

    /**
     * Shows the fixed no-network dialog; its confirm button reloads through loadInstalledApps and
     * its cancel only dismisses it.
     */
    private void showNetworkError(String message) {
        showDialog("", "网络不可用,请检查网络!", "", new DialogClickListener() {

            @Override
            public void onClick(Dialog dialog, View view) {
                loadInstalledApps();
                dialog.dismiss();
            }
        }, new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                arg0.dismiss();
            }
        });
    }

    /**
     * Switches the loading view to its spinner state. A running error animation is stopped first
     * so it is not left playing under the spinner.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.hideErrorImage();
        loadingView.hideErrorText();
        loadingView.hideRetryButton();
        if (loadingView.isErrorAnimating()) {
            loadingView.stopErrorAnimation();
        }
        loadingView.showLoadingImage();
        loadingView.showLoadingText();
        loadingView.showLoadingProgress();
        loadingView.startLoadingAnimation();
    }

    /**
     * Switches to the error state with a retry button, stopping the loading animation so only the
     * error visuals show.
     */
    public void showLoadFailed() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.hideLoadingText();
        loadingView.stopLoadingAnimation();
        loadingView.hideLoadingProgress();
        loadingView.hideLoadingImage();
        loadingView.showErrorImage();
        loadingView.showErrorText();
        loadingView.showRetryButton();
    }

    /**
     * Hides the loading view and stops its animation, revealing the content behind it.
     */
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoadingAnimation();
    }

    /**
     * Called through the o listener registered in loadInstalledApps. A false flag resets the
     * screen to the stopped state, stops the timer and stores 0 as the start time, so a later
     * loadInstalledApps does not restore a session. A true flag changes nothing.
     */
    @Override
    public void b(boolean flag) {
        if (!flag) {
            startButton.setText("");
            statusText.setText("您的游戏加速服务未开启");
            if (timerHandler != null) {
                timerHandler.removeMessages(0);
            }
            timeText.setText("");
            AppPreferences.getInstance().setVpnCurrentTime(0);
            gallery.setOnTouchListener(null);
        }
    }

    /**
     * When a_2.d() returns false, VpnService.prepare returns null if VPN permission is already
     * granted, so acceleration starts at once. Otherwise the system consent screen is launched and
     * the start finishes in onActivityResult. When a_2.d() returns true, only monitoring of the
     * selected app is started.
     */
    private void startBoost() {
        if (!a_2.d()) {
            Intent intent = VpnService.prepare(this);
            if (intent == null) {
                int boostResult = a_2.b();
                if (boostResult == 0) {
                    // On success the selected game becomes the boosted one and the gallery is
                    // locked by a listener that swallows touches. The timer starts from now, the
                    // start time and package name are saved for loadInstalledApps to restore, and
                    // the game itself is launched.
                    boostedPosition = selectedPosition;
                    startButton.setText("");
                    statusText.setText("您的游戏加速服务已开启");
                    gallery.setEnabled(true);
                    gallery.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    boostStartTime = System.currentTimeMillis();
                    String time = formatDuration(System.currentTimeMillis() - boostStartTime);
                    timeText.setText(time);
                    timerHandler.sendEmptyMessageDelayed(0, 1000);
                    AppPreferences.getInstance().setVpnCurrentTime(System.currentTimeMillis());
                    // getName holds the package name, which loadInstalledApps compares with this
                    // stored node name to find boostedPosition on a later visit.
                    AppPreferences.getInstance().setNodeName(installedApps.get(selectedPosition).getName());
                    startActivity(getPackageManager().getLaunchIntentForPackage(installedApps.get(selectedPosition).getName()));
                    monitorBoostedApp();
                }

            } else {
                // need agree to build VpnService
                startActivityForResult(intent, 0);
            }
        } else {
            monitorBoostedApp();
        }
    }

    /**
     * Handles the VPN consent result for any request code. On RESULT_OK it repeats the success
     * path of startBoost, so changes there need to be made here too. A refused consent does
     * nothing, and a non-zero a_2.b() shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            int boostResult = a_2.b();
            if (boostResult == 0) {
                boostedPosition = selectedPosition;
                startButton.setText("");
                statusText.setText("您的游戏加速服务已开启");
                gallery.setEnabled(true);
                gallery.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                boostStartTime = System.currentTimeMillis();
                String time = formatDuration(System.currentTimeMillis() - boostStartTime);
                timeText.setText(time);
                timerHandler.sendEmptyMessageDelayed(0, 1000);
                AppPreferences.getInstance().setVpnCurrentTime(System.currentTimeMillis());
                AppPreferences.getInstance().setNodeName(installedApps.get(selectedPosition).getName());
                startActivity(getPackageManager().getLaunchIntentForPackage(installedApps.get(selectedPosition).getName()));
                monitorBoostedApp();

            } else {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Does nothing when the list is empty; otherwise it hands a_2.a the uid of the game at
     * selectedPosition, 3000L and a b_2 callback.
     */
    public void monitorBoostedApp() {

        if (installedApps.size() > 0) {
            a_2.a(installedApps.get(selectedPosition).getUid(), 3000L, new b_2() {
                @Override
                public void a(int uid, boolean isSuspend, Object extraData) {
                    if (isSuspend) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    }
                }
            }, new Object());
        }
    }

    /**
     * Top-up and introduction open the same web page, using the test host when the run model is 2
     * and the other host otherwise. Only top-up sets pendingRefresh, so the account is queried
     * again when the user comes back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_charge:
                if (AppPreferences.getInstance().getRunModel() == 2) {
                    BaseActivity2.openWebPage("http://test.portal.example/shop/Payxunyou/index?name={name}&timestamp={time}&encrypt=gb_self", "");
                } else {
                    BaseActivity2.openWebPage("http://login.portal.example/shop/Payxunyou/index?name={name}&timestamp={time}&encrypt=gb_self", "");
                }
                pendingRefresh = true;
                break;
            case R.id.tv_introduce:
                if (AppPreferences.getInstance().getRunModel() == 2) {
                    BaseActivity2.openWebPage("http://test.portal.example/shop/Payxunyou/index?name={name}&timestamp={time}&encrypt=gb_self", "");
                } else {
                    BaseActivity2.openWebPage("http://login.portal.example/shop/Payxunyou/index?name={name}&timestamp={time}&encrypt=gb_self", "");
                }
                break;
            case R.id.iv_all:
                startActivity(new Intent(GBApplication.getInstance(), XunYouDetailActivity.class));
                break;
            case R.id.btn_start:
                // The action depends on the trimmed button label, which the status callbacks,
                // startBoost and b set. The branches offer a free trial, start acceleration, or
                // ask whether to stop it.
                String buttonStatus = startButton.getText().toString().trim();
                if (buttonStatus.equals("")) {
                    GBApplication.getInstance().getCurrentActivity().showDialog("", "获取免费时长", "", new DialogClickListener() {

                        @Override
                        public void onClick(Dialog dialog, View view) {
                            // Once the trial call reports back, errorCode 0 sends the trial
                            // request through loginCallback, and refreshUserInfo runs in every
                            // case to update the end time and button.
                            a_2.a(new j() {
                                @Override
                                public void a(int errorCode) {
                                    if (errorCode == 0) {
                                        HttpRequester.requestXunYouTrial(XunYouMobileActivity.this, loginCallback, "");
                                    }
                                    refreshUserInfo();
                                }
                            });
                            dialog.dismiss();
                        }
                    }, new OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface arg0) {
                            arg0.dismiss();
                        }
                    });
                } else if (buttonStatus.equals("")) {
                    startBoost();
                } else if (buttonStatus.equals("")) {
                    GBApplication.getInstance().getCurrentActivity().showDialog("", "游戏加速正在运行,是否停止加速", "", new DialogClickListener() {

                        @Override
                        public void onClick(Dialog dialog, View view) {
                            // Stopping stores 0 as the start time, so a later loadInstalledApps
                            // will not restore a session, and removes the gallery's touch lock.
                            a_2.c();
                            startButton.setText("");
                            statusText.setText("您的游戏加速服务未开启");
                            gallery.setOnTouchListener(null);
                            AppPreferences.getInstance().setVpnCurrentTime(0);
                            dialog.dismiss();
                        }
                    }, new OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface arg0) {
                            arg0.dismiss();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Rebuilds userInfo from preferences and queries account state like loadInstalledApps, but
     * with its own handling. Status 3 only disables the button, status 4 always resets the label,
     * there is no case 5, and any non-zero code disables the button and shows a toast with the
     * code.
     */
    public void refreshUserInfo() {
        String accountKey = AppPreferences.getInstance().getAccessToken();
        String user_id = AppPreferences.getInstance().getGameAccelerateId();
        userInfo = new UserInfo(user_id, accountKey, "");
        q callBack = new q() {
            @Override
            public void a(UserInfo info, Object extra, final int code, final int errorCode, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            if (!TextUtils.isEmpty(message)) {
                                endTimeText.setText(message + "");
                            }
                            switch (errorCode) {
                                case 1:
                                    startButton.setText("");
                                    break;
                                case 0:
                                    startButton.setEnabled(false);
                                    break;
                                case 2:
                                    if (!TextUtils.isEmpty(message)) {
                                        endTimeText.setText(message + "");
                                    }
                                    if (!startButton.getText().toString().trim().equals("")) {
                                        startButton.setText("");
                                        startButton.setEnabled(true);
                                    }
                                    break;
                                case 3:
                                    startButton.setEnabled(false);
                                    break;
                                case 4:

                                    if (!TextUtils.isEmpty(message)) {
                                        endTimeText.setText(message + "");
                                    }
                                    startButton.setText("");
                                    break;
                                default:
                                    break;

                            }
                        } else {
                            startButton.setEnabled(false);
                            Toast.makeText(XunYouMobileActivity.this, "errorCode:" + code, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        };
        a_2.a(userInfo, 0L, callBack, new Object(), true);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Runs when the user comes back after opening the top-up page. It reuses the userInfo
        // field, which is still null if no query was ever built in this activity.
        if (pendingRefresh) {
            pendingRefresh = false;
            q callBack = new q() {
                @Override
                public void a(UserInfo info, Object extra, final int code, final int errorCode, final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Handling matches loadInstalledApps for statuses 1 to 5 but has no
                            // case 0, and a non-zero code only disables the button.
                            if (code == 0) {
                                if (!TextUtils.isEmpty(message)) {
                                    endTimeText.setText(message + "");
                                }
                                switch (errorCode) {
                                    case 1:
                                        startButton.setText("");
                                        break;
                                    case 2:
                                        if (!TextUtils.isEmpty(message)) {
                                            endTimeText.setText(message + "");
                                        }
                                        if (!startButton.getText().toString().trim().equals("")) {
                                            startButton.setText("");
                                            startButton.setEnabled(true);
                                        }
                                        break;
                                    case 3:
                                        endTimeText.setText(message + "");
                                        startButton.setEnabled(false);
                                        startButton.setText("");
                                        break;
                                    case 4:

                                        if (!TextUtils.isEmpty(message)) {
                                            endTimeText.setText(message + "");
                                        }
                                        if (!startButton.getText().toString().trim().equals("")) {
                                            startButton.setText("");
                                            startButton.setEnabled(true);
                                        }
                                        break;
                                    case 5:
                                        endTimeText.setText(message + "");
                                        startButton.setEnabled(false);
                                        startButton.setText("");
                                        break;
                                    default:
                                        break;

                                }
                            } else {
                                startButton.setEnabled(false);
                            }
                        }
                    });

                }
            };
            a_2.a(userInfo, 0L, callBack, new Object(), true);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending timer messages are removed first, so the handler stops posting updates to the
        // views of a destroyed activity.
        timerHandler.removeMessages(0);
        super.onDestroy();
    }


    /**
     * Splits a millisecond span into days, hours, minutes, seconds and milliseconds by repeated
     * subtraction, but returns only hours, minutes and seconds, each padded to two digits. For
     * example 3,723,456 ms gives 0 days, 1 hour, 2 minutes, 3 seconds and 456 ms, so the result is
     * 01:02:03. Whole days are left out, so 90,000,000 ms (25 hours) shows as 01:00:00.
     */
    public String formatDuration(long time) {
        long dayCount = time / (24 * 60 * 60 * 1000);
        long hourCount = (time - dayCount * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        long minuteCount = (time - dayCount * 24 * 60 * 60 * 1000 - hourCount * 60 * 60 * 1000) / (60 * 1000);
        long secondCount = (time - dayCount * 24 * 60 * 60 * 1000 - hourCount * 60 * 60 * 1000 - minuteCount * 60 * 1000) / 1000;
        long millCount = time - dayCount * 24 * 60 * 60 * 1000 - hourCount * 60 * 60 * 1000 - minuteCount * 60 * 1000 - secondCount * 1000;

        String dayFormat = dayCount < 10 ? "0" + dayCount : "" + dayCount;
        String hourFormat = hourCount < 10 ? "0" + hourCount : "" + hourCount;
        String minuteFormat = minuteCount < 10 ? "0" + minuteCount : "" + minuteCount;
        String secondFormat = secondCount < 10 ? "0" + secondCount : "" + secondCount;
        String millFormat = millCount < 10 ? "0" + millCount : "" + millCount;
        millFormat = millCount < 100 ? "0" + millFormat : "" + millFormat;

        return hourFormat + ":" + minuteFormat + ":" + secondFormat;
    }
}
