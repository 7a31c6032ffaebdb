package app.junk.common;

import app.junk.PhotoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of similar photos found by SimilarPhotoScanner: the photos, their total size and the
 * date label of the first photo.
 */
public class PhotoGroup {

    private List<PhotoItem> photos = new ArrayList<>();
    private long totalSize;
    private String dateLabel;

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    public List<PhotoItem> getPhotoList() {
        return photos;
    }

    /** Also recomputes the total size from the photos. */
    public void setPhotos(List<PhotoItem> photos) {
        this.photos = photos;
        long size = 0;
        if (photos != null) {
            for (PhotoItem photo : photos) {
                size += photo.getSize();
            }
        }
        this.totalSize = size;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getSize() {
        return totalSize;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }
}
