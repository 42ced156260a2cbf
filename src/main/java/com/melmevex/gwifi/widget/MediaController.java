/*
 * Video control bar that extends Vitamio's MediaController but inflates and drives its own layout.
 * It offers play and pause, a 0-1000 seek bar, times, a title bar, fullscreen and a subtitle
 * toggle. It is shown either inside a given container, by toggling the root's visibility, or as a
 * bottom PopupWindow over the anchor view. A Handler drives two messages: SHOW_PROGRESS refreshes
 * the position every second while the bar is shown and not being dragged, and FADE_OUT hides the
 * bar after the timeout passed to show. Button presses that pause or resume also notify the
 * pause-ad listener.
 */
package com.melmevex.gwifi.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melmevex.gwifi.R;

import java.util.Locale;

import io.vov.vitamio.widget.OnFullScreenListener;

/**
 * 播放控制条: 播放/暂停、进度条、当前/总时间、标题栏(文件名与片源)、全屏、字幕。
 * 显示后3秒自动隐藏。暂停时回调OnPauseADListener.onADShow(显示暂停广告), 继续播放时onADClose。
 * 无容器时以弹出窗显示在锚点视图底部; 有容器时控制条放进容器。
 */
public class MediaController extends io.vov.vitamio.widget.MediaController {

	public interface OnPauseADListener {
		void onADShow();

		void onADClose();
	}

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

	public interface OnSubtitleSelectedListener {
		void onSubtitleSelected(String subtitle);
	}

	/**
	 * Milliseconds before auto-hide; show(0) turns auto-hide off.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;

	private MediaPlayerControl player;
	private View anchor;
	private final ViewGroup container;
	private PopupWindow window;
	private final View root;
	private final ImageButton pauseButton;
	private final SeekBar progress;
	private final TextView currentTime;
	private final TextView endTime;
	private final View titleBar;
	private final TextView fileName;
	private final TextView sourceText;
	private final View fullscreenButton;
	private final TextView subtitleButton;
	/**
	 * Called after the built-in pause or resume, so it sees the new playing state.
	 */
	private View.OnClickListener controlListener;
	/**
	 * Mirrors visibility in either mode; show and hide check it so that the shown and hidden
	 * listeners fire once per change.
	 */
	private boolean showing;
	/**
	 * True while the seek bar is being dragged; it stops the progress refresh so the thumb is not
	 * pulled back.
	 */
	private boolean dragging;
	/**
	 * Empty means no subtitle, which hides the subtitle button.
	 */
	private String subtitleUrl = "";
	private boolean subtitleOn = false;
	private OnPauseADListener pauseADListener;
	private OnShownListener shownListener;
	private OnHiddenListener hiddenListener;
	private OnFullScreenListener fullscreenListener;
	private OnSubtitleSelectedListener subtitleSelectedListener;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				setProgress();
				// The loop ends once the bar is hidden or dragged; show and onStopTrackingTouch
				// start it again.
				if (!dragging && showing) {
					sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
				}
				break;
			}
		}
	};

	public MediaController(Context context) {
		this(context, null, null);
	}

	/**
	 * @param controlListener 播放/暂停按钮点击后回调
	 * @param container 放置控制条的容器
	 */
	public MediaController(Context context, View.OnClickListener controlListener, View container) {
		super(context);
		this.controlListener = controlListener;
		// A View that is not a ViewGroup is treated as no container, which selects popup mode.
		this.container = container instanceof ViewGroup ? (ViewGroup) container : null;
		// Inflated with this as parent only for layout params; the constructor attaches it below,
		// depending on the mode.
		root = LayoutInflater.from(context).inflate(R.layout.mediacontroller, this, false);
		pauseButton = (ImageButton) root.findViewById(R.id.mediacontroller_play_pause);
		progress = (SeekBar) root.findViewById(R.id.mediacontroller_seekbar);
		currentTime = (TextView) root.findViewById(R.id.mediacontroller_time_current);
		endTime = (TextView) root.findViewById(R.id.mediacontroller_time_total);
		titleBar = root.findViewById(R.id.mediacontroller_title_bar);
		fileName = (TextView) root.findViewById(R.id.mediacontroller_file_name);
		sourceText = (TextView) root.findViewById(R.id.mediacontroller_source);
		fullscreenButton = root.findViewById(R.id.mediacontroller_fullscreen);
		subtitleButton = (TextView) root.findViewById(R.id.mediacontroller_subtitle);
		pauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
				// Each press restarts the auto-hide countdown.
				show(DEFAULT_TIMEOUT);
				if (MediaController.this.controlListener != null) {
					MediaController.this.controlListener.onClick(v);
				}
			}
		});
		fullscreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fullscreenListener != null) {
					fullscreenListener.onFullScreen();
				}
			}
		});
		subtitleButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				subtitleOn = !subtitleOn;
				updateSubtitleButton();
				if (subtitleSelectedListener != null) {
					// Sends the stored URL when turning subtitles on and an empty string when
					// turning them off.
					subtitleSelectedListener.onSubtitleSelected(subtitleOn ? subtitleUrl : "");
				}
			}
		});
		// The seek bar counts in thousandths of the duration.
		progress.setMax(1000);
		progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				dragging = true;
				// A one-hour timeout keeps the bar up during a drag; onStopTrackingTouch resets it
				// to the default.
				show(3600000);
				handler.removeMessages(SHOW_PROGRESS);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
				if (!fromUser || player == null) {
					return;
				}
				// For example, a duration of 120000 ms and a value of 250 seeks to 30000 ms. The
				// seek happens on every user change during the drag, not only on release.
				long newPosition = player.getDuration() * value / 1000;
				player.seekTo(newPosition);
				currentTime.setText(generateTime(newPosition));
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				dragging = false;
				show(DEFAULT_TIMEOUT);
				// Restarts the per-second refresh that onStartTrackingTouch removed.
				handler.sendEmptyMessage(SHOW_PROGRESS);
			}
		});
		updateSubtitleButton();
		if (this.container != null) {
			// Container mode starts hidden, which matches showing being false.
			root.setVisibility(GONE);
			this.container.addView(root);
		} else {
			addView(root);
		}
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		// Syncs the play/pause icon with the new player's state.
		updatePausePlay();
	}

	@Override
	public void setAnchorView(View view) {
		anchor = view;
	}

	@Override
	public void setFileName(String name) {
		fileName.setText(name);
	}

	public void setSource(String source) {
		sourceText.setText(source);
	}

	public void setTitleBarVisibility(int visibility) {
		titleBar.setVisibility(visibility);
	}

	public void setSubtitleUrl(String subtitleUrl) {
		// null is stored as empty, so the length check in updateSubtitleButton never sees null;
		// subtitleOn keeps its value.
		this.subtitleUrl = subtitleUrl == null ? "" : subtitleUrl;
		updateSubtitleButton();
	}

	public void setOnPauseADListener(OnPauseADListener listener) {
		pauseADListener = listener;
	}

	public void setOnShownListener(OnShownListener listener) {
		shownListener = listener;
	}

	public void setOnHiddenListener(OnHiddenListener listener) {
		hiddenListener = listener;
	}

	public void setOnFullscreenListener(OnFullScreenListener listener) {
		fullscreenListener = listener;
	}

	public void setOnSubtitleSelectedListener(OnSubtitleSelectedListener listener) {
		subtitleSelectedListener = listener;
	}

	@Override
	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	@Override
	public void show(int timeout) {
		// The popup is built on the first show and reused afterwards; it is shown only when the
		// anchor has a window token.
		if (!showing) {
			if (container != null) {
				root.setVisibility(VISIBLE);
			} else if (anchor != null && anchor.getWindowToken() != null) {
				if (window == null) {
					window = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					window.setBackgroundDrawable(new ColorDrawable(0));
				}
				window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
			}
			showing = true;
			if (shownListener != null) {
				shownListener.onShown();
			}
		}
		// Also runs when the bar is already shown, so calling show again refreshes at once and
		// restarts the timeout.
		updatePausePlay();
		handler.sendEmptyMessage(SHOW_PROGRESS);
		handler.removeMessages(FADE_OUT);
		// A timeout of zero keeps the bar up until hide is called.
		if (timeout != 0) {
			handler.sendEmptyMessageDelayed(FADE_OUT, timeout);
		}
	}

	@Override
	public boolean isShowing() {
		return showing;
	}

	@Override
	public void hide() {
		if (showing) {
			// Stops the refresh loop. A FADE_OUT still pending later just calls hide, which
			// returns early.
			handler.removeMessages(SHOW_PROGRESS);
			if (container != null) {
				root.setVisibility(GONE);
			} else if (window != null) {
				window.dismiss();
			}
			showing = false;
			if (hiddenListener != null) {
				hiddenListener.onHidden();
			}
		}
	}

	/**
	 * Does nothing without a player. Pausing asks the listener to show the pause ad, and starting
	 * asks it to close the ad.
	 */
	private void doPauseResume() {
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.pause();
			if (pauseADListener != null) {
				pauseADListener.onADShow();
			}
		} else {
			player.start();
			if (pauseADListener != null) {
				pauseADListener.onADClose();
			}
		}
		updatePausePlay();
	}

	private void updatePausePlay() {
		if (player != null && player.isPlaying()) {
			pauseButton.setImageResource(R.drawable.mediacontroller_pause);
		} else {
			pauseButton.setImageResource(R.drawable.mediacontroller_play);
		}
	}

	private void updateSubtitleButton() {
		// The button exists only while a subtitle URL is set, and its selected state shows whether
		// subtitles are on.
		subtitleButton.setVisibility(subtitleUrl.length() > 0 ? VISIBLE : GONE);
		subtitleButton.setSelected(subtitleOn);
	}

	/**
	 * Skipped during a drag so that it does not overwrite the thumb or the time being set by the
	 * user.
	 */
	private long setProgress() {
		if (player == null || dragging) {
			return 0;
		}
		long position = player.getCurrentPosition();
		long duration = player.getDuration();
		// A zero or negative duration leaves the bar unchanged and avoids dividing by zero. For
		// example, position 45000 with duration 180000 gives 250.
		if (duration > 0) {
			progress.setProgress((int) (1000L * position / duration));
		}
		// The buffer percentage (0-100) is scaled to the 0-1000 range.
		progress.setSecondaryProgress(player.getBufferPercentage() * 10);
		endTime.setText(generateTime(duration));
		currentTime.setText(generateTime(position));
		return position;
	}

	/**
	 * Milliseconds are truncated to whole seconds. For example, 3725000 gives 01:02:05, while
	 * 125000 gives 02:05, because hours appear only when they are not zero.
	 */
	private static String generateTime(long position) {
		int totalSeconds = (int) (position / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
