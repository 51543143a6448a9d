/*
 * Formats and parses dates with SimpleDateFormat, using the China locale and the device's time
 * zone. Many small alias methods mostly forward to format(long, pattern) or to the private parse.
 * parse is the one point of failure: a null or unparseable text becomes null there, and its
 * callers turn that into 0 or hand back the original text.
 */
package cn.weldetro.common.math;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting and parsing. The server writes times as "yyyy-MM-dd HH:mm:ss"
 * and shop hours as "HH:mm"; a text that does not parse gives 0 (or null for a Date).
 */
public class DateUtils {

    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME = "HH:mm";

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static Calendar getCurrentCalendar() {
        return getCalendar();
    }

    public static Calendar now() {
        return getCalendar();
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return format(System.currentTimeMillis(), DATE_TIME);
    }

    /** The current time as "yyyyMMddHHmmss", for file names. */
    public static String currentTimeString() {
        return format(System.currentTimeMillis(), "yyyyMMddHHmmss");
    }

    public static String format(Date date, String pattern) {
        // A new formatter on every call, because SimpleDateFormat keeps mutable state and is not
        // safe to share between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /** Re-formats a date text from one pattern to another; a text that does not parse is returned as it is. */
    public static String format(String text, String fromPattern, String toPattern) {
        return convertFormat(text, fromPattern, toPattern);
    }

    public static String convertFormat(String text, String fromPattern, String toPattern) {
        Date date = parse(text, fromPattern);
        // Null input also comes back as null, since parse returns null for it.
        return date == null ? text : format(date, toPattern);
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatDate(long millis) {
        return formatMillis(millis);
    }

    /** millis as "yyyy-MM-dd HH:mm:ss". */
    public static String formatMillis(long millis) {
        return format(millis, DATE_TIME);
    }

    public static String formatTime(long millis) {
        return formatMillis(millis);
    }

    public static String formatDateTime(long millis) {
        return formatMillis(millis);
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** A duration given in seconds as "mm:ss". */
    public static String formatTime(String seconds) {
        // The seconds are treated as millis since the epoch, so in a time zone with a whole-hour
        // offset the hours drop out: 125 gives "02:05", 3725 also gives "02:05", and a non-number
        // gives "00:00".
        return format(parseLong(seconds) * 1000, "mm:ss");
    }

    /** A duration in millis as "H小时m分". */
    public static String formatDuration(long millis) {
        // Leftover seconds are cut off: 5430000 ms is 90 whole minutes, giving "1小时30分".
        long minutes = millis / 60000;
        return minutes / 60 + "小时" + minutes % 60 + "分";
    }

    /** A duration in seconds as "H:mm:ss" (3700 gives 1:01:40). */
    public static String formatElapsed(long seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Seconds as "H小时m分". */
    public static String parseSecToTextHours(int seconds) {
        // The long literal keeps the product from overflowing int for large second counts.
        return formatDuration(seconds * 1000L);
    }

    /** millis as "yyyy-MM-dd HH:mm:ss". */
    public static String secondToStringDT(long millis) {
        return formatMillis(millis);
    }

    public static String dateToStr(Date date, String pattern) {
        return format(date, pattern);
    }

    /** "HH:mm" as a Date on 1 January 1970. */
    public static Date parseTime(String text) {
        return parse(text, TIME);
    }

    /** "yyyy-MM-dd HH:mm:ss" as millis; 0 when it does not parse. */
    public static long parseDate(String text) {
        Date date = parse(text, DATE_TIME);
        return date == null ? 0 : date.getTime();
    }

    /** "yyyy-MM-dd HH:mm:ss" as a Date; null when it does not parse. */
    public static Date getFullDateTime(String text) {
        return parse(text, DATE_TIME);
    }

    public static Calendar getNetCalendar() {
        // Reads the device clock, exactly as getCalendar does.
        return getCalendar();
    }

    public static Date getNetDate() {
        return getCurrentDate();
    }

    /** Days from the second "yyyy-MM-dd" date to the first. */
    public static long getTwoDay(String first, String second) {
        Date a = parse(first, "yyyy-MM-dd");
        Date b = parse(second, "yyyy-MM-dd");
        if (a == null || b == null) {
            return 0;
        }
        // Integer division truncates toward zero: dates one day apart give 1, the other way round
        // -1, and a text that fails to parse gives 0, the same as equal dates.
        return (a.getTime() - b.getTime()) / (24 * 60 * 60 * 1000);
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // SimpleDateFormat reads from the start of the text and is lenient by default, so
            // out-of-range fields roll over instead of failing.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static long parseLong(String text) {
        try {
            // Catching RuntimeException covers both NumberFormatException and the
            // NullPointerException from null text, and both give 0.
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
