/**
 * Stand-in for Vitamio's io.vov.vitamio.widget.MediaController (Vitamio is not on Maven Central).
 * The player's control interface, which the VideoView implements, and the calls the VideoView makes
 * on its controller; the stand-in shows nothing itself (the app's own controller extends it).
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

	public interface MediaPlayerControl {
		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long pos);

		boolean isPlaying();

		int getBufferPercentage();
	}

	public MediaController(Context context) {
		super(context);
	}

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
	}

	public void setAnchorView(View view) {
	}

	public void setFileName(String name) {
	}

	public void show() {
	}

	public void show(int timeout) {
	}

	public void hide() {
	}

	public boolean isShowing() {
		// Always false here, as show() draws nothing; Vitamio's controller reports whether its
		// panel is on screen.
		return false;
	}
}
