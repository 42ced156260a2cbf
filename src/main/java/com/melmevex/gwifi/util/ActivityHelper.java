/*
 * Process-wide holder for screen state (the active and playing flags) and a thin view onto stored
 * ad and member settings. The settings are read from AppPreferences on every call, never kept
 * here.
 */
package com.melmevex.gwifi.util;

import java.util.HashMap;
import java.util.List;

/**
 * 视频/下载界面的状态和广告配置
 */
public class ActivityHelper {

	private static ActivityHelper instance;

	/** 视频、下载、新闻等界面打开中 */
	private boolean active;
	/** 正在播放 */
	private boolean playing;

	/**
	 * Synchronized lazy creation, so threads that race on the first call still get one instance.
	 */
	public static synchronized ActivityHelper getInstance() {
		if (instance == null) {
			instance = new ActivityHelper();
		}
		return instance;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * setEnabled and setActivityActive both write the same active flag as setActive.
	 */
	public void setEnabled(boolean active) {
		setActive(active);
	}

	public void setActivityActive(boolean active) {
		setActive(active);
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	/**
	 * 广告方式, 3为不显示广告
	 */
	public int getAdMode() {
		// Read from preferences on every call, so a newly saved value takes effect at once.
		return AppPreferences.getInstance().getAdStartState();
	}

	public List<HashMap<String, Object>> getAdConfigs() {
		return AppPreferences.getInstance().getAdList();
	}

	/**
	 * Returns exactly what getAdConfigs returns. This class keeps no cache of its own.
	 */
	public List<HashMap<String, Object>> getCachedAds() {
		return getAdConfigs();
	}

	/**
	 * 会员等级, 0为非会员
	 */
	public int getMemberStatus() {
		return AppPreferences.getInstance().getUserLevel();
	}
}
