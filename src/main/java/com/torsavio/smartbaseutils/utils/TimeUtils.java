/*
 * Static helpers that convert between date strings, Date objects and epoch milliseconds, and turn
 * durations into clock strings. Every parse and format builds its own US-locale SimpleDateFormat.
 * getFriendlyDate(long) picks a display pattern by comparing an instant with boundaries from
 * getCurrentFirstDate and getYearFirstDate, all in the default time zone. The duration helpers
 * zero-pad hours, minutes and seconds.
 */
package com.torsavio.smartbaseutils.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    /**
     * A new formatter on each call means no SimpleDateFormat instance is shared between callers.
     * Locale.US keeps digits and separators the same whatever the device locale is.
     */
    private static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    //只有年 2017
    public final static String FORMAT_STYLE_Y = "yyyy";
    // 只有年月 2017-12
    public final static String FORMAT_STYLE_YM = "yyyy-MM";
    // 只有年月日 2017-12-05
    public final static String FORMAT_STYLE_YMD = "yyyy-MM-dd";
    // ISO8601 2017-12-07T08:21:25.886Z
    public final static String FORMAT_STYLE_ISO8601 = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    // 2017-12-7 12:20
    public final static String FORMAT_STYLE_FULL = "yyyy-M-d HH:mm";
    // 只有月日点分 12-7 12:20
    public final static String FORMAT_STYLE_F_MID = "M-d HH:mm";
    // 只有时分 12:20
    public final static String FORMAT_STYLE_F_SIMPLE = "HH:mm";


    /**
     * Returns epoch milliseconds of the parsed text. Text the pattern cannot parse throws
     * ParseException.
     */
    public static long getMillis(String source, String pattern) throws ParseException {
        return getSimpleDateFormat(pattern).parse(source).getTime();
    }

    /**
     * 字符串转Date
     *
     * @param source  字符结果
     * @param pattern 解析格式，如 FORMAT_STYLE_ISO8601
     * @return date
     * @throws ParseException 解析失败时
     */
    public static Date stringToDate(String source, String pattern) throws ParseException {
        SimpleDateFormat sdf = getSimpleDateFormat(pattern);
        return sdf.parse(source);
    }

    public static String dateToString(Date date, String pattern) {
        SimpleDateFormat sdf = getSimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static String millasToDate(long milis, String pattern) {
        Date date = new Date(milis);
        return dateToString(date, pattern);
    }


    /**
     * 适用于app显示的友好时间格式
     * 当天：10:10、今年内：10-9 10:10、其他年份： 2017-10-9 10:10
     *
     * @param source ISO8601  2017-12-07T08:21:25.886Z
     * @return friendlyDate 10:10|10-9 10:10|2017-10-9 10:10
     */
    public static String getAppFriendlyDate(String source) throws ParseException {
        // Null or empty input returns "" before any parsing.
        if (TextUtils.isEmpty(source)) return "";
        return getFriendlyDate(source, FORMAT_STYLE_ISO8601);

    }

    public static String getFriendlyDate(String source, String pattern) throws ParseException {
        // Only null is caught here, so an empty string still goes to the parser.
        if (source == null) return "";
        long milis = getMillis(source, pattern);
        return getFriendlyDate(milis);
    }

    public static String getFriendlyDate(long milis) {
        long currentFirstDate = getCurrentFirstDate().getTime();
        // 当天零点 +1天，即明天零点
        long minusDate = currentFirstDate + 24 * 60
                * 60 * 1000;
        long currentYearFirstDate = getYearFirstDate(Calendar.getInstance().get(Calendar.YEAR)).getTime();
        long nextYearFirstDate = getYearFirstDate(Calendar.getInstance().get(Calendar.YEAR) + 1).getTime();
        // All comparisons are strict, so a boundary instant falls to the later branch. For
        // example, exactly tomorrow midnight is not above minusDate and prints as "00:00". A time
        // next week in this year prints "M-d HH:mm". A time after next January 1 prints the full
        // form with the year.
        if (milis > minusDate) {
            if (milis > nextYearFirstDate) {
                return millasToDate(milis, FORMAT_STYLE_FULL);
            }

            return millasToDate(milis, FORMAT_STYLE_F_MID);
        }

        if (milis > currentFirstDate) {
            return millasToDate(milis, FORMAT_STYLE_F_SIMPLE);
        }
        // Earlier today, including exactly midnight, fails the test above. It lands here and shows
        // "M-d HH:mm" if it falls after January 1 of this year.
        if (milis > currentYearFirstDate) {
            return millasToDate(milis, FORMAT_STYLE_F_MID);
        }
        return millasToDate(milis, FORMAT_STYLE_FULL);
    }

    /**
     * 直播开始时间的显示
     *
     * @param isLive     为 true 时显示年份
     * @param isoDateStr ISO8601 格式的时间
     * @return isLive 为 true 时 2016-12-8 12:20，否则 12-8 12:20
     * @throws ParseException
     */
    public static String getLiveBeginTime(boolean isLive, String isoDateStr) throws ParseException {
        if (TextUtils.isEmpty(isoDateStr)) return "";
        long beginTime = getMillis(isoDateStr, FORMAT_STYLE_ISO8601);
        // true gives "yyyy-M-d HH:mm" with the year. false drops the year.
        if (isLive) {
            return millasToDate(beginTime, FORMAT_STYLE_FULL);
        } else {
            return millasToDate(beginTime, FORMAT_STYLE_F_MID);
        }

    }

    public static Date getYearFirstDate(int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so the result is January 1 at 00:00:00.000 of that year in
        // the default zone.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        return calendar.getTime();
    }

    // 获取当天零点
    public static Date getCurrentFirstDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Clearing and then setting only year, month and day drops the hour, minute, second and
        // millisecond, which gives local midnight of today.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    public static String second2String(long second) {
        // For example, 3725 gives hour 1, minute (3725 - 3600) / 60 = 2 and second 5, which prints
        // "01:02:05". More than 99 hours prints every digit.
        int hour = (int) (second / 3600);
        long minute = (second - hour * 3600) / 60;
        long remainSecond = second % 60;

        return String.format("%s:%s:%s", hour > 9 ? hour : "0" + hour, minute > 9 ? minute : "0" + minute,
                remainSecond > 9 ? remainSecond : "0" + remainSecond);

    }

    /**
     * 转换时间为字符串
     *
     * @param millis 时间(毫秒)
     * @return 00:00 或00:00:00
     */
    public static String millis2TimeString(final long millis) {
        // For example, 3725000 ms gives "01:02:05". 125000 ms gives "02:05", because a zero hour
        // part is dropped.
        long seconds = millis / 1000;
        int h = (int) (seconds / 3600);
        int m = (int) (seconds / 60 % 60);
        int s = (int) (seconds % 60);
        String strH = h < 10 ? "0" + h : h + "";
        String strM = m < 10 ? "0" + m : m + "";
        // Only the seconds are clamped: a negative value prints as "00". Hours and minutes are not
        // clamped.
        String strS = s < 10 ? "0" + (s < 0 ? 0 : s) : (s < 0 ? 0 : s) + "";
        if (strH.equals("00")) {
            return strM + ":" + strS;
        } else {
            return strH + ":" + strM + ":" + strS;
        }
    }

}
