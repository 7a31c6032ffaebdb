/*
 * Hosts two child fragments, a scanning view and an app-consumption view, and turns their
 * completion into an hours-and-minutes result for its ResultCallback. onCreateView creates or
 * restores the children and registers both the scanning child and this fragment as listeners on
 * the consumption child; onDestroyView unregisters them. Once the view exists, refreshData starts
 * the app load and hands the BatteryInfo to the scanning child. When onFinished arrives, the
 * result is read from the BatteryInfo 800 ms later on the main thread.
 */
package com.easy.clean.security.feature.powerOptimize.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.junk.BaseFragment;
import ads.mediation.AppLogger;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.feature.powerOptimize.data.AppEntry;
import com.easy.clean.security.feature.powerOptimize.data.BatteryInfo;

import java.util.List;

public class PowerCheckFragment extends BaseFragment implements PowerFragmentCallback {

    private ResultCallback resultCallback;
    /**
     * Main-looper handler, so the delayed result reaches ResultCallback on the UI thread whichever
     * thread calls onFinished.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // Child fragments
    private PowerScanningFragment scanningFragment;
    private PowerConsumingFragment consumingFragment;

    private BatteryInfo batteryInfo;

    public PowerCheckFragment() {
    }

    /**
     * Callback and battery data are held in fields; a null BatteryInfo makes both refreshData and
     * onFinished do nothing.
     */
    public static PowerCheckFragment newInstance(ResultCallback ba, BatteryInfo batteryInfo) {
        PowerCheckFragment f = new PowerCheckFragment();
        f.resultCallback = ba;
        f.batteryInfo = batteryInfo;
        f.setTitle("PowerCheckFragment");
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cu, container, false);
        initChildFragments();
        // The children must exist here; on a fresh start the synchronous commitNow in
        // initChildFragments ensures this.
        consumingFragment.addListener(scanningFragment);
        consumingFragment.addListener(this);
        AppLogger.log("myfragment", "PowerCheckFragment onCreateView");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLogger.log("myfragment", "PowerCheckFragment onViewCreated");
        // The children's views are created right after this method, so the start is posted.
        view.post(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLogger.log("myfragment", "PowerCheckFragment onDestroyView");
        // Mirrors the two registrations made in onCreateView, so the consumption child keeps no
        // reference to this fragment or its sibling after the view is gone.
        consumingFragment.removeListener(scanningFragment);
        consumingFragment.removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.log("myfragment", "PowerCheckFragment onDestroy");
    }

    /** Start scanning and load data */
    public void refreshData() {
        // Without battery data nothing is loaded and the scanning child gets no info.
        if (batteryInfo != null) {
            consumingFragment.loadPowerApps();
            scanningFragment.setBatteryInfo(batteryInfo);
        }
    }

    /** Initialize child fragment references */
    private void initChildFragments() {
        FragmentManager fm = getChildFragmentManager();
        // Child fragments restored by the FragmentManager are found again by their container ids.
        scanningFragment = (PowerScanningFragment) fm.findFragmentById(R.id.jt);
        consumingFragment = (PowerConsumingFragment) fm.findFragmentById(R.id.ju);
        // Layout cu holds jt and ju as plain containers (it is also the blurry-photo header), so
        // the children are added here unless restored.
        if (scanningFragment == null || consumingFragment == null) {
            scanningFragment = new PowerScanningFragment();
            consumingFragment = new PowerConsumingFragment();
            // If either child is missing, both are replaced with new instances; commitNow adds
            // them immediately, so the listener calls that follow in onCreateView can use them.
            fm.beginTransaction().add(R.id.jt, scanningFragment).add(R.id.ju, consumingFragment).commitNow();
        }
    }

    @Override
    public void onFinished() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rechecked after the delay because the fragment may have been detached in the
                // meantime.
                if (resultCallback != null && !isDetached() && batteryInfo != null) {
                    // getExtraTimeParts is read as a list whose first entry is hours and second is
                    // minutes, each unboxed from Integer.
                    int hours = (Integer) batteryInfo.getExtraTimeParts().get(0);
                    int minutes = (Integer) batteryInfo.getExtraTimeParts().get(1);
                    resultCallback.onResult(hours, minutes);
                }
            }
        }, 800L);
    }

    @Override
    public void onAppsLoaded(List<AppEntry> apps) {
        // Not needed in this fragment, but required by interface
    }

    public interface ResultCallback {
        void onResult(int hours, int mins);
    }
}
