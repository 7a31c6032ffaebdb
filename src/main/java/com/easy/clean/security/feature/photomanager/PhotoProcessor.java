package com.easy.clean.security.feature.photomanager;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns the 16x16 thumbnail of a photo into its fingerprint for the similar-photo scan: one digit
 * per pixel, 1 where the pixel's grey value is at or above the thumbnail's mean grey, else 0.
 */
public class PhotoProcessor {

    private static class SingletonHolder {
        private static final PhotoProcessor INSTANCE = new PhotoProcessor();
    }

    public static PhotoProcessor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PhotoProcessor() {
    }

    public int[] getGrayArray(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] grays = new int[pixels.length];
        long sum = 0;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            grays[i] = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
            sum += grays[i];
        }
        int average = grays.length == 0 ? 0 : (int) (sum / grays.length);
        int[] hash = new int[grays.length];
        for (int i = 0; i < grays.length; i++) {
            hash[i] = grays[i] >= average ? 1 : 0;
        }
        return hash;
    }
}
