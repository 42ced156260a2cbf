/*
 * Static wrappers that send click events to MobclickAgent. Each wrapper fixes an event ID or picks
 * one, and some pass a label such as a name or title.
 */
package com.melmevex.gwifi.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟点击统计: 首页入口、应用/游戏、影视、横幅、上下线
 */
public class ClickStatUtil {

	/**
	 * onEvent and recordClick are the same: both send the caller's ID with no label.
	 */
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void recordClick(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public static void countHomeEntryClick(Context context, String name) {
		MobclickAgent.onEvent(context, "首页入口", name);
	}

	/**
	 * fromSearch: true为搜索结果里的点击
	 */
	public static void countAppClick(Context context, String name, boolean fromSearch) {
		// The flag only chooses between two event IDs. The name is the label either way.
		MobclickAgent.onEvent(context, fromSearch ? "搜索应用" : "应用", name);
	}

	public static void countGameClick(Context context, String name, boolean fromSearch) {
		MobclickAgent.onEvent(context, fromSearch ? "搜索游戏" : "游戏", name);
	}

	public static void recordBannerClick(Context context, String title) {
		MobclickAgent.onEvent(context, "横幅", title);
	}

	public static void recordOffersWallClick(Context context) {
		MobclickAgent.onEvent(context, "积分墙");
	}

	public static void logConnectClick(Context context) {
		MobclickAgent.onEvent(context, "一键上网");
	}

	public static void logLogoutClick(Context context) {
		MobclickAgent.onEvent(context, "下线");
	}

	public static void recordPageTitle(Context context, String title) {
		// AnalyticsUtil.recordPageTitle also ends up here.
		MobclickAgent.onEvent(context, "网页", title);
	}
}
