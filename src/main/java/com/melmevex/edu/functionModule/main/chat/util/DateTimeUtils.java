/*
 * Formats timestamps for display. getTime formats a time with a pattern in Locale.CHINA. The two
 * relative formatters compare the time with the current clock using calendar-day and calendar-year
 * checks in the device's default time zone, and choose a resource string for each case.
 */
package com.melmevex.edu.functionModule.main.chat.util;

import android.content.Context;

import com.melmevex.edu.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示工具类
 */
public class DateTimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /**
     * 按格式显示时间
     * @param timeMillis 毫秒
     * @param pattern 如 "yyyy/M/d"
     * @return
     */
    public static String getTime(long timeMillis, String pattern) {
        // A new formatter is built on every call.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * 圈子里的相对时间：刚刚、x分钟前、x小时前、昨天 HH:mm、M月d日、yyyy年M月d日
     * @param context
     * @param timeSeconds 秒
     * @return
     */
    public static String getCircleTime(Context context, int timeSeconds) {
        // The seconds are widened to long before multiplying, so large values don't overflow int.
        // A time in the future gives a negative span, which is below MINUTE and shows as just now.
        long time = timeSeconds * 1000L;
        long now = System.currentTimeMillis();
        long span = now - time;
        if (span < MINUTE) {
            return context.getString(R.string.edu_time_just_now);
        }
        if (span < HOUR) {
            // Example: 150 seconds ago gives span/MINUTE = 2 minutes.
            return context.getString(R.string.edu_time_minutes_ago, (int) (span / MINUTE));
        }
        // This is reached only when at least an hour has passed. On the same calendar day it shows
        // whole hours, so 5h20m ago gives 5.
        if (isSameDay(time, now)) {
            return context.getString(R.string.edu_time_hours_ago, (int) (span / HOUR));
        }
        // "Yesterday" means the calendar day that contains the moment exactly 24 hours ago.
        if (isSameDay(time, now - 24 * HOUR)) {
            return context.getString(R.string.edu_time_yesterday, getTime(time, "HH:mm"));
        }
        if (isSameYear(time, now)) {
            return getTime(time, context.getString(R.string.edu_time_pattern_month_day));
        }
        return getTime(time, context.getString(R.string.edu_time_pattern_year_month_day));
    }

    /**
     * 聊天窗口里的消息时间：今天 HH:mm、昨天 HH:mm、M月d日 HH:mm、yyyy年M月d日 HH:mm
     * @param context
     * @param timeMillis 毫秒
     * @return
     */
    public static String getNewChatTime(Context context, long timeMillis) {
        long now = System.currentTimeMillis();
        String hourMinute = getTime(timeMillis, "HH:mm");
        // A time from today shows only the hour and minute.
        if (isSameDay(timeMillis, now)) {
            return hourMinute;
        }
        if (isSameDay(timeMillis, now - 24 * HOUR)) {
            return context.getString(R.string.edu_time_yesterday, hourMinute);
        }
        if (isSameYear(timeMillis, now)) {
            return getTime(timeMillis, context.getString(R.string.edu_time_pattern_month_day)) + " " + hourMinute;
        }
        return getTime(timeMillis, context.getString(R.string.edu_time_pattern_year_month_day)) + " " + hourMinute;
    }

    private static boolean isSameDay(long time1, long time2) {
        // Two times are on the same day when they share the same year and day of year in the
        // default time zone.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isSameYear(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }
}
