/*
 * Reads and writes the system screen brightness and its mode through the content resolver of the
 * GBApplication singleton, using one eagerly created shared instance.
 */
package com.melmevex.gwifi.util;

import android.provider.Settings;

import com.melmevex.gwifi.base.app.GBApplication;

public class BrightnessManager {
	private static BrightnessManager instance = new BrightnessManager();

	public static BrightnessManager getInstance() {
		return instance;
	}

	public int getBrightnessMode() {
		// Manual mode is the fallback when the setting is absent, so callers always get a usable
		// mode constant.
		int mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
		try {
			mode = Settings.System.getInt(GBApplication.getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return mode;
	}

	public int getBrightness() {
		// 255 is returned if the brightness setting is missing; otherwise the stored value is
		// passed through.
		int brightness = 255;
		try {
			brightness = Settings.System.getInt(GBApplication.getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return brightness;
	}

	public void setBrightnessMode(int mode) {
		Settings.System.putInt(GBApplication.getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
	}

	public void setBrightness(int value) {
		Settings.System.putInt(GBApplication.getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
	}
}
