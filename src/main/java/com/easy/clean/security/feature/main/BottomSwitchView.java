/*
 * Two-tab bottom bar that inflates its layout into itself, binds the home and me tabs with their
 * labels, and reports taps to a listener as position 0 or 1. A tap first clears every selected
 * flag through resetSelection, then marks the tapped tab view, and only then notifies.
 * setSelected(int) lets the host mark a tab from outside, which MainTabActivity does after each
 * page change. The home tab and its label start out selected.
 */
package com.easy.clean.security.feature.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.easy.antivirus.clean.security.R;

public class BottomSwitchView extends RelativeLayout {

    @BindView(R.id.home)
    View homeButton;

    @BindView(R.id.rn)
    View meButton;

    @BindView(R.id.ro)
    TextView meDotView;

    @BindView(R.id.kw)
    TextView homeTextView;

    @BindView(R.id.rp)
    TextView meTextView;

    /**
     * Constructor used for XML inflation; it delegates with a default style attribute of 0.
     */
    public BottomSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private OnItemSelectedListener listener;

    public BottomSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot is true, so the layout's views become children of this RelativeLayout;
        // ButterKnife.bind must come after this because it looks the ids up among those children.
        LayoutInflater.from(context).inflate(R.layout.dz, this, true);
        ButterKnife.bind(this);

        // One shared handler serves both tabs, and onTabClick tells them apart by view id.
        View.OnClickListener listener = v -> onTabClick(v);
        homeButton.setOnClickListener(listener);
        meButton.setOnClickListener(listener);
        homeButton.setSelected(true);
        homeTextView.setSelected(true);
    }

    /**
     * Only the tapped tab view is re-marked here, not its TextView label, so labels stay cleared
     * until setSelected(int) runs.
     */
    private void onTabClick(View v) {
        resetSelection();
        v.setSelected(true);
        int id = v.getId();
        switch (id) {
            case R.id.home:
                // With no listener set, the tap still changes the selection but nobody is told.
                if (this.listener != null) {
                    this.listener.onItemSelected(0);
                }
                break;
            case R.id.rn:
                if (this.listener != null) {
                    this.listener.onItemSelected(1);
                }
                break;
            default:
                //ignored
        }
    }

    public void resetSelection() {
        homeButton.setSelected(false);
        meButton.setSelected(false);
        homeTextView.setSelected(false);
        meTextView.setSelected(false);
    }

    /**
     * Does not clear the other tab, so callers run resetSelection first, as MainTabActivity's page
     * listener does; any position other than 0 or 1 changes nothing.
     */
    public void setSelected(int pos) {
        switch (pos) {
            case 0:
                homeButton.setSelected(true);
                homeTextView.setSelected(true);
                break;
            case 1:
                meButton.setSelected(true);
                meTextView.setSelected(true);
                break;
        }
    }

    public void setOnBottomClickListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives 0 for home and 1 for the second tab, which are the page indices MainTabActivity
     * passes to its ViewPager.
     */
    interface OnItemSelectedListener {

        void onItemSelected(int position);
    }
}
