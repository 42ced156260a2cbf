/*
 * Runs VitamioInitializationTask with VideoNewTvActivity's mainHandler2 as the handler that
 * receives message 0.
 */
package com.melmevex.gwifi.functions.temp;

/**
 * 初始化播放器, then prepares playback through the main handler (what 0).
 */
class VitamioInitTask extends VitamioInitializationTask {

	VitamioInitTask(VideoNewTvActivity activity) {
		super(activity, activity.mainHandler2);
	}
}
