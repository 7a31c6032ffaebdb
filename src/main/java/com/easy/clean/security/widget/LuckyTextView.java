/*
 * Text view that applies a typeface named in its XML attributes, looked up through FontManager,
 * whenever a name is given.
 */
package com.easy.clean.security.widget;

import com.easy.antivirus.clean.security.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.easy.clean.security.util.FontManager;

public class LuckyTextView extends androidx.appcompat.widget.AppCompatTextView {

    public LuckyTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle as the default style attribute keeps the theme's normal text view
        // styling.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LuckyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Index 0 of R.styleable.LuckyTextView is read as the font name.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LuckyTextView);
        try {
            String fontName = ta.getString(0);
            if (!TextUtils.isEmpty(fontName)) {
                try {
                    Typeface font = FontManager.getInstance().getTypefaceByName(fontName);
                    setTypeface(font);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Hinnka", "Font wrong");
                }
            }
        } finally {
            // Recycled in finally, so the TypedArray is returned even if reading throws.
            ta.recycle();
        }
    }
}
