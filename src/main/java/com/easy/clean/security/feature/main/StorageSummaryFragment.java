package com.easy.clean.security.feature.main;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.junk.common.Analytics;
import app.junk.AppHolder;
import app.junk.BaseFragment;
import app.junk.CleanerStats;
import app.junk.FileSizeUtils;
import app.junk.common.Logger;
import app.junk.MainThreadScheduler;
import app.junk.RxConsumer;
import app.junk.RxDisposable;
import app.junk.common.RxTimer;
import app.junk.common.StorageInfo;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.antivirus.AntivirusDataManager;
import com.easy.clean.security.feature.antivirus.SecurityDetectActivity;
import com.easy.clean.security.util.FontUtil;
import com.easy.clean.security.view.PercentTextView;
import com.easy.clean.security.view.ProportionTextView;

import java.util.concurrent.TimeUnit;

public class StorageSummaryFragment extends BaseFragment implements View.OnClickListener {

    private PercentTextView percentText;
    private ImageView iconView;
    private ProportionTextView proportionText;
    private ImageView scanIcon;
    private View colorBar;

    private RxDisposable refreshTask;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gw, container, false);
    }

    private void bindViews(View root) {
        percentText = (PercentTextView) root.findViewById(R.id.wr);
        iconView = (ImageView) root.findViewById(R.id.wq);
        proportionText = (ProportionTextView) root.findViewById(R.id.ws);
        scanIcon = (ImageView) root.findViewById(R.id.ma);
        colorBar = (View) root.findViewById(R.id.vj);
    }

    @Override
    public void a(View root, Bundle savedInstanceState) {
        bindViews(root);

        percentText.setTypeface(FontUtil.getTypeface());

        Animation anim = AnimationUtils.loadAnimation(p(), R.anim.ad);
        scanIcon.setAnimation(anim);

        // Clicks on this view go to onClick, which acts only on this id.
        root.findViewById(R.id.m_).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_) {
            p().startActivity(
                    new Intent(p(), SecurityDetectActivity.class)
                            .putExtra("source", "Main"));
            Analytics.recordEvent(p(), "Click_ScanVirus");
        }
    }

    private void updateStorageStats(StorageInfo storageInfo, long duration) {
        // With no storage info, the values already on screen stay as they are.
        if (storageInfo == null) {
            return;
        }
        float usage = storageInfo.getUsagePercent();
        // One unit, chosen from the total size, is used for both numbers so they compare directly.
        // Used space is shown in that unit even if a smaller unit would fit it.
        String unit = FileSizeUtils.getUnit(storageInfo.totalSize);

        float spaceUsed = FileSizeUtils.convertSize(storageInfo.usedSize, unit);
        float spaceTotal = FileSizeUtils.convertSize(storageInfo.totalSize, unit);
        proportionText.setUnits(unit, unit);
        proportionText.animateTo(spaceUsed, spaceTotal, duration);
        percentText.animateToValue(usage, duration, false);
    }

    @Override
    public void I() {
        super.I();

        // Shows values immediately rather than waiting for the timer.
        StorageInfo info = CleanerStats.getStorageInfo();
        updateStorageStats(info, 1500);

        // Starts a timer that refreshes every 5 s on the main thread. Each tick animates for 1500
        // ms, which ends before the next tick. Every call overwrites refreshTask, so J() must
        // dispose it before I() runs again, or timers pile up.
        refreshTask = RxTimer.interval(5, TimeUnit.SECONDS).observeOn(MainThreadScheduler.mainThread()).subscribe(new RxConsumer<Long>(){
            @Override
            public void accept(Long timeout) throws Exception {
                Logger.logDebug("update Storage size");
                StorageInfo info = CleanerStats.getStorageInfo();
                updateStorageStats(info, 1500);
            }
        });

        int lastLevel = AntivirusDataManager.getInstance(AppHolder.getApplication()).getLastLevel();
        // Levels outside 0–3 keep this default, the same color as level 0.
        int colorResources = R.color.il;

        switch (lastLevel) {
            case 0:
                colorResources = R.color.il;
                break;
            case 1:
                colorResources = R.color.in;
                break;
            case 2:
                colorResources = R.color.hx;
                break;
            case 3:
                colorResources = R.color.hw;
                break;
        }
        try {
            // If the resource is not a GradientDrawable, the cast throws. The exception is caught
            // and printed, and the bar keeps its previous background.
            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(p(), R.drawable.c4);
            drawable.setColor(p().getResources().getColor(colorResources));
            colorBar.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void J() {
        super.J();

        // refreshTask is null if I() has never run.
        if (refreshTask != null) {
            refreshTask.dispose();
        }
    }

    @Override
    public void K() {
        super.K();
    }
}
