/*
 * Wraps android.util.Log with one global threshold: a message prints when its level constant is at
 * or above level, which starts at 0, so every level prints until it is raised. debug and error
 * also call reportError, which sends the message to MobclickAgent when its level reaches the
 * report level from SettingsManager, whatever the print threshold is.
 */
package com.melmevex.gwifi.util;

import android.util.Log;

import com.melmevex.gwifi.base.app.GBApplication;
import com.umeng.analytics.MobclickAgent;

public class GBLog {
    public static final int LEVEL_VERBOSE = 2;

    public static final int LEVEL_DEBUG = 3;

    public static final int LEVEL_INFO = 4;

    public static final int LEVEL_WARN = 5;

    public static final int LEVEL_ERROR = 6;

    /**
     * Public and mutable. Setting it to LEVEL_WARN (5), for example, silences verbose, debug and
     * info output, while warn and error still print.
     */
    public static int level = 0;

    private static String TAG = "MELMEVEX_LOG";

    public static void debug(String msg) {
        if (LEVEL_DEBUG >= level) {
            Log.d(TAG, msg);
        }
        reportError(LEVEL_DEBUG, msg);
    }

    /**
     * The level parameter shadows the static field, so only SettingsManager's report level is
     * compared here.
     */
    public static void reportError(int level, String msg) {
        if (level >= SettingsManager.getInstance().getReportLevel()) {
            MobclickAgent.reportError(GBApplication.getInstance(), msg);
        }
    }

    public static void error(String msg) {
        if (LEVEL_ERROR >= level) {
            Log.e(TAG, msg);
        }
        reportError(LEVEL_ERROR, msg);
    }

    public static void info(String msg) {
        if (LEVEL_INFO >= level) {
            Log.i(TAG, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (LEVEL_INFO >= level) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable tr) {
        if (LEVEL_INFO >= level) {
            Log.i(tag, msg, tr);
        }
    }

    /**
     * Uses the same rule as the print methods: LEVEL_INFO (4) is loggable when level is 4 or
     * lower.
     */
    public static boolean isLoggable(int level) {
        return level >= GBLog.level;
    }

    public static void verbose(String msg) {
        if (LEVEL_VERBOSE >= level) {
            Log.v(TAG, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (LEVEL_VERBOSE >= level) {
            Log.v(tag, msg);
        }
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        if (LEVEL_VERBOSE >= level) {
            Log.v(tag, msg, tr);
        }
    }

    public static void warn(String msg) {
        if (LEVEL_WARN >= level) {
            Log.w(TAG, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (LEVEL_WARN >= level) {
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable tr) {
        if (LEVEL_WARN >= level) {
            Log.w(tag, msg, tr);
        }
    }
}
