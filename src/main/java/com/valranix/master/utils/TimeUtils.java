/*
 * Turns a millisecond timestamp into a relative label, and shows a date for anything a day old or
 * older.
 */
package com.valranix.master.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 距现在的描述：一分钟内"刚刚"，一小时内"N分钟前"，一天内"N小时前"，再早显示日期"yyyy-MM-dd"
     */
    public static String getDescriptionTimeFromTimestamp(long timestamp) {
        long diff = System.currentTimeMillis() - timestamp;
        // A future timestamp gives a negative difference and shows "刚刚".
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Integer division truncates, so 119 seconds ago shows "1分钟前".
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(timestamp));
    }
}
