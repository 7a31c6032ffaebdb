/*
 * A row view that inflates its own layout containing a title, a red marker and an icon. It exposes
 * setters for the title text, the title size and the marker's visibility. The child views are
 * looked up once at construction, so every setter works on those cached references.
 */
package com.easy.clean.security.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.antivirus.clean.security.R;

public class FeedBackItemView  extends RelativeLayout {
    private TextView titleView;
    private TextView redPointView;
    private ImageView iconView;

    public FeedBackItemView(Context context) {
        this(context, null);
    }

    public FeedBackItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.d9, this);
        titleView = view.findViewById(R.id.a1d);
        redPointView = view.findViewById(R.id.a1w);
        iconView = view.findViewById(R.id.kh);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setTitle(int title) {
        titleView.setText(title);

    }
    /**
     * Returns the current title as a string, whatever set it.
     */
    public String getTile(){
        return String.valueOf(titleView.getText());
    }

    public void setRedPointVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so the hidden marker takes no layout space.
        redPointView.setVisibility(visible ? VISIBLE : GONE);
    }
    public void setTitleSize(int dpSize) {
        // The size is in dp units.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,dpSize);
    }
    public boolean isRedPointVisible() {
        return redPointView.getVisibility()==VISIBLE;
    }
}
