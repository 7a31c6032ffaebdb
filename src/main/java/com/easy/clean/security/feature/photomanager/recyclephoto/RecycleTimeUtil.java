/*
 * Converts a recycled timestamp in milliseconds into days left out of seven, and formats a
 * timestamp as year-month.
 */
package com.easy.clean.security.feature.photomanager.recyclephoto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecycleTimeUtil {

    // default remaining time config
    public static final int REMAINING_7_DAYS = 7;

    public static int getRemainingDays(long currentTime, long recycledTime) {
        int remaining;
        // Elapsed days truncate: recycled 2.5 days ago gives 7 - 2 = 5; anything older than a week
        // goes negative.
        remaining = REMAINING_7_DAYS - (int) ((currentTime - recycledTime) / 1000 / 60 / 60 / 24);
        remaining = (remaining <= REMAINING_7_DAYS) ? remaining : REMAINING_7_DAYS;
        return remaining;
    }

    public static String formatYearMonth(long removeTime) {
        return new SimpleDateFormat("yyyy-MM")
                .format(new Date(removeTime));
    }
}
