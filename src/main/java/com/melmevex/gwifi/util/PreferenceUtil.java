package com.melmevex.gwifi.util;

import com.melmevex.gwifi.base.app.GBApplication;

/**
 * 播放页的手势引导标记：-1 为还没显示过
 */
public class PreferenceUtil {

	private static final String GESTURE_GUIDE_KEY = "gesture_guide_flag";

	private static PreferenceUtil instance = new PreferenceUtil();

	public static PreferenceUtil getInstance() {
		return instance;
	}

	public int getGestureGuideFlag() {
		return GBApplication.getInstance().getPreferences().getInt(GESTURE_GUIDE_KEY, -1);
	}

	public void setGestureGuideFlag(int flag) {
		GBApplication.getInstance().getPreferences().edit().putInt(GESTURE_GUIDE_KEY, flag).commit();
	}
}
