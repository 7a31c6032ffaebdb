/*
 * Builds its tabs in code, one TextView per LABELS entry. select keeps selectedIndex and the tab
 * styling in step, and both the constructor and every tap go through it. The listener is told only
 * about taps, not about the initial select(0), and it is told even when the tapped tab was already
 * selected.
 */
package com.appmanager.library.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.antivirus.clean.security.R;

/**
 * The sort keys of the app list as a row of tabs: name (index 0), size (1) and date (2). Name is
 * selected at first; tapping a tab selects it and tells the listener.
 */
public class SortTypeView extends LinearLayout {

    public interface OnSortTypeListener {
        void onSortSelected(int index);
    }

    private static final int[] LABELS = {R.string.am_sort_name, R.string.am_sort_size, R.string.am_sort_date};

    private int selectedIndex = 0;
    private OnSortTypeListener listener;

    public SortTypeView(Context context) {
        this(context, null);
    }

    public SortTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LABELS.length; i++) {
            // The lambda-free listener needs an effectively final copy of the loop counter.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(LABELS[i]);
            tab.setGravity(Gravity.CENTER);
            // 12 dp converted to pixels; at density 2.0 that is 24 px on each side.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (listener != null) {
                        listener.onSortSelected(index);
                    }
                }
            });
            addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Runs after all tabs are added so the loop in select styles all three.
        select(0);
    }

    /**
     * Every child is cast to TextView, so only the tabs added here may be children. An index
     * outside 0..2 highlights no tab but is still stored.
     */
    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == index ? 0xFF1E88E5 : 0xFF757575);
            tab.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * May be null; the click handler checks before calling.
     */
    public void setOnClickSortTypeListener(OnSortTypeListener listener) {
        this.listener = listener;
    }
}
