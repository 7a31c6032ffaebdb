package com.easy.clean.security.feature.photomanager.blurryphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import app.junk.Logger;
import app.junk.PhotoItem;
import app.junk.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds blurry photos: each photo is decoded at about 256 px, turned grey, and the variance of its
 * Laplacian (how strong its edges are) is measured; a photo under the threshold is blurry.
 * Listeners hear about every scanned photo, every blurry one and the end of the scan on the main
 * thread. The found size is stored as "blurry_photo_size" for the result cards.
 */
public class BlurryPhotoScanner {

    /** Laplacian variance under which a photo counts as blurry. */
    private static final double BLURRY_THRESHOLD = 100d;

    private static final int SAMPLE_WIDTH = 256;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BlurryScanListener> listeners = new CopyOnWriteArrayList<>();
    private final List<PhotoItem> photos = new CopyOnWriteArrayList<>();
    private volatile boolean scanFinished = false;

    /**
     * Clears the results, drops pending callbacks and removes every listener, like the
     * similar-photo scanner's reset.
     */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        photos.clear();
        listeners.clear();
        scanFinished = false;
    }

    public void addScanListener(BlurryScanListener listener) {
        listeners.add(listener);
    }

    public void removeScanListener(BlurryScanListener listener) {
        listeners.remove(listener);
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public int getPhotoCount() {
        return photos.size();
    }

    /** A copy of the blurry photos found so far. */
    public List<PhotoItem> getPhotos() {
        return new ArrayList<>(photos);
    }

    /** A copy of the blurry photos still listed after removePhotos. */
    public List<PhotoItem> getUpdatedPhotos() {
        return new ArrayList<>(photos);
    }

    /** Drops deleted photos (matched by path) and stores the new total size. */
    public void removePhotos(List<PhotoItem> removed) {
        List<PhotoItem> gone = new ArrayList<>();
        for (PhotoItem photo : photos) {
            for (PhotoItem item : removed) {
                if (photo.getPath() != null && photo.getPath().equals(item.getPath())) {
                    gone.add(photo);
                }
            }
        }
        photos.removeAll(gone);
        saveStatistics();
    }

    /** Runs on the caller's (background) thread over every photo of the scan. */
    public void calculateBlurry(List<PhotoItem> images) {
        photos.clear();
        scanFinished = false;
        for (final PhotoItem item : images) {
            // The scan task was disposed by a newer scan, which now feeds this scanner.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (BlurryScanListener listener : listeners) {
                        listener.onPhotoScanned(item);
                    }
                }
            });
            double variance = laplacianVariance(item.getPath());
            Logger.logDebug("Photo", "blurry variance " + variance + " " + item.getPath());
            if (variance >= 0 && variance < BLURRY_THRESHOLD) {
                photos.add(item);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (BlurryScanListener listener : listeners) {
                            listener.onPhotoFound(item);
                        }
                    }
                });
            }
        }
        scanFinished = true;
        saveStatistics();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BlurryScanListener listener : listeners) {
                    listener.onScanFinished();
                }
            }
        });
    }

    private void saveStatistics() {
        long totalSize = 0;
        for (PhotoItem photo : photos) {
            totalSize += photo.getSize();
        }
        PrefUtils.putLong("blurry_photo_size", totalSize);
    }

    /** The variance of the 4-neighbour Laplacian of the grey photo, or -1 when it can't be decoded. */
    private double laplacianVariance(String path) {
        if (path == null) {
            return -1;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return -1;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= SAMPLE_WIDTH) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return -1;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < 3 || height < 3) {
            bitmap.recycle();
            return -1;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        int[] grays = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            grays[i] = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
        }
        double sum = 0;
        double squareSum = 0;
        int count = 0;
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                int laplacian = grays[i - 1] + grays[i + 1] + grays[i - width] + grays[i + width] - 4 * grays[i];
                sum += laplacian;
                squareSum += (double) laplacian * laplacian;
                count++;
            }
        }
        double mean = sum / count;
        return squareSum / count - mean * mean;
    }

    public interface BlurryScanListener {
        void onPhotoFound(PhotoItem photo);

        void onPhotoScanned(PhotoItem photo);

        void onScanFinished();
    }
}
