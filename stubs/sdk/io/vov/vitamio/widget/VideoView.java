/**
 * Stand-in for Vitamio's io.vov.vitamio.widget.VideoView (a library with native code, not on Maven
 * Central). It plays the path through Android's own android.media.MediaPlayer on its surface and
 * passes the player's events to the Vitamio-style listeners; start() before the player is prepared
 * starts it once prepared. Every source reports MEDIA_INFO_BUFFERING_END once it is ready to play.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {

	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_ZOOM = 3;

	private android.media.MediaPlayer player;
	private MediaPlayer vitamioPlayer;
	private boolean prepared;
	private boolean startWhenPrepared;
	private long seekWhenPrepared = -1;
	private int bufferPercent;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;
	private MediaPlayer.OnInfoListener infoListener;
	private MediaPlayer.OnErrorListener errorListener;
	private SurfaceHolder surfaceHolder;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceHolder = holder;
				if (player != null) {
					player.setDisplay(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// The player is kept when the surface goes, unlike Vitamio's VideoView, which
				// releases it; surfaceCreated hands the kept player the next surface.
				surfaceHolder = null;
			}
		});
	}

	public void setVideoPath(final String path) {
		release();
		prepared = false;
		bufferPercent = 0;
		player = new android.media.MediaPlayer();
		vitamioPlayer = new MediaPlayer(player);
		player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				prepared = true;
				if (preparedListener != null) {
					preparedListener.onPrepared(vitamioPlayer);
				}
				if (seekWhenPrepared >= 0) {
					player.seekTo((int) seekWhenPrepared);
					seekWhenPrepared = -1;
				}
				if (startWhenPrepared) {
					start();
				}
				// Vitamio reports the end of its first buffering once prepared.
				if (infoListener != null) {
					infoListener.onInfo(vitamioPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
				}
			}
		});
		player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				startWhenPrepared = false;
				if (completionListener != null) {
					completionListener.onCompletion(vitamioPlayer);
				}
			}
		});
		player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				bufferPercent = percent;
				if (bufferingListener != null) {
					bufferingListener.onBufferingUpdate(vitamioPlayer, percent);
				}
			}
		});
		player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				return infoListener != null && infoListener.onInfo(vitamioPlayer, what, extra);
			}
		});
		player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				startWhenPrepared = false;
				// With no error listener this returns true, so Android's player treats the error
				// as handled and does not call onCompletion; Vitamio's VideoView would show its
				// own error dialog in that case, which this stub never does.
				return errorListener == null || errorListener.onError(vitamioPlayer, what, extra);
			}
		});
		try {
			player.setDataSource(getContext(), Uri.parse(path));
			if (surfaceHolder != null) {
				player.setDisplay(surfaceHolder);
			}
			player.prepareAsync();
		} catch (Exception e) {
			if (errorListener != null) {
				errorListener.onError(vitamioPlayer, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
		requestLayout();
		invalidate();
	}

	private void release() {
		if (player != null) {
			player.reset();
			player.release();
			player = null;
		}
	}

	public void setMediaController(MediaController controller) {
		if (controller != null) {
			controller.setMediaPlayer(this);
			controller.setAnchorView(getParent() instanceof ViewGroup ? (ViewGroup) getParent() : this);
		}
	}

	/** Fits the picture to the view; the stand-in only lays the view out again. */
	public void setVideoLayout(int layout, float aspectRatio) {
		requestLayout();
	}

	/** Fits the picture into width x height; the stand-in only lays the view out again. */
	public void setVideoLayout(float aspectRatio, int width, int height) {
		requestLayout();
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		infoListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	@Override
	public void start() {
		if (player != null && prepared) {
			player.start();
		}
		startWhenPrepared = true;
	}

	@Override
	public void pause() {
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
		startWhenPrepared = false;
	}

	/** Vitamio's resume reopens a released player; this player is kept, so there is nothing to do. */
	public void resume() {
	}

	@Override
	public long getDuration() {
		return player != null && prepared ? player.getDuration() : -1;
	}

	@Override
	public long getCurrentPosition() {
		return player != null && prepared ? player.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(long pos) {
		if (player != null && prepared) {
			player.seekTo((int) pos);
		} else {
			seekWhenPrepared = pos;
		}
	}

	@Override
	public boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return bufferPercent;
	}

	@Override
	protected void onDetachedFromWindow() {
		release();
		super.onDetachedFromWindow();
	}
}
