/*
 * Runs the pull-down header of a refreshable list in the same way as the footer, but it uses the
 * top margin instead. initView inflates the layout, fixes its height at 60dp in pixels and caches
 * the arrow, hint, progress and failure views. It also builds the two 180 ms arrow rotations and
 * then hides the header with a top margin of minus its height. The caller reads getHeaderHeight
 * and get/setTopMargin while the user drags, and calls setState to switch the visuals. setState
 * keeps the previous state so it can pick which arrow animation to play.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmevex.gwifi.R;
import com.melmevex.gwifi.util.ScreenUtil;

/**
 * 下拉刷新- 头部
 */
public class XListViewHeader extends LinearLayout {
    /*  弹出刷新**/
    public final static int STATE_PULL = 0;
    /*  松开刷新**/
    public final  static int STATE_RELEASE = 1;
    /*  加载中**/
    public final  static int STATE_LOADING = 2;
    /*  失败**/
    public final  static int STATE_FAIL = 3;

    private RelativeLayout headerView;
    private RelativeLayout headerContent;
    private RelativeLayout failLayout;
    private ImageView arrowImage;
    private CircularProgressBar progressBar;
    private TextView hintTextView;
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;
    /**
     * Length in milliseconds of both arrow rotations.
     */
    private final int rotateDuration = 180;
    /**
     * Pixel height of the header and the size of the margin that hides it.
     */
    private int headerHeight;
    private Context context;

    /**
     * Starts at STATE_PULL, so a first setState(STATE_PULL) is a no-op.
     */
    private int state = STATE_PULL;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     *  初始化视图
     */
    private void initView(Context context) {
        headerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        // 默认高60dp
        LayoutParams lp
                = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.height = ScreenUtil.dpToPx(context ,60.0F);
        headerHeight=lp.height;
        // Attaching with these LinearLayout params is what makes the cast in setTopMargin and
        // getTopMargin valid.
        this.addView(headerView, lp);
        // Bottom gravity places the inflated header at the lower edge of this layout, so extra
        // height shows above it.
        this.setGravity(Gravity.BOTTOM);
        arrowImage = (ImageView)findViewById(R.id.xlistview_header_arrow);
        headerContent=(RelativeLayout) findViewById(R.id.xlistview_header_content);
        failLayout=(RelativeLayout) findViewById(R.id.fail_rl);
        hintTextView = (TextView)findViewById(R.id.xlistview_header_hint_textview);
        progressBar=(CircularProgressBar) findViewById(R.id.circular_progress);

        // Pivots at the arrow's centre (0.5 of its own width and height), so it spins in place
        // rather than swinging.
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(rotateDuration);
        // fillAfter keeps the arrow at -180 degrees after the flip, which setState relies on when
        // it rotates the arrow back.
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
        // Starts hidden: with a 120 px height, the margin is -120 px and the header takes no
        // visible space.
        setTopMargin(-headerHeight);
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setState(int state) {
        if (state == this.state) {//相同状态，未变化
            return;
        }
        switch (state) {
            case STATE_PULL:
                headerContent.setVisibility(VISIBLE);
                failLayout.setVisibility(INVISIBLE);
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                // Only a return from release flips the arrow back down; a first pull leaves it at
                // rest.
                if (this.state == STATE_RELEASE) {
                    arrowImage.startAnimation(rotateDownAnimation);
                }
                // Loading had hidden the arrow; clearing resets any held rotation before it is
                // shown again.
                if (this.state == STATE_LOADING) {
                    arrowImage.clearAnimation();
                }
                hintTextView.setText(R.string.pull_to_refresh_pull_label);
                break;
            case STATE_RELEASE:
                headerContent.setVisibility(VISIBLE);
                failLayout.setVisibility(INVISIBLE);
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                // Clearing first means the up-flip always starts from 0 degrees.
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUpAnimation);
                hintTextView.setText(R.string.pull_to_refresh_release_label);
                break;
            case STATE_LOADING:
                headerContent.setVisibility(VISIBLE);
                failLayout.setVisibility(INVISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                hintTextView.setText(R.string.loading);
                break;
            case STATE_FAIL:
                headerContent.setVisibility(INVISIBLE);
                // Unlike the footer, failure also drops the arrow's held rotation, so a later pull
                // shows it unrotated.
                arrowImage.clearAnimation();
                failLayout.setVisibility(VISIBLE);
                break;
        }

        // Stored even for unknown values, since the switch has no default branch.
        this.state = state;
    }

    public void setTopMargin(int height) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
        }
        // 0 shows the whole header, -headerHeight hides it, and positive values push it down
        // further.
        lp.topMargin = height;
        headerView.setLayoutParams(lp);
    }

    public int getTopMargin() {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        // Only possible before the header is attached; 0 is reported then.
        if (lp == null) {
            return 0;
        }
        return lp.topMargin;
    }

}
