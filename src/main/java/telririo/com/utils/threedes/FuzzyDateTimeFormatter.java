/*
 * Formats a server timestamp as a relative label. The string is parsed with SimpleDateFormat in
 * the default time zone, the gap to the current time is taken in milliseconds, and the first
 * bucket whose limit that gap is under is chosen; counts are whole units from integer division.
 */
package telririo.com.utils.threedes;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 把 "yyyy-MM-dd HH:mm:ss" 显示为 刚刚 / N分钟前 / N小时前 / N天前, 4天及以上显示日期(yyyy-MM-dd)
 */
public class FuzzyDateTimeFormatter {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String getTimeAgo(Context context, String date) {
        if (date == null) {
            return null;
        }
        long time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return date;  //无法解析时原样显示
        }
        long diff = System.currentTimeMillis() - time;
        // A negative gap, i.e. a timestamp in the future, also lands here and shows "刚刚".
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            // Example: a gap of 150,000 ms is 150,000 / 60,000 = 2, shown as "2分钟前".
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 4 * DAY) {
            // Example: a gap of 3.5 days shows "3天前"; from exactly 4 days on, the date is shown
            // instead.
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
    }
}
