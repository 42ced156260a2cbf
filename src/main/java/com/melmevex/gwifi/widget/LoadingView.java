/*
 * Vertical, centred status panel that builds its seven children in code: a loading image, spinner
 * and text, then an error image, text, hint and retry button. It starts in the loading layout with
 * all error parts GONE, but the image does not rotate until startLoadingAnimation is called.
 * Callers switch states with the show and hide methods, many of which are aliases for the same
 * visibility change. The rotation is one reused RotateAnimation, and the retry button forwards
 * clicks to the single LoadingListener.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmevex.gwifi.R;

/**
 * 加载中/加载失败视图: 加载图片、进度、加载文字; 失败图片、失败文字、提示、重试按钮。
 * 点击重试按钮回调LoadingListener.onRetry。
 */
public class LoadingView extends LinearLayout {

	public interface LoadingListener {
		void onRetry(View view);
	}

	protected ImageView loadingImage;
	protected ProgressBar loadingProgress;
	protected TextView loadingText;
	protected ImageView errorImage;
	protected TextView errorText;
	protected TextView errorHint;
	protected Button retryButton;
	private Animation loadingAnimation;
	/**
	 * Changed only by the start and stop methods here, so it reflects those calls rather than the
	 * image's actual animation.
	 */
	private boolean animating = false;
	private LoadingListener listener;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		loadingImage = new ImageView(context);
		loadingImage.setImageResource(R.drawable.loading);
		loadingProgress = new ProgressBar(context);
		loadingText = new TextView(context);
		loadingText.setText(R.string.loading);
		errorImage = new ImageView(context);
		errorImage.setImageResource(R.drawable.lu_error);
		errorText = new TextView(context);
		errorText.setText(R.string.loading_failed);
		errorHint = new TextView(context);
		errorHint.setText(R.string.loading_failed_hint);
		retryButton = new Button(context);
		retryButton.setText(R.string.loading_retry);
		retryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the button does nothing; the callback receives this whole
				// LoadingView, not the button.
				if (listener != null) {
					listener.onRetry(LoadingView.this);
				}
			}
		});
		// The array order is the top-to-bottom display order; every child wraps its content and is
		// centred horizontally.
		View[] parts = {loadingImage, loadingProgress, loadingText, errorImage, errorText, errorHint, retryButton};
		for (View part : parts) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			addView(part, lp);
		}
		// GONE rather than INVISIBLE, so the hidden error parts take no space in the loading
		// layout.
		errorImage.setVisibility(GONE);
		errorText.setVisibility(GONE);
		errorHint.setVisibility(GONE);
		retryButton.setVisibility(GONE);
		// One full turn per second around the image centre, at constant speed, repeating until
		// stopLoadingAnimation clears it.
		loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		loadingAnimation.setDuration(1000);
		loadingAnimation.setRepeatCount(Animation.INFINITE);
		loadingAnimation.setInterpolator(new LinearInterpolator());
	}

	public void setLoadingListener(LoadingListener listener) {
		this.listener = listener;
	}

	/**
	 * Alias of setLoadingListener; both replace the one stored listener.
	 */
	public void setListener(LoadingListener listener) {
		setLoadingListener(listener);
	}

	/**
	 * Changes only the text, so showErrorText or showErrorView is still needed to make it visible.
	 */
	public void setErrorMessage(String message) {
		errorText.setText(message);
	}

	// ---- 加载部分 ----
	public void showLoadingImage() { loadingImage.setVisibility(VISIBLE); }
	public void hideLoadingImage() { loadingImage.setVisibility(GONE); }
	public void showLoadingText() { loadingText.setVisibility(VISIBLE); }
	public void hideLoadingText() { loadingText.setVisibility(GONE); }
	public void showLoadingProgress() { loadingProgress.setVisibility(VISIBLE); }
	public void hideLoadingProgress() { loadingProgress.setVisibility(GONE); }
	/**
	 * The aliases below map other names onto loading parts: hideLoadingHint and hideContentView
	 * hide only the loading text, and hideLogo hides only the image.
	 */
	public void showProgress() { showLoadingProgress(); }
	public void hideProgress() { hideLoadingProgress(); }
	public void hideLoadingHint() { hideLoadingText(); }
	public void hideContentView() { hideLoadingText(); }
	public void hideLogo() { hideLoadingImage(); }

	/**
	 * Leaves the loading text and the error parts untouched; an error shown earlier needs
	 * hideErrorView.
	 */
	public void showLoadingIndicator() {
		showLoadingImage();
		showLoadingProgress();
		startLoadingAnimation();
	}

	/**
	 * Leaves the loading text visible.
	 */
	public void hideLoadingIndicator() {
		stopLoadingAnimation();
		hideLoadingImage();
		hideLoadingProgress();
	}

	/**
	 * Because the same animation object is reused, each call restarts the rotation from 0 degrees.
	 */
	public void startLoadingAnimation() {
		animating = true;
		loadingImage.startAnimation(loadingAnimation);
	}

	public void stopLoadingAnimation() {
		animating = false;
		loadingImage.clearAnimation();
	}

	public void hideLoadingAnimation() { stopLoadingAnimation(); }
	/**
	 * No-argument overload next to View.startAnimation(Animation); it rotates only the loading
	 * image, not this view.
	 */
	public void startAnimation() { startLoadingAnimation(); }
	public void stopAnimation() { stopLoadingAnimation(); }

	// ---- 失败部分 ----
	public void showErrorImage() { errorImage.setVisibility(VISIBLE); }
	/**
	 * hideErrorTip, hideTips, hideFooter and hideTimeoutView all hide only the hint. hideEmptyView
	 * and hideEmptyState hide the error text, hideNoNetwork hides the image and hideRefresh hides
	 * the button.
	 */
	public void hideErrorImage() { errorImage.setVisibility(GONE); }
	public void showErrorText() { errorText.setVisibility(VISIBLE); }
	public void hideErrorText() { errorText.setVisibility(GONE); }
	public void showErrorHint() { errorHint.setVisibility(VISIBLE); }
	public void hideErrorHint() { errorHint.setVisibility(GONE); }
	public void showRetryButton() { retryButton.setVisibility(VISIBLE); }
	public void hideRetryButton() { retryButton.setVisibility(GONE); }
	public boolean isRetryButtonVisible() { return retryButton.getVisibility() == VISIBLE; }
	public void hideErrorTip() { hideErrorHint(); }
	public boolean isErrorTipShown() { return errorHint.getVisibility() == VISIBLE; }
	public void hideTips() { hideErrorHint(); }
	public void hideFooter() { hideErrorHint(); }
	public void hideRefresh() { hideRetryButton(); }
	public void hideEmptyView() { hideErrorText(); }
	public boolean isEmptyViewShown() { return errorText.getVisibility() == VISIBLE; }
	public void hideEmptyState() { hideErrorText(); }
	public void hideNoNetwork() { hideErrorImage(); }
	public void hideTimeoutView() { hideErrorHint(); }
	/**
	 * Returns the loading-rotation flag; no error animation exists.
	 */
	public boolean isErrorAnimating() { return animating; }
	public void stopErrorAnimation() { stopLoadingAnimation(); }

	/**
	 * The hint stays hidden and the loading parts stay as they were, so a pure error state also
	 * needs hideLoadingIndicator.
	 */
	public void showErrorView() {
		showErrorImage();
		showErrorText();
		showRetryButton();
	}

	/**
	 * Also hides the hint, which showErrorView never shows.
	 */
	public void hideErrorView() {
		hideErrorImage();
		hideErrorText();
		hideErrorHint();
		hideRetryButton();
	}

	/**
	 * The error state is judged by the error text alone, the same test as isEmptyViewShown.
	 */
	public boolean isErrorShowing() { return errorText.getVisibility() == VISIBLE; }
}
