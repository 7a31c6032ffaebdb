/*
 * Shows the antivirus scan card on the main screen. View lookup, font and animation setup and the
 * click listener are done in onViewCreated, so they are ready before onResume runs. Tapping the
 * scan button opens the security detect screen with "Main" as its source and tracks a click event.
 * Each resume recolors the status background from the current antivirus level, and a pause stops
 * the scan task if one is set.
 */
package com.easy.clean.security.feature.main;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import ads.mediation.AppHolder;
import app.junk.BaseFragment;
import ads.mediation.AnalyticsSdk;
import ads.mediation.ScanTask;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.antivirus.AntivirusDataManager;
import com.easy.clean.security.feature.antivirus.SecurityDetectActivity;
import com.easy.clean.security.util.FontProvider;
import com.easy.clean.security.view.PercentTextView;
import com.easy.clean.security.view.ProportionTextView;

public class ScanCardFragment extends BaseFragment implements View.OnClickListener {
    private PercentTextView percentText;
    private ImageView scanIcon;
    private ProportionTextView proportionText;

    private ImageView scanAnimIcon;
    private View statusBackground;

    private ScanTask scanTask;

    public ScanCardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; views are looked up in onViewCreated, since the click listener and
        // the onResume recoloring need the views already bound.
        return inflater.inflate(R.layout.i1, container, false);
    }

    private void bindViews(View v) {
        percentText = (PercentTextView) v.findViewById(R.id.a18);
        scanIcon = (ImageView) v.findViewById(R.id.a17);
        proportionText = (ProportionTextView) v.findViewById(R.id.a19);
        scanAnimIcon = (ImageView) v.findViewById(R.id.om);
        statusBackground = v.findViewById(R.id.zo);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        percentText.setTypeface(FontProvider.getTypeface());
        scanAnimIcon.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.ad));
        // The fragment itself is the listener, and onClick matches on this same view id.
        view.findViewById(R.id.ol).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ol) {
            getContext().startActivity(new Intent(getContext(), SecurityDetectActivity.class).putExtra("source", "Main"));
            AnalyticsSdk.trackEvent(getContext(), "Click_ScanVirus");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Levels 0 to 3 each map to a color. Any other value, such as -1 or 4, falls to the
        // default branch and gets level 0's color.
        final int status = AntivirusDataManager.getInstance(AppHolder.get()).getLevel();
        int colorId;
        switch (status) {
            case 0:
                colorId = R.color.je;
                break;
            case 1:
                colorId = R.color.white;
                break;
            case 2:
                colorId = R.color.iq;
                break;
            case 3:
                colorId = R.color.ip;
                break;

            default:
                colorId = R.color.je;
                break;
        }

        try {
            // If the drawable is not a GradientDrawable, the cast throws. The catch then logs the
            // error and leaves the background unchanged, so the resume still completes.
            GradientDrawable gd = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.c9);
            gd.setColor(getContext().getResources().getColor(colorId));
            statusBackground.setBackground(gd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // Stops the scan task only when one is set; the null check avoids a NullPointerException
        // when none is.
        if (scanTask != null) {
            scanTask.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
