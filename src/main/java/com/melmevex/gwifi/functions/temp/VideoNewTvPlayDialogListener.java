/*
 * When the user confirms the dialog, dismisses it, clears pausedByDialog and restarts the video
 * view.
 */
package com.melmevex.gwifi.functions.temp;

import android.app.Dialog;
import android.view.View;

import com.melmevex.gwifi.base.activity.BaseActivity;

/**
 * 关闭对话框后继续播放
 * 
 */
class VideoNewTvPlayDialogListener implements BaseActivity.DialogCallback {

	final VideoNewTvActivity activity;
	
	VideoNewTvPlayDialogListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void onConfirm(Dialog dialog, View view) {
		dialog.dismiss();
		// The flag is cleared before start so the activity no longer sees playback as held by the
		// dialog.
		activity.pausedByDialog= false;
		activity.videoView.start();
	}

}
