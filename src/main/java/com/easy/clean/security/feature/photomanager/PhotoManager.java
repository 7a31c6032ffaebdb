/*
 * Runs a background photo scan and hands the results to a similar-photo scanner and a blurry-photo
 * scanner, both reached through one shared instance. scan() schedules ScanTask on the RxJava io
 * scheduler. The task reads every external image row from MediaStore, attaches an EXIF capture
 * time to each row with a positive size, orders them newest first and feeds both scanners, which
 * report to listeners registered here. cancel() resets both scanners and sets needsRescan so the
 * next scan() replaces any task still in flight. ScanTask never touches scanDisposable or
 * needsRescan; only scan() and cancel() do.
 */
package com.easy.clean.security.feature.photomanager;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import app.junk.App;
import app.junk.Logger;
import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import app.junk.PhotoItem;

import com.easy.clean.security.feature.photomanager.blurryphoto.BlurryPhotoScanner;
import com.easy.clean.security.feature.photomanager.similarphoto.SimilarPhotoScanner;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PhotoManager {

    /**
     * Handle of the running or last scan; disposing it cancels that task.
     */
    private Disposable scanDisposable;

    /**
     * Set by cancel() so the next scan() starts over even when the previous task has not finished.
     */
    private boolean needsRescan = false;

    private BlurryPhotoScanner blurryDetector = new BlurryPhotoScanner();

    private SimilarPhotoScanner similarDetector = new SimilarPhotoScanner();

    private PhotoManager() {
    }

    public BlurryPhotoScanner getBlurryDetector() {
        return blurryDetector;
    }

    public SimilarPhotoScanner getSimilarDetector() {
        return similarDetector;
    }

    /**
     * Holder-class idiom: INSTANCE is created on the first getInstance() call, and class
     * initialization makes that creation thread-safe without locks.
     */
    private static class SingletonHolder {
        private static final PhotoManager INSTANCE = new PhotoManager();
    }

    public static PhotoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void scan() {
        // A call while a scan is still running, with no cancel() since it started, does nothing,
        // so repeated scan() calls don't stack up tasks.
        if(scanDisposable == null || scanDisposable.isDisposed() || needsRescan){
            needsRescan = false;
            // Disposing the previous task first is what lets its interrupt check stop it; once the
            // field is overwritten it can no longer be disposed.
            if (scanDisposable != null) scanDisposable.dispose();
            scanDisposable = Completable.fromRunnable(new ScanTask()).subscribeOn(Schedulers.io()).subscribe();
        }
    }

    public void cancel() {
        needsRescan = true;
        blurryDetector.reset();
        similarDetector.reset();
    }

    public void addSimilarListener(SimilarPhotoScanner.SimilarPhotoListener listener) {
        similarDetector.addListener(listener);
    }

    public void addBlurryListener(BlurryPhotoScanner.BlurryScanListener listener) {
       blurryDetector.addScanListener(listener);
    }

    private class ScanTask implements Runnable {
        @Override
        public void run() {
            Logger.logDebug("Photo", "start");
            List<PhotoItem> images = queryImages();
            Collections.sort(images, new Comparator<PhotoItem>() {

                @Override
                public int compare(PhotoItem o1, PhotoItem o2) {
                    // Descending by time: with times 5 and 9, 9 sorts first; Long.compareTo avoids
                    // the overflow that subtracting two longs could give.
                    return Long.valueOf(o2.getTime()).compareTo(o1.getTime());
                }
            });
            Logger.logDebug("Photo", "local image query count:" + images.size());
            List<PhotoItem> effectiveImages = new ArrayList<>();
            // Items whose time is 0 are left out of the similar-photo scan only; the blurry scan
            // below still gets every queried item.
            for (PhotoItem item : images) {
                if (item.getTime() != 0) {
                    effectiveImages.add(item);
                }
            }
            Collections.sort(effectiveImages, new Comparator<PhotoItem>() {

                @Override
                public int compare(PhotoItem o1, PhotoItem o2) {
                    return Long.valueOf(o2.getTime()).compareTo(o1.getTime()); // 按时间降序
                }
            });
            Logger.logDebug("Photo", "findSimilarPhoto");
            // A newer scan() disposed this task, which interrupts its thread; it stops here so that
            // only the newer task feeds the scanners.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            similarDetector.startScan(effectiveImages);
            Logger.logDebug("Photo", "calculateBlurry");
            blurryDetector.calculateBlurry(images);
        }

    }

    /**
     * Returns the EXIF DateTime as epoch milliseconds, or 0 when the file can't be opened, has no
     * such tag, or the text doesn't match the colon-separated pattern. The text is read in the
     * device's default time zone, and a new SimpleDateFormat per call avoids sharing that
     * non-thread-safe class.
     */
    private static long parseExifDate(String imagePath) {
        long info = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            ExifInterface exifInterface = new ExifInterface(imagePath);
            String strTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if (strTime != null) {
                Date date = simpleDateFormat.parse(strTime);
                long timeStamp = date.getTime();
                info = timeStamp;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * queryImagesFrom finds each column by name, not by position, so the order here does not
     * matter.
     */
    private static final String[] PROJECTION_FULL = new String[] {BaseColumns._ID,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.MediaColumns.SIZE,
            MediaStore.Images.ImageColumns.DATA};

    private List<PhotoItem> queryImages() {
        // The provider returns rows sorted by DATE_TAKEN descending.
        return queryImagesFrom(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_FULL,
                MediaStore.Images.ImageColumns.DATE_TAKEN, BaseColumns._ID,
                MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.MediaColumns.SIZE,
                MediaStore.Images.ImageColumns.DATA, PhotoItem.MediaType.IMAGE);
    }

    private static final String[] PROJECTION_ORIENTATION = new String[] {BaseColumns._ID,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE, MediaStore.Images.ImageColumns.DATA,
            "0 AS orientation" };

    private List<PhotoItem> queryImagesFrom(Uri uri, String[] projection, String filterColumn,
                                            String idColumn, String dateTakenColumn, String dateModifiedColumn,
                                            String mimeTypeColumn, String orientationColumn, String sizeColumn,
                                            String pathColumn, PhotoItem.MediaType type) {
        List<PhotoItem> mediaItems = new ArrayList<>();
        Context context = App.getApplication();
        // A null cursor yields an empty list rather than an exception.
        Cursor c = context.getContentResolver().query(uri, projection, null, null, filterColumn + " DESC");
        if (c == null) {
            return mediaItems;
        }
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a named column is absent,
            // so a mismatch between projection and column names fails here, before any row is
            // read.
            final int idColumnIndex = c.getColumnIndexOrThrow(idColumn);
            final int dateTakenColumnIndex = c.getColumnIndexOrThrow(dateTakenColumn);
            final int dateModifiedColumnIndex = c.getColumnIndexOrThrow(dateModifiedColumn);
            final int mimeTypeColumnIndex = c.getColumnIndex(mimeTypeColumn);
            final int orientationColumnIndex = c.getColumnIndexOrThrow(orientationColumn);
            final int dataColumnIndex = c.getColumnIndexOrThrow(pathColumn);
            final int sizeColumnIndex = c.getColumnIndexOrThrow(sizeColumn);

            while (c.moveToNext()) {
                final long id = c.getLong(idColumnIndex);
                final long dateTaken = c.getLong(dateTakenColumnIndex);
                final String mimeType = c.getString(mimeTypeColumnIndex);
                final long lastModified = c.getLong(dateModifiedColumnIndex);
                final int orientation = c.getInt(orientationColumnIndex);
                final String path = c.getString(dataColumnIndex);
                final long fileSize = c.getLong(sizeColumnIndex);

                // The EXIF time is read for every row, and a 0 result is stored as it is.
                long strTime = parseExifDate(path);;

                // Rows reporting a size of 0 or less are dropped. The item's URI is the collection
                // URI plus the row id; id 42 gives the collection URI followed by "/42".
                if (fileSize > 0) {
                    Logger.logInfo("image time strTime=" + strTime + "  =path=" + path);
                    Logger.logInfo("image time dateModified=" + lastModified + "  =path=" + path);
                    Logger.logInfo("image time dateTaken=" + dateTaken + "  =path=" + path);
                    PhotoItem newIV = new PhotoItem(id, Uri.withAppendedPath(uri, Long.toString(id)),
                            true, path, fileSize, strTime, lastModified, dateTaken, orientation);
                    mediaItems.add(newIV);
                }
                Logger.logInfo("query image =" + path);

            }
        } finally {
            // Closing in finally releases the cursor even when a column lookup or row read throws.
            c.close();
        }
        return mediaItems;
    }



}
