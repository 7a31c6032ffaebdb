package app.junk;

/**
 * One deleted path with its owning package and the time it was deleted.
 */
public class CleanRecord2 {
    private long time;
    private String packageName;
    private String path;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The package the deleted path belonged to.
     */
    public String getName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The deleted path.
     */
    public String getValue() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
