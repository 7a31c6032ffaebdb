package com.easy.clean.security.feature.powerOptimize.fragment;

import com.easy.clean.security.feature.powerOptimize.data.AppEntry;

import java.util.List;

/** Callback interface for communication between parent and child fragments */
public interface PowerFragmentCallback {
    /**
     * Called when a child's work is done so the parent can move on.
     */
    void onFinished();
    void onAppsLoaded(List<AppEntry> apps);
}
