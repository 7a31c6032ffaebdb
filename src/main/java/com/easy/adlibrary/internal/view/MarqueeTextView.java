/*
 * Text view that always reports itself focused, so focus-gated behavior such as marquee scrolling
 * runs without real focus.
 */
package com.easy.adlibrary.internal.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true unconditionally makes every focus check on this view pass, even while another
     * view holds focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
