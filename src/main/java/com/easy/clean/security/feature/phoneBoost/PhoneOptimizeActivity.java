package com.easy.clean.security.feature.phoneBoost;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.junk.BaseActivity;
import app.junk.FileSizeUtils;
import app.junk.MemoryJunkItem;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.result.CleanerResultActivity;
import com.easy.clean.security.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone boost (RAM) host. It shows ScanFragment, then ScanResultFragment (the checkable list), then
 * BoostingFragment (kills the checked apps) and BoostProgressFragment, and ends on the result page
 * (resultType 3) with the freed size.
 *
 * pendingItems keeps the last scan's items that were not boosted, and cleanedBytes the time of the
 * last full scan, so a new visit within boost_scan_time rescans quickly. MainApp calls reset() when
 * the app goes to the background.
 */
public class PhoneOptimizeActivity extends BaseActivity {

    public static List<MemoryJunkItem> pendingItems = new ArrayList<>();
    public static long cleanedBytes = 0;

    private String source;
    private List<MemoryJunkItem> items = new ArrayList<>();

    public static void reset() {
        pendingItems = new ArrayList<>();
        cleanedBytes = 0;
    }

    public interface Callback {
        void onComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_optimize);
        Toolbar toolbar = findViewById(R.id.j2);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.ot);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        handleIntent(getIntent());
        showScan();
    }

    private void handleIntent(Intent intent) {
        source = intent.getStringExtra("source");
        AppUtils.trackEvent("Enter_PhoneBoost");
        if (intent.getBooleanExtra("from_shortcut", false)) {
            AppUtils.trackEvent("Click_Boost");
        }
    }

    private void showFragment(Fragment fragment) {
        if (isFinishing()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.phone_optimize_container, fragment)
                .commitAllowingStateLoss();
    }

    private void showScan() {
        final ScanFragment scanFragment = new ScanFragment();
        scanFragment.setFinishListener(new Callback() {
            @Override
            public void onComplete() {
                items = new ArrayList<>(scanFragment.getScannedItems());
                pendingItems = new ArrayList<>(items);
                showScanResult();
            }
        });
        showFragment(scanFragment);
    }

    private void showScanResult() {
        ScanResultFragment resultFragment = new ScanResultFragment();
        resultFragment.setItems(items);
        resultFragment.setCallback(new Callback() {
            @Override
            public void onComplete() {
                showBoosting();
            }
        });
        showFragment(resultFragment);
    }

    private void showBoosting() {
        final BoostingFragment boostingFragment = new BoostingFragment();
        boostingFragment.setProcessInfos(items);
        boostingFragment.setFinishListener(new Callback() {
            @Override
            public void onComplete() {
                showProgress(boostingFragment.getProgress(), boostingFragment.getSelectedSize());
            }
        });
        showFragment(boostingFragment);
    }

    private void showProgress(int percent, final long freedSize) {
        // The boosted items leave the pending list; the unchecked ones stay for a quick rescan.
        List<MemoryJunkItem> remaining = new ArrayList<>();
        for (MemoryJunkItem item : items) {
            if (!item.isSelected()) {
                remaining.add(item);
            }
        }
        pendingItems = remaining;

        BoostProgressFragment progressFragment = new BoostProgressFragment();
        progressFragment.setPercent(percent);
        progressFragment.setCallback(new Callback() {
            @Override
            public void onComplete() {
                openResult(freedSize);
            }
        });
        showFragment(progressFragment);
    }

    private void openResult(long freedSize) {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), CleanerResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("resultType", 3);
        intent.putExtra("source", source);
        String size = freedSize > 0 ? FileSizeUtils.formatSize(freedSize) : null;
        if (!TextUtils.isEmpty(size)) {
            intent.putExtra("resultSize", size);
        }
        startActivity(intent);
        if (!AppUtils.isLowPerformance()) {
            overridePendingTransition(0, 0);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        AppUtils.startMainTabActivity(this);
        finish();
    }
}
