/*
 * Card summarizing a cleanup: a title, a subtitle and three rows of icon, label and value, all
 * copied from a TotalCleanInfo. setTotalClean also keeps the total size. A tap on the card opens a
 * share chooser with a plain-text message built from that size. The constructor inflates the
 * layout and caches the views before any data arrives.
 */
package com.easy.clean.security.feature.result.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ads.mediation.TotalCleanInfo;
import ads.mediation.SizeFormatter;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.EventLogger;

public class TotalCleanCardView extends FrameLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView subtitleView;
    private ImageView firstIconView;
    private TextView firstLabelView;
    private TextView firstValueView;
    private ImageView secondIconView;
    private TextView secondLabelView;
    private TextView secondValueView;
    private ImageView thirdIconView;
    private TextView thirdLabelView;
    private TextView thirdValueView;
    private TextView footerView;
    /**
     * Zero until setTotalClean runs, so a tap before then shares a formatted zero.
     */
    private long totalSize;

    public TotalCleanCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalCleanCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.f3, this);
        initViews();
        setOnClickListener(this);
    }

    /**
     * There is no null check, so totalClean must be non-null. Each call overwrites every bound
     * view and the stored size.
     */
    public void setTotalClean(TotalCleanInfo totalClean) {
        this.totalSize =  totalClean.getTotalSize();

        titleView.setText(totalClean.getTitle());
        subtitleView.setText(totalClean.getSubtitle());

        firstIconView.setImageBitmap(totalClean.getFirstIcon());
        secondIconView.setImageBitmap(totalClean.getSecondIcon());
        thirdIconView.setImageBitmap(totalClean.getThirdIcon());

        firstLabelView.setText(totalClean.getFirstLabel());
        secondLabelView.setText(totalClean.getSecondLabel());
        thirdLabelView.setText(totalClean.getThirdLabel());

        firstValueView.setText(totalClean.getFirstValue());
        secondValueView.setText(totalClean.getSecondValue());
        thirdValueView.setText(totalClean.getThirdValue());

    }

    private void initViews() {
        titleView = this.findViewById(R.id.a3i);
        firstIconView = this.findViewById(R.id.l1);
        firstLabelView = this.findViewById(R.id.cm);
        firstValueView = this.findViewById(R.id.cp);
        secondIconView = findViewById(R.id.l2);
        secondLabelView = findViewById(R.id.cn);
        secondValueView = findViewById(R.id.cq);
        thirdIconView = findViewById(R.id.l3);
        thirdLabelView = findViewById(R.id.co);
        thirdValueView = findViewById(R.id.cr);
        subtitleView = this.findViewById(R.id.a1b);
        footerView = this.findViewById(R.id.a00);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The message resource takes two arguments: the size as formatted by SizeFormatter, and a
        // fixed link.
        intent.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.tw, SizeFormatter.format(totalSize), "http://m.onelink.me/YOUR_LINK_ID"));
        intent.setType("text/plain");

        // The chooser asks which app to share with on each tap, and its title comes from a string
        // resource. The click event is logged after the activity is started.
        getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.q3)));
        EventLogger.logEvent("Click_Share");
    }
}
