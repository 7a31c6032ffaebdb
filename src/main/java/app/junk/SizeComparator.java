package app.junk;

import java.util.Comparator;

/**
 * Orders apps by their shown size (code plus data), smallest first when ascending.
 */
public class SizeComparator implements Comparator<AppInfo3> {

    private final boolean ascending;

    public SizeComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(AppInfo3 lhs, AppInfo3 rhs) {
        int result = Long.compare(lhs.getCodeSize() + lhs.getDataSize(), rhs.getCodeSize() + rhs.getDataSize());
        return ascending ? result : -result;
    }
}
