package app.junk;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One photo of the photo cleaner: a MediaStore image row (id, uri, path, size, dates, orientation),
 * the similar-photo hash and edge score, and the two selection flags of the result pages
 * (selected: similar photos and recycle bin, checked: blurry photos).
 */
public class PhotoItem {

    public enum MediaType {
        IMAGE
    }

    private long id;
    private Uri uri;
    private boolean isImage;
    private String path;
    private long size;
    /** EXIF DateTime in milliseconds, 0 when the file has none. */
    private long time;
    private long dateModified;
    private long dateTaken;
    private int orientation;
    private Bitmap bitmap;
    private int[] hash;
    private double edgeScore;
    private boolean recommended;
    private boolean selected;
    private boolean checked;
    private String dateLabel;
    private int remainingDays;

    public PhotoItem() {
    }

    public PhotoItem(long id, Uri uri, boolean isImage, String path, long size, long time,
                     long dateModified, long dateTaken, int orientation) {
        this.id = id;
        this.uri = uri;
        this.isImage = isImage;
        this.path = path;
        this.size = size;
        this.time = time;
        this.dateModified = dateModified;
        this.dateTaken = dateTaken;
        this.orientation = orientation;
    }

    public long getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The size the photo takes on disk; the larger one of a similar group is kept. */
    public long getMemorySize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int[] getHash() {
        return hash;
    }

    public void setHash(int[] hash) {
        this.hash = hash;
    }

    public double getEdgeScore() {
        return edgeScore;
    }

    public void setEdgeScore(double edgeScore) {
        this.edgeScore = edgeScore;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    /** The photo a similar group recommends to keep. */
    public boolean isBestPhoto() {
        return recommended;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }
}
