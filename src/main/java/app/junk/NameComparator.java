package app.junk;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders apps by label in the device's language, A to Z when ascending. A banner entry has no
 * label and sorts as an empty one.
 */
public class NameComparator implements Comparator<AppInfo3> {

    private final boolean ascending;
    private final Collator collator = Collator.getInstance();

    public NameComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(AppInfo3 lhs, AppInfo3 rhs) {
        String left = lhs.getAppName() == null ? "" : lhs.getAppName();
        String right = rhs.getAppName() == null ? "" : rhs.getAppName();
        int result = collator.compare(left, right);
        return ascending ? result : -result;
    }
}
