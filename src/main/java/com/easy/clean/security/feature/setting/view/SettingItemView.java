/*
 * Builds one settings row from an inflated layout holding an icon, a title, content text, a toggle
 * image, an arrow and a subtitle, and offers setters that fill or show those parts. Taps on the
 * toggle image and taps on the content area both go to the same OnToggleListener with this row as
 * the argument, so the listener cannot tell which part was tapped. Until a listener is set, both
 * taps do nothing apart from the content area's log line.
 */
package com.easy.clean.security.feature.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.junk.Logger;

import com.easy.antivirus.clean.security.R;

public class SettingItemView extends LinearLayout {

    private ImageView leftIcon;
    private TextView mainTitle;
    private TextView contentText;
    private ImageView toggleImage;
    private ImageView arrowIcon;
    private RelativeLayout contentLayout;
    private TextView subtitleText;

    /**
     * Shared by both tap handlers; while it is null, taps are ignored.
     */
    private OnToggleListener toggleListener;

    private Context context;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // Inflates with this view as the root, so the layout's children become children of this
        // LinearLayout and the lookups below only work after this call.
        LayoutInflater.from(this.context).inflate(R.layout.di, this);
        this.leftIcon = ((ImageView) this.findViewById(R.id.lg));
        this.mainTitle = ((TextView) this.findViewById(R.id.a2f));
        this.contentText = this.findViewById(R.id.a2_);
        this.toggleImage = this.findViewById(R.id.mf);
        this.arrowIcon = this.findViewById(R.id.ll);
        this.contentLayout = this.findViewById(R.id.sy);
        this.subtitleText = this.findViewById(R.id.za);

        this.toggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setting or replacing it later takes effect
                // without registering the click handlers again.
                if (SettingItemView.this.toggleListener != null)
                    SettingItemView.this.toggleListener.onToggle(SettingItemView.this);
            }
        });
        this.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.logInfo("SettingItemView rlContent");
                if (SettingItemView.this.toggleListener != null)
                    SettingItemView.this.toggleListener.onToggle(SettingItemView.this);
            }
        });
    }

    public void setLeftIcon(int iconId) {
        this.leftIcon.setImageResource(iconId);
    }

    public void setMainTitle(int titleId) {
        this.mainTitle.setText(titleId);
    }

    public void setContent(String content) {
        this.contentText.setText(content);
        // Forces the text visible on every call, so hiding it has to happen after the content is
        // set.
        this.contentText.setVisibility(View.VISIBLE);
    }

    public void setContent(int contentId) {
        this.contentText.setText(contentId);
        this.contentText.setVisibility(View.VISIBLE);
    }

    public void setToggleImage(int iconId) {
        this.toggleImage.setImageResource(iconId);
        // As with setContent, setting the image also shows the toggle.
        this.toggleImage.setVisibility(View.VISIBLE);
    }

    public void setArrowVisible(boolean show) {
        if (show)
            this.arrowIcon.setVisibility(View.VISIBLE);
        else
            this.arrowIcon.setVisibility(View.GONE);
    }

    public void setItemVisiable(boolean show) {
        if (show)
            setVisibility(View.VISIBLE);
        else
            setVisibility(View.GONE);
    }

    public void setOnToggleChangeListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    public interface OnToggleListener {
        void onToggle(View paramView);
    }
}
