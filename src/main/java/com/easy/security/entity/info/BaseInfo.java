/*
 * Abstract base whose subclasses must supply toString, sharing a public update-check flag and a
 * byte-count formatter.
 */
package com.easy.security.entity.info;

public abstract class BaseInfo {
    public boolean isCheckUpdate = false;

    /**
     * Uses 1024-based units and picks the largest unit the size reaches; MB and KB values above
     * 100 lose the decimal, so 1536 gives "1.5 KB" and 157286400 gives "150 MB". The default
     * locale sets the decimal separator.
     */
    protected static String convertFileSize(long size) {
        String fileSize = null;
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        if (size >= gb) {
            float f = (float) size / gb;
            fileSize = String.format("%.1f GB", f);
        } else if (size >= mb) {
            float f = (float) size / mb;
            fileSize = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            fileSize = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            fileSize = String.format("%d B", size);
        return fileSize;
    }

    @Override
    public abstract String toString();
}
