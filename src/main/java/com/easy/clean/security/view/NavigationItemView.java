/*
 * Compound navigation row that inflates its own layout as children and offers setters for an icon
 * and a title, with a badge view hidden from the start.
 */
package com.easy.clean.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.antivirus.clean.security.R;

public class NavigationItemView extends RelativeLayout {

    private ImageView icon;
    private TextView titleView;
    private TextView badgeView;

    public NavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // below search them.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.ee, this);
        icon = contentView.findViewById(R.id.l_);
        titleView = contentView.findViewById(R.id.a2f);

        badgeView = contentView.findViewById(R.id.a0t);
        badgeView.setVisibility(View.GONE);
    }

    public void setIcon(int drawableId) {
        icon.setImageResource(drawableId);
    }

    public void setTitle(int textId) {
        titleView.setText(textId);
    }

    /**
     * Shows the single character as the whole title.
     */
    public void setTitle(char charText) {
        titleView.setText(String.valueOf(charText));
    }

}
