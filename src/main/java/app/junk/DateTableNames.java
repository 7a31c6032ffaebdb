/*
 * Builds per-day table names by prefixing "table" to the local calendar date formatted as
 * yyyyMMdd, for today, yesterday or two days back, and logs each date. Each call reads the current
 * clock, so names change at local midnight.
 */
package app.junk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTableNames {



    /**
     * 今天的表名
     */
    public static String getTodayTableName() {
        // Locale.US keeps the eight digits ASCII, so the name stays a plain SQL identifier.
        String dateNoLine = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
        Logger.logDebug("StatTimeManager", "日期 " + dateNoLine);
        return "table" + dateNoLine;
    }

    /**
     * 昨天的表名
     */
    public static String getYesterdayTableName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar calender = Calendar.getInstance();
        // Field 5 is Calendar.DATE; adding -1 rolls back across month and year boundaries.
        calender.add(5, -1);
        String dateNoLine = formatter.format(calender.getTime());
        Logger.logDebug("StatTimeManager", "日期 " + dateNoLine);
        return "table" + dateNoLine;
    }

    /**
     * 前天的表名
     */
    public static String getTwoDaysAgoTableName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar calender = Calendar.getInstance();
        calender.add(5, -2);
        String dateNoLine = formatter.format(calender.getTime());
        Logger.logDebug("StatTimeManager", "日期 " + dateNoLine);
        return "table" + dateNoLine;
    }


}
