package com.easy.clean.security.util;

import android.graphics.Typeface;

/**
 * The typefaces of the app's big numbers and texts, from the system font families (the app ships
 * no font files).
 */
public class FontUtil {

    /**
     * Big counters and percentages.
     */
    public static Typeface getNumberTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface getTypeface() {
        return getNumberTypeface();
    }

    public static Typeface getTextTypeface() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getRegularTypeface() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getBoldTypeface() {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    public static Typeface getPrimaryTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getSecondaryTypeface() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
