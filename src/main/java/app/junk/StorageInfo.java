package app.junk;

/**
 * Storage snapshot in bytes from BoostInfoProvider.getStorageInfo: total and used space.
 */
public class StorageInfo {
    public long totalSize;
    public long usedSize;

    public StorageInfo(long totalSize, long usedSize) {
        this.totalSize = totalSize;
        this.usedSize = usedSize;
    }

    /**
     * Used space as a percent of total, e.g. 48 GB of 64 GB gives 75.0; 0 when total is unknown.
     */
    public float getUsagePercent() {
        if (totalSize <= 0) {
            return 0;
        }
        return usedSize * 100f / totalSize;
    }
}
