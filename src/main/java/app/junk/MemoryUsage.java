package app.junk;

/**
 * RAM snapshot in bytes from BoostInfoProvider.getMemoryInfo: total and used.
 */
public class MemoryUsage {
    public long total;
    public long used;

    public MemoryUsage(long total, long used) {
        this.total = total;
        this.used = used;
    }

    /**
     * Used memory as a whole percent of total, e.g. 2.5 GB of 4 GB gives 62; 0 when total is unknown.
     */
    public int getPercent() {
        if (total <= 0) {
            return 0;
        }
        return (int) (used * 100 / total);
    }

    public int getUsagePercent() {
        return getPercent();
    }
}
