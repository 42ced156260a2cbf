/*
 * Runs when the media controller hides. It closes the soft keyboard for the controller view and
 * dismisses any open dialog. In ad mode 1 it also hides the extra view.
 */
package com.melmevex.gwifi.functions.temp;

import android.view.View;

import com.melmevex.gwifi.base.app.GBApplication;
import com.melmevex.gwifi.util.InputUtil;

import io.vov.vitamio.widget.MediaController;

/**
 * 控制栏隐藏监听
 * 
 */
class VideoNewTvHiddenListener implements MediaController.OnHiddenListener {

	final VideoNewTvActivity activity;
	
	VideoNewTvHiddenListener(VideoNewTvActivity activity) {
		this.activity= activity;
	}
	
	@Override
	public void onHidden() {
		InputUtil.hideSoftInput(GBApplication.getInstance(), activity.controllerView);
		// The dialog may not exist yet, so it is checked for null before dismissal.
		if (activity.dialog != null)
			activity.dialog.dismiss();
		if (activity.adMode == 1) {
			activity.extraView.setVisibility(View.GONE);
		}
	}

}
