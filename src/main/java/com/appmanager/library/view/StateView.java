/*
 * Stacks a centered spinner and a centered text in a FrameLayout. setState sets the visibility of
 * the view and of both children in one step, so LOADING shows only the spinner, EMPTY only the
 * text, and CONTENT hides the whole overlay. A new view starts in CONTENT, hidden.
 */
package com.appmanager.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Lies over a list and shows its state: a spinner while LOADING, the empty text when EMPTY, and
 * nothing (the list shows through) for CONTENT.
 */
public class StateView extends FrameLayout {

    public enum ViewState {
        LOADING, CONTENT, EMPTY
    }

    private final ProgressBar progressBar;
    private final TextView emptyText;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyText = new TextView(context);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextColor(0xFF757575);
        // 24 dp converted to pixels, e.g. 72 px at density 3.0.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        emptyText.setPadding(padding, padding, padding, padding);
        addView(emptyText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setState(ViewState.CONTENT);
    }

    public void setState(ViewState state) {
        // GONE rather than INVISIBLE, so in CONTENT the overlay takes no layout space and the list
        // beneath gets the touches.
        setVisibility(state == ViewState.CONTENT ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(state == ViewState.LOADING ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(state == ViewState.EMPTY ? View.VISIBLE : View.GONE);
    }

    /**
     * The text stays empty until set here, so EMPTY before this call shows a blank overlay.
     */
    public void setEmptyText(String text) {
        emptyText.setText(text);
    }
}
