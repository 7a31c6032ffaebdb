/*
 * Compound view that shows a size readout split into a number line and a text line, a search-path
 * label, a count label and a scan image with a line that sweeps over it. Callers push formatted
 * size parts and paths into it while a scan runs. startScanAnimation waits for the next layout
 * pass so the image height is known, then moves the line down to that height and back up, once a
 * second each way. The sweep goes on until setScanDone(true) lets it end at the next turn, or
 * until stopScanAnimation cancels it at once.
 */
package com.easy.clean.security.feature.photomanager.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.junk.App;
import app.junk.FileSizeUtils;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.AppUtils;
import com.easy.clean.security.util.FontUtil;

public class ScanPhotoAnimationView extends LinearLayout {

    private Context context;
    private TextView topTextView;
    private TextView bottomTextView;
    private TextView pathTextView;
    private TextView countTextView;
    private ImageView scanImage;
    private ImageView scanLine;
    private ValueAnimator scanAnimator;
    private int imageHeight;
    /**
     * Copy of the number part last passed to setTopUISize.
     */
    private String topValue = "0";
    /**
     * The animator reads this at each repeat; once it is true, the looping sweep ends at its next
     * turn instead of running forever.
     */
    private boolean scanDone;

    public ScanPhotoAnimationView(Context context) {
        this(context, null);
    }

    public ScanPhotoAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanPhotoAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.el, this);
        topTextView = (TextView) findViewById(R.id.rv);
        bottomTextView = (TextView) findViewById(R.id.rw);
        pathTextView = (TextView) findViewById(R.id.uo);
        countTextView = (TextView) findViewById(R.id.i1);
        scanImage = (ImageView) findViewById(R.id.lp);
        scanLine = (ImageView) findViewById(R.id.us);

        topTextView.setTypeface(FontUtil.getNumberTypeface());
        pathTextView.setTypeface(FontUtil.getTextTypeface());
        bottomTextView.setTypeface(FontUtil.getTextTypeface());

        // Fills the readout with the formatted parts of zero bytes, so the text views are not
        // empty before the first scan update.
        setTopUISize(FileSizeUtils.formatSizeParts(0L));
    }

    /**
     * Expects at least two entries: index 0 is the number shown in the number typeface and index 1
     * is the text below it. A shorter array throws ArrayIndexOutOfBoundsException.
     */
    public void setTopUISize(String[] array) {
        topValue = array[0];
        topTextView.setText(array[0]);
        bottomTextView.setText(array[1]);
    }

    public void setSearchPath(String path) {
        // The path goes in as a format argument of a string resource, so the resource decides
        // where it appears in the label.
        pathTextView.setText(App.getApplication().getString(R.string.p5, path));
    }

    public void startScanAnimation() {
        AppUtils.trackEvent("show_scanpage_photo_cleaner");
        // The height of scanImage is only reliable after layout, so the animator is built inside a
        // global layout listener instead of right away.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first, so the animator is built on the first layout pass
                // only and not on every later one.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = scanImage.getHeight();
                scanLine.setAlpha(0.7f);
                // Animates the translation from 0 to the image height; for example, a 300 px image
                // moves the line from 0 to 300 px and back.
                scanAnimator = ValueAnimator.ofInt(0, imageHeight);
                scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int value = (Integer) valueAnimator.getAnimatedValue();
                        scanLine.setTranslationY(value);
                    }
                });
                scanAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                        // The flag is checked only at repeat boundaries, so the current leg of the
                        // sweep finishes before the animation stops.
                        if (scanDone) {
                            scanAnimator.end();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                scanAnimator.setDuration(1000L);
                // INFINITE with REVERSE makes the line go down and then up, each leg taking the
                // 1000 ms duration, until it is ended or cancelled.
                scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
                scanAnimator.setInterpolator(new LinearInterpolator());
                scanAnimator.start();
            }
        });
    }

    public void setScanDone(boolean b) {
        this.scanDone = b;
    }

    /**
     * Null-checked, so calling it before the animator exists or a second time does nothing;
     * clearing the field lets a later start build a new animator.
     */
    public void stopScanAnimation() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }
}
