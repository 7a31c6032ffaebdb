package app.junk;

/**
 * Running total of what was cleaned for one package (cache, memory), in bytes.
 */
public class CleanRecord {
    private String packageName;
    private long size;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
