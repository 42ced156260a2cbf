/*
 * Static wrappers that send video events to MobclickAgent. The video type is appended to a fixed
 * event prefix, so each type is counted under its own event ID, with the name or title as the
 * label.
 */
package com.melmevex.gwifi.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟视频统计: 关注、暂停、播放时长、广告点击
 */
public class FavoriteUtil {

	public static void reportEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void recordAdClick(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void recordAttention(Context context, String videoType, String name) {
		// Different video types give different event IDs, because videoType is joined onto the
		// prefix.
		MobclickAgent.onEvent(context, "关注" + videoType, name);
	}

	public static void onAttentionClick(Context context, String videoType, String name) {
		// onAttentionClick, onDetailPause and reportPlayTime only pass their arguments on to the
		// matching record method.
		recordAttention(context, videoType, name);
	}

	public static void recordPause(Context context, String videoType, String name) {
		MobclickAgent.onEvent(context, "暂停" + videoType, name);
	}

	public static void onDetailPause(Context context, String videoType, String name) {
		recordPause(context, videoType, name);
	}

	/**
	 * duration: 毫秒
	 */
	public static void recordPlayTime(Context context, String videoType, String title, int duration) {
		// The label joins title and duration with "|", so title "T" and 5000 ms give "T|5000".
		MobclickAgent.onEvent(context, "播放" + videoType, title + "|" + duration);
	}

	public static void reportPlayTime(Context context, String videoType, String title, int duration) {
		recordPlayTime(context, videoType, title, duration);
	}
}
