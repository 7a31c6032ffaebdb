package app.junk;

import java.text.DateFormat;
import java.util.Date;

/**
 * Dates and times of the app manager rows (install time, uninstall time, backup time) in the
 * device's locale.
 */
public class SizeFormatter {

    public static String formatDate(long time) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
    }

    public static String formatTime(long time) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(time));
    }
}
