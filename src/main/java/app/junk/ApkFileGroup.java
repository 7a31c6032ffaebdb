/*
 * Holds one section of the APK list: a name plus a list of APK entries. The row count, total byte
 * size and all-selected state are worked out by walking that list on each call. The size and
 * selected fields are overwritten by those getters rather than kept current. A null list gives a
 * count and size of 0 and reports all-selected, and null entries are skipped everywhere.
 */
package app.junk;

import java.util.List;

public class ApkFileGroup {
    private String name;
    private List<ApkFileInfo> apkFiles;
    private boolean selected;
    private long size;

    public int getCount() {
        int count = 0;
        if (null == apkFiles) {
            return count;
        }
        for (ApkFileInfo file : apkFiles) {
            // Ad entries are left out of the count, but getTotalSize adds their size like any
            // other entry.
            if (null != file && !file.isAdItem()) {
                count += 1;
            }
        }
        return count;
    }

    public long getTotalSize() {
        if (null == apkFiles) {
            return 0;
        }

        size = 0;
        for (ApkFileInfo file : apkFiles) {
            if (null != file) {
                size += file.getSize();
            }
        }
        return size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAllSelected() {
        selected = true;
        if (null == apkFiles) {
            return selected;
        }

        for (ApkFileInfo file : apkFiles) {
            if (null != file) {
                if (!file.isSelected()) {
                    selected = false;
                    break;
                }
            }
        }
        return selected;
    }

    public void setSelected(boolean selected) {
        if (null == apkFiles) {
            return;
        }

        for (ApkFileInfo file : apkFiles) {
            if (null != file) {
                file.setSelected(selected);
            }
        }
    }

    public List<ApkFileInfo> getApkFiles() {
        return apkFiles;
    }

    public void setApkFiles(List<ApkFileInfo> apkFiles) {
        this.apkFiles = apkFiles;
    }
}
