/*
 * Card that shows a model's icon on a colored background, its title and summary, and a fixed
 * action label, then collapses itself when tapped. The constructor inflates the layout and caches
 * the four child views, and setModel fills them. A click first notifies the model, then animates
 * the card's height from its current value down to zero over 500 ms.
 */
package com.easy.clean.security.feature.result.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ads.mediation.AllInOneCardModel;

import com.easy.antivirus.clean.security.R;

public class AllInOneCardView extends FrameLayout {
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView actionView;

    public AllInOneCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllInOneCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.ej, this);
        initViews();
    }

    private void initViews() {
        iconView = this.findViewById(R.id.a2y);
        titleView = this.findViewById(R.id.a30);
        subtitleView = this.findViewById(R.id.hi);
        actionView = this.findViewById(R.id.g1);
    }

    /**
     * Each call replaces the click listener, so only the latest model receives onClicked. There is
     * no null check, so model must be non-null.
     */
    public void setModel(final AllInOneCardModel model) {
        this.iconView.setImageResource(model.getIconRes());
        this.iconView.setBackgroundColor(ContextCompat.getColor(this.getContext(),model.getColorRes()));
        this.titleView.setText(model.getTitle());
        this.subtitleView.setText(model.getSummary());
        this.actionView.setText(R.string.o6);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                model.onClicked();
                // Collapse the card down to zero height
                ValueAnimator valueAnimator = ValueAnimator.ofInt(getHeight(),0);
                // Each frame writes the animated value into the layout params and reassigns them
                // so a new layout is requested. A 300 px card steps from 300 down to 0. Tapping
                // again mid-collapse starts a second animator from the current height. The view
                // stays visible at height zero; only its height changes.
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = value;
                        setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.setDuration(500).start();
            }
        });
    }
}
