package com.easy.clean.security.feature.floatingBall;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.junk.FloatingBallManager;

import com.easy.antivirus.clean.security.R;

/**
 * Overlay shown after the ball was dropped on the boost bar: how much memory the boost freed,
 * above a container for an ad. The close button, a tap outside or the back key removes it.
 */
public class FloatingBallAdView extends FrameLayout {

    private TextView cleanText;

    public FloatingBallAdView(Context context) {
        this(context, null);
    }

    public FloatingBallAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingBallAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.floating_ball_ad_view, this, true);
        cleanText = (TextView) contentView.findViewById(R.id.floating_ad_clean_text);
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingBallManager.getInstance().hideAdView();
            }
        };
        contentView.findViewById(R.id.floating_ad_close).setOnClickListener(close);
        contentView.findViewById(R.id.floating_ad_root).setOnClickListener(close);
    }

    /**
     * Bytes freed by the boost; a zero or negative difference shows as 0 B.
     */
    public void setCleanText(long cleanSize) {
        cleanText.setText(getContext().getString(R.string.floating_ball_freed,
                Formatter.formatShortFileSize(getContext(), Math.max(0, cleanSize))));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            FloatingBallManager.getInstance().hideAdView();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
