/*
 * Shows device storage use as animated used/total and percent figures and tints a bar by the last
 * antivirus level. A tap on the scan button opens the security scan. Views are bound in
 * onViewCreated. onResume draws the figures once, starts a periodic refresh and picks the bar
 * colour, and onPause stops the refresh.
 */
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

import app.junk.Analytics;
import app.junk.AppHolder;
import app.junk.BaseFragment;
import app.junk.BoostInfoProvider;
import app.junk.FileSizeUtils;
import app.junk.Logger;
import app.junk.StorageInfo;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.antivirus.AntivirusDataManager;
import com.easy.clean.security.feature.antivirus.SecurityDetectActivity;
import com.easy.clean.security.util.FontUtil;
import com.easy.clean.security.view.PercentTextView;
import com.easy.clean.security.view.ProportionTextView;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class StorageSummaryFragment extends BaseFragment implements View.OnClickListener {

    private PercentTextView percentText;
    private ImageView iconView;
    private ProportionTextView proportionText;
    private ImageView scanIcon;
    private View colorBar;

    private Disposable refreshTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gw, container, false);
    }

    /**
     * If any ID is missing from the layout, the field is null and later calls on it throw.
     */
    private void bindViews(View root) {
        percentText = (PercentTextView) root.findViewById(R.id.wr);
        iconView = (ImageView) root.findViewById(R.id.wq);
        proportionText = (ProportionTextView) root.findViewById(R.id.ws);
        scanIcon = (ImageView) root.findViewById(R.id.ma);
        colorBar = (View) root.findViewById(R.id.vj);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        bindViews(root);

        percentText.setTypeface(FontUtil.getTypeface());

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.ad);
        scanIcon.setAnimation(anim);

        root.findViewById(R.id.m_).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the scan button has this listener, so other IDs are ignored.
        if (v.getId() == R.id.m_) {
            getContext().startActivity(
                    new Intent(getContext(), SecurityDetectActivity.class)
                            .putExtra("source", "Main"));
            Analytics.recordEvent(getContext(), "Click_ScanVirus");
        }
    }

    private void updateStorageStats(StorageInfo storageInfo, long duration) {
        // A null result skips the update and leaves the previous figures on screen.
        if (storageInfo == null) {
            return;
        }
        float usage = storageInfo.getUsagePercent();
        // The unit is chosen from the total only, and the used size is converted with it, so both
        // figures share one unit.
        String unit = FileSizeUtils.getUnit(storageInfo.totalSize);

        float spaceUsed = FileSizeUtils.convertSize(storageInfo.usedSize, unit);
        float spaceTotal = FileSizeUtils.convertSize(storageInfo.totalSize, unit);
        proportionText.setUnits(unit, unit);
        proportionText.animateTo(spaceUsed, spaceTotal, duration);
        // The cast truncates the percentage, so 67.9 is shown as 67.
        percentText.animateToValue((int) usage, duration, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        StorageInfo info = BoostInfoProvider.getStorageInfo();
        updateStorageStats(info, 1500);

        // Starts a timer that refreshes every 5 s on the main thread. Each tick animates for 1500
        // ms, which ends before the next tick. Every call overwrites refreshTask, so onPause must
        // dispose it before onResume runs again, or timers pile up.
        refreshTask = Observable.interval(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>(){
            @Override
            public void accept(Long timeout) throws Exception {
                Logger.logDebug("update Storage size");
                StorageInfo info = BoostInfoProvider.getStorageInfo();
                updateStorageStats(info, 1500);
            }
        });

        // The level is read on every resume, so the colour follows a scan finished on another
        // screen.
        int lastLevel = AntivirusDataManager.getInstance(AppHolder.getApplication()).getLastLevel();
        // Levels outside 0 to 3 keep this default, the same colour as level 0.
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
        // A failed cast or colour lookup is only printed, and the bar keeps its previous
        // background.
        try {
            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.c4);
            drawable.setColor(getContext().getResources().getColor(colorResources));
            colorBar.setBackground(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // refreshTask is null if onResume has never run.
        if (refreshTask != null) {
            refreshTask.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
