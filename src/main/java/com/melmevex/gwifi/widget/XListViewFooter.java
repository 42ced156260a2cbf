/*
 * Runs the load-more footer of a pull-to-refresh list: an inflated layout whose bottom margin the
 * caller changes to show or hide it, plus a state switch that toggles the arrow, hint, progress
 * and failure views. initView inflates the layout, caches its child views and builds two 180 ms
 * arrow rotations. It then hides the footer behind a negative bottom margin equal to its height.
 * Callers read getFooterHeight and get/setBottomMargin to follow the drag, and call setState as
 * thresholds are crossed; each transition runs only once because setState compares against the
 * stored state.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.util.AttributeSet;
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

public class XListViewFooter extends LinearLayout {
	/* 弹出刷新*/
	public final static int STATE_PULL = 0;
	/*
	* 松开刷新
	* */
	public final static int STATE_RELEASE = 1;
	/*
	* 加载中
	* */
	public final static int STATE_LOADING = 2;
	/*
	* 失败
	* */
	public final static int STATE_FAIL = 3;

	private Context context;
	private View footerContent;
	private CircularProgressBar progressBar;
	private TextView hintTextView;
	private ImageView arrowImage;
	private RelativeLayout failLayout;
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;
	/**
	 * Length in milliseconds of both arrow rotations.
	 */
	private final int rotateDuration = 180;
	private RelativeLayout footerView;
	/**
	 * Pixel height computed once in initView from 70dp; it is also the size of the margin that
	 * hides the footer.
	 */
	private int footerHeight;

	/**
	 * Last applied state; it starts at STATE_PULL, so a first setState(STATE_PULL) does nothing.
	 */
	private int state = STATE_PULL;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public int getFooterHeight() {
		return footerHeight;
	}

	public void setState(int state) {
		// Returning early stops a repeated call from restarting the arrow animation.
		if (state == this.state) 
			return;
		switch (state) {
		case STATE_PULL:
			footerContent.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.INVISIBLE);
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			// Coming from release, the arrow is held flipped at -180 degrees by fillAfter, so it
			// is turned back to 0.
			if (this.state == STATE_RELEASE) {
				arrowImage.startAnimation(rotateDownAnimation);
			}
			// After loading, the arrow had its animation cleared and was hidden; clearing again
			// shows it unrotated.
			if (this.state == STATE_LOADING) {
				arrowImage.clearAnimation();
			}
			break;
		case STATE_RELEASE:
			footerContent.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.INVISIBLE);
			hintTextView.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.pull_to_refresh_footer_release_label);
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);

			// Clearing first drops any held rotation before the arrow flips up from 0.
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUpAnimation);
			break;
		case STATE_LOADING:
			progressBar.setVisibility(View.VISIBLE);
			footerContent.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.INVISIBLE);
			hintTextView.setVisibility(View.INVISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			break;
		case STATE_FAIL:
			// Only the content and failure layouts swap; the arrow, hint and progress views keep
			// their previous settings.
			footerContent.setVisibility(View.INVISIBLE);
			failLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		// Also stored for values outside the four constants, which the switch otherwise ignores.
		this.state = state;
	}

	public void setBottomMargin(int height) {
		// The cast works because initView attached footerView with LinearLayout params, so the
		// null branch only runs before it is attached.
		LayoutParams lp = (LayoutParams) footerView
				.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		// A margin of -footerHeight cancels the footer's height, 0 shows it fully, and larger
		// values add space below it.
		lp.bottomMargin = height;
		footerView.setLayoutParams(lp);
	}
	
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) footerView
				.getLayoutParams();
		if (lp == null) {
			return 0;
		}

		return lp.bottomMargin;
	}

	private void initView(Context context) {
		this.context = context;
		footerView = (RelativeLayout) LayoutInflater.from(this.context).inflate(
				R.layout.xlistview_footer, null);
		// 默认高70dp
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		lp.height = ScreenUtil.dpToPx(context, 70f);
		footerHeight = lp.height;
		this.addView(footerView, lp);

		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		progressBar = (CircularProgressBar) findViewById(R.id.progress_bar);
		failLayout = (RelativeLayout) findViewById(R.id.fail_rl);
		hintTextView = (TextView)footerView.findViewById(R.id.xlistview_footer_hint_textview);
	    arrowImage = (ImageView)footerView.findViewById(R.id.xlistview_header_arrow);

        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
        
		// Starts hidden: if the converted height is 140 px, the margin becomes -140 px.
		setBottomMargin(-footerHeight);
	}

}
