package com.obdator.nz.bookkeeping.tools;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens and the server exchange them: "yyyy-MM-dd" for days and "yyyy-MM-dd
 * HH:mm:ss" for times; a time from the server may also come as epoch milliseconds. The week runs
 * from Monday to Sunday.
 */
public class DateTools {

    private static final String YMD = "yyyy-MM-dd";
    private static final String YMD_HMS = "yyyy-MM-dd HH:mm:ss";

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static String format(Calendar calendar) {
        return format(calendar.getTime(), YMD);
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getTodayDate() {
        return getTime(YMD_HMS);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getNowDate() {
        return getTime(YMD);
    }

    /** Now in the given pattern. */
    public static String getTime(String pattern) {
        return format(new Date(), pattern);
    }

    public static String getCurrentDateStr(String pattern) {
        return getTime(pattern);
    }

    /** The day one month back, as "yyyy-MM-dd". */
    public static String lastMonthDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return format(calendar);
    }

    /** Monday of this week. */
    public static String changeWeekFiest() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday (1) to Saturday (7): Monday is 0 days back, Sunday 6.
        int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        return format(calendar);
    }

    /** Sunday of this week. */
    public static String chanWeekLast() {
        Calendar calendar = Calendar.getInstance();
        int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, 6 - daysFromMonday);
        return format(calendar);
    }

    public static String getMonthFirst() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return format(calendar);
    }

    public static String getMonthLast() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(calendar);
    }

    public static String getCurrYearFirst() {
        return Calendar.getInstance().get(Calendar.YEAR) + "-01-01";
    }

    public static String getCurrYearLast() {
        return Calendar.getInstance().get(Calendar.YEAR) + "-12-31";
    }

    /** The first moment of a month (1 to 12), as "yyyy-MM-dd HH:mm:ss". */
    public static String getMonthStartDate(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return format(calendar) + " 00:00:00";
    }

    /** The last second of a month (1 to 12), as "yyyy-MM-dd HH:mm:ss". */
    public static String getMonthEndDate(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return format(calendar) + " 23:59:59";
    }

    /**
     * True when the first date is later than the second. Each may be "yyyy-MM-dd" or
     * "yyyy-MM-dd HH:mm:ss"; a text that is neither compares as not later.
     */
    public static boolean isDateOneBigger(String first, String second) {
        try {
            return parse(first).after(parse(second));
        } catch (ParseException e) {
            return false;
        }
    }

    private static Date parse(String date) throws ParseException {
        return new SimpleDateFormat(date.length() > YMD.length() ? YMD_HMS : YMD, Locale.CHINA).parse(date);
    }

    /**
     * A server time, in epoch milliseconds or as "yyyy-MM-dd[ HH:mm:ss]" text, shown in the given
     * pattern. An empty time gives "", and a text that is neither is shown as it came.
     */
    public static String getStrTime(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            Date date = time.matches("\\d+") ? new Date(Long.parseLong(time)) : parse(time);
            return format(date, pattern);
        } catch (ParseException e) {
            return time;
        }
    }

    public static String getStrTime_ymd(String time) {
        return getStrTime(time, YMD);
    }

    public static String getStrTime_ymd_hm(String time) {
        return getStrTime(time, "yyyy-MM-dd HH:mm");
    }

    public static String getStrTime_ymd_hms(String time) {
        return getStrTime(time, YMD_HMS);
    }
}
