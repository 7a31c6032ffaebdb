package app.junk;

import java.util.Comparator;

/**
 * Orders apps by first install time, oldest first when ascending.
 */
public class DateComparator implements Comparator<AppInfo3> {

    private final boolean ascending;

    public DateComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(AppInfo3 lhs, AppInfo3 rhs) {
        int result = Long.compare(lhs.getInstallTime(), rhs.getInstallTime());
        return ascending ? result : -result;
    }
}
