/*
 * Wraps one AdapterView or ScrollView between a hidden header and a footer and turns over-scroll
 * drags into refresh and load-more requests. All movement comes from one value, the header's top
 * margin. At -headerHeight the header sits just above view, and at 0 it is fully shown. Values
 * below -headerHeight push the content up so the footer comes into view. onInterceptTouchEvent
 * asks canPull whether the child is at its top or bottom edge and, if so, takes the gesture;
 * onTouchEvent then shifts the margin, updates labels and on release calls a listener. Callers
 * must then call headerRefreshComplete, footerRefreshComplete or showFailedFooter, because the
 * refreshing state blocks every new pull.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melmevex.gwifi.R;

public class PullToRefreshView extends LinearLayout {
	private static final String LOG_TAG = "PullToRefreshView";
	/**
	 * Values of mode, read from the first styled attribute; MODE_BOTH (0) is also the default,
	 * since the field starts at 0 when the one-argument constructor sets nothing else.
	 */
	private static final int MODE_PULL_DOWN_ONLY = 1;
	private static final int MODE_PULL_UP_ONLY = 2;
	/**
	 * STATE_PULL shows the pull label, STATE_RELEASE means letting go now triggers the action, and
	 * STATE_REFRESHING makes canPull refuse new pulls until the matching complete method resets
	 * it.
	 */
	private static final int STATE_PULL = 2;
	private static final int STATE_REFRESHING = 4;
	private static final int STATE_RELEASE= 3;
	private AdapterView<?> adapterView;
	private LayoutInflater inflater;
	private int mode;
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;
	private ImageView headerArrow;
	private TextView headerText;
	private TextView headerUpdatedAtText;
	private CircularProgressBar headerProgress;
	private int headerState;
	private ImageView footerArrow;
	private TextView footerText;
	private CircularProgressBar footerProgress;
	private int footerState;
	private View headerView;
	private View footerView;
	private int lastMotionY;
	private int lastMotionX;
	private int headerHeight;
	private int footerHeight;
	private ScrollView scrollView;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private RelativeLayout failedFooter;
	private static final int MODE_BOTH = 0;
	/**
	 * Set by canPull: 1 for pull down, 0 for pull up. The release branch of onTouchEvent compares
	 * it with MODE_PULL_DOWN_ONLY and MODE_BOTH, which hold those same two values.
	 */
	private int pullDirection;

	public PullToRefreshView(Context context) {
		super(context);

		this.mode = MODE_BOTH;
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PullToRefreshView);
		applyStyledAttributes(a);
		init();
	}

	private void applyStyledAttributes(TypedArray a) {
		// Attribute index 0 of the PullToRefreshView styleable; when absent the field keeps 0,
		// MODE_BOTH.
		this.mode = a.getInt(0, this.mode);
		a.recycle();
	}

	private void init() {
		// Pivot type 1 is Animation.RELATIVE_TO_SELF, so both animations rotate the arrow about
		// its own centre; fillAfter keeps the arrow in its end position after the 250 ms run.
		this.flipAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1,
				0.5F);
		this.flipAnimation.setInterpolator(new LinearInterpolator());
		this.flipAnimation.setDuration(250L);
		this.flipAnimation.setFillAfter(true);
		this.reverseFlipAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F,
				1, 0.5F);
		this.reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		this.reverseFlipAnimation.setDuration(250L);
		this.reverseFlipAnimation.setFillAfter(true);
		this.inflater = LayoutInflater.from(getContext());
		addHeaderView();
	}

	private void addHeaderView() {
		this.headerView = this.inflater.inflate(R.layout.refresh_header, this,
				false);
		this.headerArrow = ((ImageView) this.headerView
				.findViewById(R.id.pull_to_refresh_image));
		this.headerText = ((TextView) this.headerView
				.findViewById(R.id.pull_to_refresh_text));
		this.headerUpdatedAtText = ((TextView) this.headerView
				.findViewById(R.id.pull_to_refresh_updated_at));
		this.headerProgress = ((CircularProgressBar) this.headerView
				.findViewById(R.id.circular_progress));
		// The header is measured before layout so its height is known here; a negative top margin
		// of that height puts it wholly above the visible area, and every later pull works by
		// changing that margin.
		measureChild(this.headerView);
		this.headerHeight = this.headerView.getMeasuredHeight();
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				this.headerHeight);
		headerParams.topMargin = (-this.headerHeight);
		addView(this.headerView, headerParams);
	}

	private void addFooterView() {
		this.footerView = this.inflater.inflate(R.layout.refresh_footer, this,
				false);
		// failedFooter and footerView share one params object sized by the footer's measured
		// height and are appended after the inflated children, so footerView ends up as the last
		// child.
		this.failedFooter = ((RelativeLayout) this.inflater.inflate(R.layout.failed_footer, this, false));
		this.footerArrow = ((ImageView) this.footerView
				.findViewById(R.id.pull_to_load_image));
		this.footerText = ((TextView) this.footerView
				.findViewById(R.id.pull_to_load_text));
		this.footerProgress = ((CircularProgressBar) this.footerView
				.findViewById(R.id.smooth_progress));
		measureChild(this.footerView);
		this.footerHeight = this.footerView.getMeasuredHeight();
		LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				this.footerHeight);
		addView(this.failedFooter,footerParams);
		addView(this.footerView, footerParams);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after the layout's own children are added, so the child order becomes header,
		// inflated content, failedFooter, footerView.
		addFooterView();
		findScrollableChild();
	}

	private void findScrollableChild() {
		int i = getChildCount();
		if (i < 3) {
			throw new IllegalArgumentException(
					"this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}
		// Scans every child except the last one; if several children match, the later one of each
		// kind is kept.
		for (int j = 0; j < i - 1; j++) {
			View childView = getChildAt(j);
			if ((childView instanceof AdapterView)) {
				this.adapterView = ((AdapterView<?>) childView);
			}
			if ((childView instanceof ScrollView)) {
				this.scrollView = ((ScrollView) childView);
			}
		}
		if ((this.adapterView == null) && (this.scrollView == null)) {
			throw new IllegalArgumentException(
					"must contain a AdapterView or ScrollView in this layout!");
		}
	}

	private void measureChild(View view) {
		ViewGroup.LayoutParams layoutParams = view
				.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is measured against a zero-size unspecified parent spec; a positive fixed height
		// becomes an EXACTLY spec (1073741824 is MeasureSpec.EXACTLY), otherwise UNSPECIFIED lets
		// the view report its natural height.
		int i = ViewGroup
				.getChildMeasureSpec(0, 0, layoutParams.width);
		int j = layoutParams.height;
		if (j > 0) {
			j = View.MeasureSpec.makeMeasureSpec(j,
					1073741824);
		} else {
			j = View.MeasureSpec.makeMeasureSpec(0, 0);
		}
		view.measure(i, j);
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean b = false;
		int i = (int) event.getRawY();
		int j = (int) event.getRawX();
		switch (event.getAction()) {
		case android.view.MotionEvent.ACTION_DOWN:
			this.lastMotionY = i;
			this.lastMotionX = j;
			break;

		case android.view.MotionEvent.ACTION_MOVE:
			int offset = i - this.lastMotionY;
			int xOffset=i-this.lastMotionX;
			// Moves of 1 to 9 px either way are ignored as jitter; a zero offset reaches canPull,
			// which returns false for it. lastMotionY is not updated here, so the first delta in
			// onTouchEvent is measured from the down point.
			if (((offset < 10) && (offset > 0))||((offset>-10)&&(offset<0))){
				break;
			}
			// Returning true sends the rest of the gesture to onTouchEvent instead of the child
			// list or scroll view.
			if (canPull(offset)){
				b = true;
			}			
				break;
		}
		return b;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int i = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Because lastMotionY is overwritten after each move, every call passes only the
			// increment since the previous event.
			int j = i - this.lastMotionY;
			if (this.pullDirection == 1) {
				Log.i(LOG_TAG, " pull down!parent view move!");
				if (this.mode == MODE_BOTH || mode == MODE_PULL_DOWN_ONLY) {
					updateHeaderState(j);
				}
			} else if (this.pullDirection == 0) {
				Log.i(LOG_TAG, "pull up!parent view move!");
				if (this.mode == MODE_BOTH || mode == MODE_PULL_UP_ONLY) {
					updateFooterState(j);
				}
			}
			this.lastMotionY = i;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release only the header margin decides the outcome, since all pull movement is
			// stored there.
			int k=getHeaderTopMargin();
			if (this.pullDirection == MODE_PULL_DOWN_ONLY) {
				// A margin of 0 or more means the header is fully exposed, so the refresh fires;
				// otherwise it slides back to hidden.
				if (k>=0) {
					refreshHeader();
				}else {
					setHeaderTopMargin(-headerHeight);
				}
			} else if (pullDirection == MODE_BOTH) {
				// Example: header 60 and footer 50 need the margin to reach -110 before the load
				// fires; -90 just resets to -60.
				if (Math.abs(k)>=headerHeight + footerHeight) {
					loadFooter();
				}else {
					setHeaderTopMargin(-headerHeight);
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	private boolean canPull(int offset) {
		boolean bool = false;
		// While either end is refreshing, no pull is intercepted until headerRefreshComplete,
		// footerRefreshComplete or showFailedFooter resets the state.
		if (this.headerState == STATE_REFRESHING
				|| this.footerState == STATE_REFRESHING) {
			return bool;
		}
		if (this.adapterView != null) {
			if (offset > 0) {
				View firstChild = this.adapterView.getChildAt(0);
				if (firstChild == null) {
					return bool;
				}
				// At the top means position 0 is visible and its top is at 0 or within 8 px of the
				// list's top padding.
				if (this.adapterView.getFirstVisiblePosition() == 0
						&& firstChild.getTop() == 0) {
					this.pullDirection = 1;
					return true;

				}
				int i = firstChild.getTop();
				int j = this.adapterView.getPaddingTop();
				if ((this.adapterView.getFirstVisiblePosition() == 0)
						&& (Math.abs(i - j) <= 8)) {
					this.pullDirection = MODE_PULL_DOWN_ONLY;
					return true;
					
				}
			} else if (offset < 0) {
				View lastChild = this.adapterView.getChildAt(this.adapterView.getChildCount() - 1);
				if (lastChild == null) {
					return bool;
				}
				// At the bottom means the last item is visible and its bottom fits inside this
				// view's height.
				if ((lastChild.getBottom() <= getHeight())
						&& (this.adapterView.getLastVisiblePosition() == this.adapterView
								.getCount() - 1)) {
					this.pullDirection = 0;
					return true;
					
				}
			}
		}
		 // Also reached when an AdapterView exists but none of its checks returned true.
		 if (this.scrollView != null) {
		        View scrollChild = this.scrollView.getChildAt(0);
		        if ((offset > 0) && (this.scrollView.getScrollY()) == 0) {
		          this.pullDirection = MODE_PULL_DOWN_ONLY;
		          bool = true;
		        }
		        else if ((offset < 0) && (scrollChild.getMeasuredHeight() <= getHeight() + this.scrollView.getScrollY())) {
		          bool = true;
		          this.pullDirection = 0;
		        }
		      }
		
		return bool;
	}

	private void updateHeaderState(int i) {
		// The header moves by 45% of the finger delta; crossing margin 0 switches to the release
		// label once, guarded by the state check, and a margin in the band from -headerHeight+20
		// up to 0 shows the pull label.
		int offset=this.dampHeaderOffset(i);
		if (offset>=0&&this.headerState!=STATE_RELEASE) {
			this.headerText.setText(R.string.pull_to_refresh_release_label);
			this.headerUpdatedAtText.setVisibility(View.VISIBLE);
			this.headerArrow.clearAnimation();
			this.headerArrow.startAnimation(this.flipAnimation);
			this.headerState=STATE_RELEASE;
		}
		else if (offset<0&&offset>(-this.headerHeight+20)) {
			this.headerArrow.clearAnimation();
			this.headerArrow.startAnimation(flipAnimation);
			this.headerText.setText(R.string.pull_to_refresh_pull_label);
			this.headerState=STATE_PULL;
		}	
	}
	
	private void updateFooterState(int offset){
		// A failed-load footer shown earlier is hidden as soon as a new pull up moves.
		this.failedFooter.setVisibility(View.GONE);
		int newMargin=moveHeaderOffset(offset);
		Log.d("newTopMargin", ""+newMargin);
		// Example: header 60 and footer 50 reach the release state once the margin's magnitude is
		// 110 or more.
		if(Math.abs(newMargin)>=(this.headerHeight+this.footerHeight)&&this.footerState!=STATE_RELEASE){
			this.footerText.setText(R.string.pull_to_refresh_footer_release_label);
			this.footerArrow.clearAnimation();
			this.footerArrow.startAnimation(this.flipAnimation);
			this.footerState=STATE_RELEASE;
			}else if(Math.abs(newMargin)<(this.headerHeight+this.footerHeight+20)){
				this.footerArrow.clearAnimation();
				this.footerArrow.startAnimation(flipAnimation);
				this.footerText.setText(R.string.pull_to_refresh_footer_pull_label);
				this.footerState=STATE_PULL;
			}	
	}

	private int dampHeaderOffset(int i){
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)this.headerView.getLayoutParams();
		// Damped move, truncated by the int cast: margin -100 with a 5 px delta gives -97.75,
		// stored as -97.
		float newOffset=params.topMargin+i*0.45f;
		// Skips the move when a downward delta during a pull up would push the header back past
		// its hidden position, or an upward delta during a pull down would lift it above
		// -headerHeight.
		if(i>0&&this.pullDirection==0&&Math.abs(params.topMargin)<=this.headerHeight){
			return params.topMargin;
		}
		if(i<0&&this.pullDirection==1&&params.topMargin<=-this.headerHeight){
			return params.topMargin;
		}
		params.topMargin=(int)newOffset;
		this.headerView.setLayoutParams(params);
		invalidate();
		return params.topMargin;		
	}

	private int moveHeaderOffset(int i) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.headerView.getLayoutParams();
		// Pull-up moves are amplified 1.5 times and clamped to 2.5 header heights either way; with
		// a 60 px header the margin stops at -150.
		float newOffset = params.topMargin + i * 1.5f;
		if (i > 0 && pullDirection == 0 && Math.abs(params.topMargin) <= headerHeight) {
			return params.topMargin;
		}
		if (i < 0 && this.pullDirection == MODE_PULL_DOWN_ONLY && Math
				.abs(params.topMargin) >= headerHeight) {
			return params.topMargin;
		}
		System.out.println(headerHeight);
		if (Math.abs(newOffset) >= headerHeight * 2.5) {
			if(newOffset<0){
				newOffset = (float) (0 - headerHeight * 2.5);
			}else{
				newOffset	 = (float)(headerHeight * 2.5);
			}
		
		}
		params.topMargin = (int) newOffset;
		this.headerView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	public void refreshHeader() {
		// The refreshing state blocks canPull, and margin 0 keeps the header fully shown until
		// headerRefreshComplete is called.
		this.headerState = STATE_REFRESHING;
		setHeaderTopMargin(0);
		headerArrow.setVisibility(View.GONE);
		headerArrow.clearAnimation();
		headerArrow.setImageDrawable(null);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		if (this.headerListener != null){
			headerListener.onHeaderRefresh(this);
		}
	}
	
	private void loadFooter(){
		this.footerState = STATE_REFRESHING;
		// Holding the margin at -(headerHeight + footerHeight) keeps the content shifted up so the
		// footer stays in view while loading.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerArrow.setVisibility(View.GONE);
		footerArrow.clearAnimation();
		footerArrow.setImageDrawable(null);
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText(""); //REMOVE LABEL
		
		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
		
	}

	private void setHeaderTopMargin(int topMargin){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)headerView.getLayoutParams();
		params.topMargin = topMargin;
		headerView.setLayoutParams(params);
		invalidate();		
	}
	
	public void headerRefreshComplete(){
		// Hides the header again and restores the arrow image that refreshHeader cleared; a
		// ScrollView child is also scrolled back to its top.
		setHeaderTopMargin(-headerHeight);
		headerArrow.setVisibility(View.VISIBLE);
		headerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerProgress.setVisibility(View.GONE);
		headerState = STATE_PULL;
		if (this.scrollView != null){
			scrollView.smoothScrollTo(0,0);
		}
	}
	public void headerRefreshComplete(CharSequence lastUpdated)
	  {
	    setHeaderUpdatedAt(lastUpdated);
	    headerRefreshComplete();
	  }

	  public void footerRefreshComplete()
	  {
	    // Returns the margin to its resting -headerHeight, which takes the footer out of view.
	    setHeaderTopMargin(-headerHeight);
	    this.footerArrow.setVisibility(View.VISIBLE);
	    this.footerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
	    this.footerText.setText(R.string.pull_to_refresh_footer_pull_label);
	    this.footerProgress.setVisibility(View.GONE);
	    this.footerState = STATE_PULL;
	  }
	   public void showFailedFooter()
	   {
	     // Unlike footerRefreshComplete this leaves the header margin alone, so the footer area
	     // stays exposed with failedFooter visible until the next pull up hides it.
	     this.footerArrow.setVisibility(View.VISIBLE);
	     this.failedFooter.setVisibility(View.VISIBLE);
	     this.footerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow_up);
	     this.footerText.setText(R.string.pull_to_refresh_footer_pull_label);
	     this.footerProgress.setVisibility(View.GONE);
	     this.footerState = STATE_PULL;
	   }
	

	  public void setHeaderUpdatedAt(CharSequence label)
	  {
	    if (label != null)
	    {
	      this.headerUpdatedAtText.setVisibility(View.VISIBLE);
	      this.headerUpdatedAtText.setText(label);
	    }
	    else
	    {
	      // null hides the label, but INVISIBLE keeps its layout space.
	      this.headerUpdatedAtText.setVisibility(View.INVISIBLE);
	    }
	  }

	  private int getHeaderTopMargin()
	  {
	    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.headerView.getLayoutParams();
	    return params.topMargin;
	  }

	  public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerListener)
	  {
	    this.headerListener = headerListener;
	  }

	  public void setOnFooterRefreshListener(OnFooterRefreshListener footerListener)
	  {
	    this.footerListener = footerListener;
	  }

	  /**
	   * Called from refreshHeader, which runs either on a released pull down or when a caller
	   * invokes it directly.
	   */
	  public static abstract interface OnHeaderRefreshListener
	  {
	    public abstract void onHeaderRefresh(PullToRefreshView view);
	  }
	  
	  /**
	   * Called from loadFooter once a pull up is released past headerHeight + footerHeight.
	   */
	  public static abstract interface OnFooterRefreshListener
	  {
	    public abstract void onFooterRefresh(PullToRefreshView view);
	  }
}
