package com.easy.clean.security.util;

import android.graphics.Typeface;

/**
 * The result and scan cards' big-number typeface; the same one FontUtil gives.
 */
public class FontProvider {

    public static Typeface getTypeface() {
        return FontUtil.getNumberTypeface();
    }
}
