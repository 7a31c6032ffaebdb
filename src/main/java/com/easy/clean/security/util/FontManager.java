package com.easy.clean.security.util;

import android.graphics.Typeface;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.junk.App;

/**
 * Typefaces by name: a font file under assets/fonts/ (name, or name + ".ttf"), loaded once.
 */
public class FontManager {

    private static final String FONT_DIR = "fonts";
    private static final FontManager instance = new FontManager();

    private final Map<String, Typeface> cache = new HashMap<>();

    public static FontManager getInstance() {
        return instance;
    }

    /**
     * Throws IllegalArgumentException when no such font file is in the assets.
     */
    public synchronized Typeface getTypefaceByName(String name) {
        Typeface typeface = cache.get(name);
        if (typeface != null) {
            return typeface;
        }
        String file = name.contains(".") ? name : name + ".ttf";
        if (!hasAsset(file)) {
            throw new IllegalArgumentException("no font " + name);
        }
        typeface = Typeface.createFromAsset(App.getApplication().getAssets(), FONT_DIR + "/" + file);
        cache.put(name, typeface);
        return typeface;
    }

    /**
     * The title font (impact); the bold system sans-serif when the font file is not shipped.
     */
    public Typeface getImpactFont() {
        try {
            return getTypefaceByName("impact");
        } catch (IllegalArgumentException e) {
            return Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
    }

    private boolean hasAsset(String file) {
        try {
            String[] files = App.getApplication().getAssets().list(FONT_DIR);
            return files != null && Arrays.asList(files).contains(file);
        } catch (IOException e) {
            return false;
        }
    }
}
