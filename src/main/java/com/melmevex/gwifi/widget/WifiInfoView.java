/*
 * Builds a compound WiFi status panel: it inflates one layout, wires its buttons and a touch area
 * to caller-supplied listener interfaces, and exposes plain show/hide, enable/disable and text
 * setters that a controller calls to reflect connection state. Clicks flow from the buttons
 * straight to whichever listener is registered; the "change WiFi" row is the only action handled
 * internally, opening system or in-app WiFi settings. A touch listener on the panel records the
 * press point and reports a long enough upward swipe. All view fields are filled during
 * construction, so every public method may be called right after the view is created.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.functions.temp.WifiActivity;
import com.melmevex.gwifi.util.AnalyticsUtil;
import com.melmevex.gwifi.util.TextFormatUtil;

/**
 * Every constructor funnels into initView, so the inflated layout and all cached child views exist
 * no matter how the view is created (code or XML).
 */
public class WifiInfoView extends LinearLayout {

    /**
     * Listener for swipe
     */
    public interface SwipeListener {
        /**
         * Called when swipe
         *
         * @param view
         */
        void onSwipeUp(View view);
    }

    /**
     * Listener for check network
     */
    public interface CheckNetworkListener {
        /**
         * Called when check network
         *
         * @param view
         */
        void onCheckNetwork(View view);
    }

    /**
     * Listener for connect gwifi
     */
    public interface ConnectGwifiListener {
        /**
         * Called when connect gwifi
         *
         * @param view
         */
        void onConnectGwifi(View view);
    }

    /**
     * Listener for wifi state button
     */
    public interface WifiStateListener {
        /**
         * Called when click wifi state button
         *
         * @param view
         */
        void onWifiStateClick(View view);
    }

    /**
     * Listener for one key connect
     */
    public interface OneKeyConnectListener {
        /**
         * Called when one key connect
         *
         * @param view
         */
        void onOneKeyConnect(View view);
    }

    /**
     * Press coordinates stored on ACTION_DOWN and compared on ACTION_UP; they are local to the
     * touched view because MotionEvent.getX/getY are view-relative.
     */
    private int downX;
    private int downY;
    /**
     * Distinct codes returned by computeSwipeDirection; only their inequality matters, not their
     * numeric values.
     */
    private final int swipeLeft = 1011;
    private final int swipeRight = 1012;
    private final int swipeDown = 1013;
    private final int swipeUp = 1014;

    /**
     * All listeners start null; a click or swipe with no listener set is silently ignored, and
     * passing null to a setter clears a listener again.
     */
    private CheckNetworkListener checkNetworkListener;
    private ConnectGwifiListener connectGwifiListener;
    private WifiStateListener wifiStateListener;
    private OneKeyConnectListener oneKeyConnectListener;
    private SwipeListener swipeListener;

    /**
     * Frame animation taken from the connecting icon's background; start/stop/isRunning below all
     * act on this one instance.
     */
    private AnimationDrawable connectingAnimation;
    private Button connectGwifiButton;
    private Button wifiStateButton;
    private Button checkNetworkButton;
    private Button oneKeyConnectButton;
    /**
     * Kept for launching the settings screen from the change-WiFi click.
     */
    private Context context;
    private ImageView wifiOnIconAnimation;
    private ImageView unconnectIcon;
    private ImageView mobileNetworkIcon;
    private ImageView connectOneIcon;
    private ImageView connectTwoIcon;
    private ImageView connectThreeIcon;
    private ImageView connectFourIcon;
    private LinearLayout changeWifiLayout;
    private LinearLayout onlineLayout;
    private LinearLayout wifiInfoPop;
    private LinearLayout wifiInfoTouchLayout;
    private TextView stateInfoText;
    private TextView connectTimeText;
    private TextView titleText;
    private View rootView;

    public WifiInfoView(Context context) {
        super(context);
        initView(context);
    }

    public WifiInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WifiInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Init view
        rootView = LayoutInflater.from(context).inflate(R.layout.wifi_info_layout, null);
        // Init elements
        wifiInfoPop = (LinearLayout) rootView.findViewById(R.id.wifi_info_pop);
        wifiOnIconAnimation = (ImageView) rootView
                .findViewById(R.id.wifi_on_icon_animation);
        // The cast requires the icon's background to be an animation-list drawable; any other
        // drawable there throws ClassCastException during construction.
        connectingAnimation = (AnimationDrawable) wifiOnIconAnimation
                .getBackground();
        unconnectIcon = (ImageView) rootView.findViewById(R.id.wifi_on_icon_unconnect);
        mobileNetworkIcon = (ImageView) rootView
                .findViewById(R.id.mobile_network);
        connectOneIcon = (ImageView) rootView.findViewById(R.id.wifi_on_icon_connect_one);
        connectTwoIcon = (ImageView) rootView.findViewById(R.id.wifi_on_icon_connect_two);
        connectThreeIcon = (ImageView) rootView.findViewById(R.id.wifi_on_icon_connect_three);
        connectFourIcon = (ImageView) rootView.findViewById(R.id.wifi_on_icon_connect_four);
        stateInfoText = (TextView) rootView
                .findViewById(R.id.wifi_state_info_tv);
        connectTimeText = (TextView) rootView
                .findViewById(R.id.connect_time_tv);
        onlineLayout = (LinearLayout) rootView
                .findViewById(R.id.wifi_fragment_online_layout);
        titleText = (TextView) rootView.findViewById(R.id.title);
        // Uses the same id as wifiInfoPop, so swipe detection runs on the very panel that the
        // enter and exit animations move.
        wifiInfoTouchLayout = (LinearLayout) rootView.findViewById(R.id.wifi_info_pop);
        changeWifiLayout = (LinearLayout) rootView.findViewById(R.id.change_wifi);
        // The tap is reported to analytics first, then the settings screen is opened; no listener
        // is involved for this row.
        changeWifiLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.trackChangeWifi(GBApplication.getInstance());
                openWifiSettings();
            }
        });
        oneKeyConnectButton = (Button) rootView
                .findViewById(R.id.one_key_connect_btn);
        oneKeyConnectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button forwards the clicked view to its listener only when one is
                // registered; the same null-check pattern repeats for the other buttons.
                if (oneKeyConnectListener != null) {
                    oneKeyConnectListener.onOneKeyConnect(view);
                }
            }
        });
        wifiStateButton = (Button) rootView.findViewById(R.id.wifi_state_bt);
        wifiStateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wifiStateListener != null) {
                    wifiStateListener.onWifiStateClick(view);
                }
            }
        });
        checkNetworkButton = (Button) rootView
                .findViewById(R.id.wifi_check_network_btn);
        checkNetworkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkNetworkListener != null) {
                    checkNetworkListener.onCheckNetwork(view);
                }
            }
        });
        connectGwifiButton = (Button) rootView
                .findViewById(R.id.connect_gwifi);
        connectGwifiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (connectGwifiListener != null) {
                    connectGwifiListener.onConnectGwifi(view);
                }
            }
        });
        // Detects an upward swipe from a single press/release pair; intermediate ACTION_MOVE
        // events are ignored, so only the start and end points count.
        wifiInfoTouchLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        int upX = (int) event.getX();
                        int upY = (int) event.getY();
                        int dx = upX - downX;
                        int dy = upY - downY;
                        // Fires only for a mostly vertical, upward move longer than 100 px, e.g.
                        // down at (200,500), up at (210,350) gives dx=10, dy=-150, so |10|<|150|,
                        // dy<0, 150>100 and onSwipeUp is called; if |dx| equals |dy| nothing
                        // fires.
                        if (Math.abs(dx) < Math.abs(dy)) {
                            if (dy < 0) {
                                if (Math.abs(dy) > 100) {
                                    if (swipeListener != null) {
                                        swipeListener.onSwipeUp(view);
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning true for ACTION_DOWN is what keeps the later ACTION_UP of the same
                // gesture coming to this listener; returning false there would mean no release
                // event and no swipe.
                return true;
            }
        });

        // Makes the inflated content fill the width and wrap its height inside this LinearLayout,
        // replacing the params lost by inflating without a parent.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(params);
        addView(rootView);
    }

    /**
     * Classifies the move from the stored press point to (endX, endY) into one of the four codes,
     * starting from swipeUp as the default.
     */
    private int computeSwipeDirection(int endX, int endY) {
        int direction = swipeUp;

        int dx = endX - downX;
        int dy = endY - downY;
        // the direction of swipe
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 0) {
                direction = swipeRight;
            } else {
                direction = swipeLeft;
            }
        } else {
            if (dx > 0) {
                direction = swipeDown;
            } else {
                direction = swipeUp;
            }
        }
        return direction;
    }

    /**
     * Whether is marshmallow or later
     *
     * @return true when it is marshmallow or later, false for earlier version
     */
    private boolean isMarshmallowOrLater() {
        // API level 23 (Android 6.0) and above return true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void openWifiSettings() {
        // On API 23+ the system WiFi settings screen is opened; on older releases the in-app
        // WifiActivity is started instead, with the application instance as the intent's package
        // context.
        if (isMarshmallowOrLater()) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(GBApplication.getInstance(), WifiActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Enable/disable only toggles clickability while the button stays visible; the hide/show
     * methods set GONE/VISIBLE, so a hidden button also takes no layout space.
     */
    public void enableCheckNetwork() {
        checkNetworkButton.setEnabled(true);
    }

    public void disableCheckNetwork() {
        checkNetworkButton.setEnabled(false);
    }

    public void hideCheckNetwork() {
        checkNetworkButton.setVisibility(GONE);
    }

    public void showCheckNetwork() {
        checkNetworkButton.setVisibility(VISIBLE);
    }

    public void enableConnectGwifi() {
        connectGwifiButton.setEnabled(true);
    }

    public void disableConnectGwifi() {
        connectGwifiButton.setEnabled(false);
    }

    public void hideConnectGwifi() {
        connectGwifiButton.setVisibility(GONE);
    }

    public void showConnectGwifi() {
        connectGwifiButton.setVisibility(VISIBLE);
    }

    public void hideOneKeyConnect() {
        oneKeyConnectButton.setVisibility(GONE);
    }

    public void enableOneKeyConnect() {
        oneKeyConnectButton.setEnabled(true);
    }

    public void disableOneKeyConnect() {
        oneKeyConnectButton.setEnabled(false);
    }

    public void showOneKeyConnect() {
        oneKeyConnectButton.setVisibility(VISIBLE);
    }

    /**
     * Sets the one-key button label; getOneKeyText returns whatever label is currently displayed,
     * including one set here.
     */
    public void setOneKeyText(String text) {
        oneKeyConnectButton.setText(text);
    }

    public String getOneKeyText() {
        return oneKeyConnectButton.getText().toString();
    }

    /**
     * Restores the wifi state button to a fixed literal label, overriding any text set via
     * setWifiStateText.
     */
    public void resetWifiStateText() {
        wifiStateButton.setText("开启WiFi");
    }

    public void setWifiStateText(String text) {
        wifiStateButton.setText(text);
    }

    /**
     * The two background setters swap between drawable resources only; neither changes the enabled
     * state, so pair them with enable/disable as needed.
     */
    public void setOneKeyBackgroundNormal() {
        oneKeyConnectButton.setBackgroundResource(R.drawable.wifi_info_button);
    }

    public void setOneKeyBackgroundGray() {
        oneKeyConnectButton.setBackgroundResource(R.drawable.wifi_info_button_gary);
    }

    public void hideWifiStateButton() {
        wifiStateButton.setVisibility(GONE);
    }

    public void showWifiStateButton() {
        wifiStateButton.setVisibility(VISIBLE);
    }

    public void enableWifiStateButton() {
        wifiStateButton.setEnabled(true);
    }

    public void disableWifiStateButton() {
        wifiStateButton.setEnabled(false);
    }

    /**
     * "00:00:00" acts as a sentinel: it shows the state message and hides the online block,
     * leaving the time text unchanged; any other value shows the online block with that text, e.g.
     * "00:05:12". The argument must not be null, since equals is called on it.
     */
    public void updateConnectTime(String connectTime) {
        if (connectTime.equals("00:00:00")) {
            stateInfoText.setVisibility(VISIBLE);
            onlineLayout.setVisibility(GONE);
        } else {
            onlineLayout.setVisibility(VISIBLE);
            stateInfoText.setVisibility(GONE);
            connectTimeText.setText(connectTime);
        }
    }

    public void setConnectTimeColorBlue() {
        // Only changes the colour of the connect time text; nothing here switches it back.
        connectTimeText.setTextColor(getResources().getColor(R.color.blue_7));
    }

    public void setTitle(String ssid) {
        // When TextFormatUtil.isEmpty reports the ssid empty, a fixed placeholder title is shown
        // instead, so getTitle then returns that placeholder rather than the ssid.
        if (TextFormatUtil.isEmpty(ssid)) {
            titleText.setText("无网络");
        } else {
            titleText.setText(ssid);
        }
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    public void setStateInfo(String msg) {
        stateInfoText.setText(msg);
    }

    public String getStateInfo() {
        return stateInfoText.getText().toString();
    }

    public void showUnconnectIcon() {
        unconnectIcon.setVisibility(VISIBLE);
    }

    public void hideUnconnectIcon() {
        unconnectIcon.setVisibility(GONE);
    }

    /**
     * Showing or hiding the connecting icon does not start or stop its frame animation; callers
     * drive that separately with the methods below.
     */
    public void showConnectingIcon() {
        wifiOnIconAnimation.setVisibility(VISIBLE);
    }

    public void hideConnectingIcon() {
        wifiOnIconAnimation.setVisibility(GONE);
    }

    public void startConnectingAnimation() {
        connectingAnimation.start();
    }

    public void stopConnectingAnimation() {
        connectingAnimation.stop();
    }

    /**
     * Reports the running state of the shared AnimationDrawable, independent of the icon's
     * visibility.
     */
    public boolean isConnectingAnimating() {
        return connectingAnimation.isRunning();
    }

    /**
     * The four connect icons are toggled one by one; the view keeps no rule about which
     * combination is visible, so the caller chooses.
     */
    public void hideConnectOneIcon() {
        connectOneIcon.setVisibility(GONE);
    }

    public void showConnectOneIcon() {
        connectOneIcon.setVisibility(VISIBLE);
    }

    public void hideConnectTwoIcon() {
        connectTwoIcon.setVisibility(GONE);
    }

    public void showConnectTwoIcon() {
        connectTwoIcon.setVisibility(VISIBLE);
    }

    public void hideConnectThreeIcon() {
        connectThreeIcon.setVisibility(GONE);
    }

    public void showConnectThreeIcon() {
        connectThreeIcon.setVisibility(VISIBLE);
    }

    public void hideConnectFourIcon() {
        connectFourIcon.setVisibility(GONE);
    }

    public void showConnectFourIcon() {
        connectFourIcon.setVisibility(VISIBLE);
    }

    /**
     * Toggles only the mobile network icon; the WiFi icons are untouched.
     */
    public void hideMobileNetworkIcon() {
        mobileNetworkIcon.setVisibility(GONE);
    }

    public void showMobileNetworkIcon() {
        mobileNetworkIcon.setVisibility(VISIBLE);
    }

    /**
     * Each setter replaces the single stored listener of its kind; there is no list, so a later
     * call overrides an earlier one.
     */
    public void setConnectGwifiListener(ConnectGwifiListener listener) {
        connectGwifiListener = listener;
    }

    public void setCheckNetworkListener(CheckNetworkListener listener) {
        checkNetworkListener = listener;
    }

    public void setWifiStateListener(WifiStateListener listener) {
        wifiStateListener = listener;
    }

    public void setOneKeyConnectListener(OneKeyConnectListener listener) {
        oneKeyConnectListener = listener;
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    /**
     * A new Animation is loaded on every call and applied to the pop panel; the panel's visibility
     * is left as it is.
     */
    public void playEnterAnimation() {
        Animation anim = AnimationUtils.loadAnimation(
                getContext(), R.anim.wifianim_enter);
        wifiInfoPop.startAnimation(anim);
    }

    /**
     * Mirrors the enter animation with the exit resource; after it ends the panel is still visible
     * unless the caller hides it.
     */
    public void playExitAnimation() {
        Animation anim = AnimationUtils.loadAnimation(
                getContext(), R.anim.wifianim_exit);
        wifiInfoPop.startAnimation(anim);
    }

}
