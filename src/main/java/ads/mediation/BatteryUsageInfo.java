package ads.mediation;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the battery usage card: one per app or part with its share of the battery.
 */
public class BatteryUsageInfo {
    private final List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private final String name;
        private final String value;
        private final int iconRes;

        public Item(String name, String value, int iconRes) {
            this.name = name;
            this.value = value;
            this.iconRes = iconRes;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public int getIconRes() {
            return iconRes;
        }
    }
}
