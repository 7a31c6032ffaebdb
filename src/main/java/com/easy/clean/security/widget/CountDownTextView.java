/*
 * Text view that only stores a remaining-seconds count, starting at 0 with a getter, and an
 * optional finish listener whose interface declares no methods.
 */
package com.easy.clean.security.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CountDownTextView extends androidx.appcompat.widget.AppCompatTextView {



    String tag="CountDownTextView";
    /**
     * Package-private; nothing in this class writes it after initialization.
     */
    long remainingSeconds = 0;
    private OnFinishListener finishListener;

    public long getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public interface OnFinishListener {

    }
}
