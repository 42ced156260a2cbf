/*
 * Forwards named analytics events to MobclickAgent. Each method fixes its own event ID, and some
 * also pass a label. Page titles are sent through ClickStatUtil instead.
 */
package com.melmevex.gwifi.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟事件统计: 登录、模板点击、积分墙、网页标题
 */
public class AnalyticsUtil {

	/**
	 * Sends the caller's event ID and label unchanged. onTabItemClick does the same, with the tab
	 * as the ID.
	 */
	public static void onEvent(Context context, String eventId, String label) {
		MobclickAgent.onEvent(context, eventId, label);
	}

	public static void onTabItemClick(Context context, String tab, String title) {
		MobclickAgent.onEvent(context, tab, title);
	}

	public static void onScoreWallClick(Context context) {
		MobclickAgent.onEvent(context, "积分墙点击");
	}

	public static void onScoreWallEnter(Context context) {
		MobclickAgent.onEvent(context, "进入积分墙");
	}

	public static void recordNextClick(Context context) {
		MobclickAgent.onEvent(context, "下一步");
	}

	public static void trackLoginClick(Context context) {
		MobclickAgent.onEvent(context, "登录");
	}

	public static void trackChangeWifi(Context context) {
		MobclickAgent.onEvent(context, "切换WiFi");
	}

	/**
	 * Goes through ClickStatUtil, so page titles are logged under that class's event ID.
	 */
	public static void recordPageTitle(Context context, String title) {
		ClickStatUtil.recordPageTitle(context, title);
	}
}
