/*
 * Static text helpers that convert gender codes to and from Chinese labels, render millisecond
 * values as clock times, dates or Chinese duration text, normalize full-width and bracket
 * characters, and build a bean-count suffix. The duration helpers format with a UTC time zone, so
 * a millisecond count appears as elapsed hours, minutes and seconds. The date and time helpers use
 * the JVM's default time zone and show wall-clock values. genderName and parseGender keep their
 * last result in static fields shared by every caller.
 */
package com.melmevex.gwifi.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class GenderDurationFormatter
{
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;
    public static final int VALUE_5 = 5;
    public static final int VALUE_6 = 6;
    public static final int VALUE_7 = 7;
    public static final int VALUE_8 = 8;
    public static final int VALUE_9 = 9;
    public static final int VALUE_10 = 10;

    /**
     * Holds the last value produced by genderName; each call overwrites it, and all threads share
     * it.
     */
    private static String genderText;
    private static int genderCode = GENDER_UNKNOWN;

    public static String genderName(int gender)
    {
        // Codes outside 0 to 2 give the text error instead of throwing an exception.
        switch (gender)
        {
            case GENDER_UNKNOWN:
                genderText = "未知";
                break;
            case GENDER_MALE:
                genderText = "男";
                break;
            case GENDER_FEMALE:
                genderText = "女";
                break;
            default:
                genderText = "error";
                break;
        }
        return genderText;
    }

    public static int parseGender(String genderTxt)
    {
        // Only the exact full-width characters for male and female match; any other text,
        // including the empty string, maps to GENDER_UNKNOWN, and null throws a
        // NullPointerException from equals.
        if (genderTxt.equals("男"))
        {
            genderCode = GenderDurationFormatter.GENDER_MALE;
        }
        else if (genderTxt.equals("女"))
        {
            genderCode = GenderDurationFormatter.GENDER_FEMALE;
        }
        else
        {
            genderCode = GenderDurationFormatter.GENDER_UNKNOWN;
        }
        return genderCode;
    }

    /**
     * 指定时间格式化
     * 
     * @param timeInMill 时间单位毫秒
     * @param delayInMill 大于此时间，则等于此时间
     * @return 格式化后的时分秒
     */
    public static String formatClampedTime(long timeInMill, long delayInMill)

    {
        // UTC is set so the value reads as a duration counted from zero; HH still wraps every 24
        // hours, so 25 hours prints as 01:00:00.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String hms = "";
        // Clamps the value to the range 0 to delayInMill: with a delay of 60000, a time of -5
        // gives 00:00:00, 30000 gives 00:00:30, and 90000 gives 00:01:00.
        if (timeInMill <= 0)
        {
            hms = sdf.format(0);
        }
        else if (timeInMill > 0 && timeInMill < delayInMill)
        {
            hms = sdf.format(timeInMill);
        }
        else if (timeInMill >= delayInMill)
        {
            hms = sdf.format(delayInMill);
        }
        return hms;
    }

    public static String toFullWidthToHalfWidth(String input)
    {
        char c[] = input.toCharArray();
        // Works on a copy of the characters, so the input string is left unchanged; characters
        // outside the two full-width cases pass through as they are.
        for (int i = 0; i < c.length; i++)
        {
            // 全角空格为12288，半角空格为32
            if (c[i] == 12288)
            {
                c[i] = (char)32;
                continue;
            }
            // 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
            if (c[i] > 65280 && c[i] < 65375)
            {
                // Example: full-width A at 65313 becomes 65313 - 65248 = 65, the ASCII A.
                c[i] = (char)(c[i] - 65248);

            }
        }
        return new String(c);
    }

    public static String normalizeBrackets(String txt)
    {
        String temStr = txt;
        // replaceAll takes a regex, but these four characters have no special meaning in one, so
        // each is replaced literally; for example, 【活动】：好 becomes [活动]:好.
        temStr = temStr.replaceAll("【", "[").replaceAll("】", "]")
            .replaceAll("！", "!").replaceAll("：", ":");
        // Both corner quotes are removed, and surrounding whitespace is trimmed after the
        // replacements.
        temStr =
            Pattern.compile("[『』]").matcher(temStr).replaceAll("").trim();
        return temStr;
    }

    /**
     * 格式化时间 24hours
     * 
     * @param timeInMill 时间单位毫秒
     * @return 格式化后的日期时间
     */
    public static String formatDateTime(long timeInMill)
    {
        // No time zone is set, so the output uses the JVM's default zone, unlike the UTC duration
        // helpers.
        SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(timeInMill);
    }

    /**
     * 格式化日期
     * 
     * @param timeInMill 时间单位毫秒
     * @return 格式化后的日期
     */
    public static String formatDate(long timeInMill)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(timeInMill);
    }

    /**
     * 格式化时间 单位小时 例如12:16:35
     * 
     * @param timeInMill 时间单位毫秒
     * @return 格式化后的时间
     */
    public static String formatTime(long timeInMill)
    {
        // Shows the time of day in the default zone; for durations, formatClampedTime and
        // formatDurationChinese fix the zone to UTC instead.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(timeInMill);
    }

    public static String formatHourMinute(long timeInMill)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(timeInMill);
    }

    /**
     * 格式化时间 单位时分秒 例如12:16:35转中文
     * 
     * @param timeInMills 时间单位毫秒
     * @return 中文表示的时长
     */
    public static String formatDurationChinese(long timeInMills)
    {
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        // Values of 24 hours or more wrap, because HH only runs from 00 to 23.
        String sdfStr = sdf.format(timeInMills);
        String[] strArray = sdfStr.split(":");
        // The pattern always yields three parts, so the three indexes below are in range.
        if (strArray != null && strArray.length > 0)
        {
            String hour = strArray[0];
            String min = strArray[1];
            String second = strArray[2];
            // 判断hour值
            int hVal = Integer.parseInt(hour);
            // 判断min值
            int mVal = Integer.parseInt(min);
            // 判断second值
            int sVal = Integer.parseInt(second);
            // Leading zero units are dropped, but the zero-padded strings are kept: 3725000 ms
            // gives 01:02:05 and then 01小时02分05秒, 65000 ms gives 01分05秒, and 0 ms gives an empty
            // string.
            if (hVal == 0)
            {
                if (mVal == 0)
                {
                    if (sVal == 0)
                    {
                        result = "";
                    }
                    else
                    {
                        result = second + "秒";
                    }
                }
                else
                {
                    result = min + "分" + second + "秒";
                }
            }
            else
            {
                result = hour + "小时" + min + "分" + second + "秒";
            }
        }
        return result;
    }

    public static String formatBeans(Integer beans)
    {
        // A null argument is concatenated as the text null.
        String jdsc = " + " + beans + "旺豆";
        return jdsc;
    }
}
