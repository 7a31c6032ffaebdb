/*
 * Declares two callbacks: one signals a finished check, the other receives cleaned AppEntry items.
 */
package com.easy.clean.security.feature.powerOptimize.fragment;

import com.easy.clean.security.feature.powerOptimize.data.AppEntry;

import java.util.List;

public interface PowerCheckListener {
    void onCheckFinished();

    void onItemsCleaned(List<AppEntry> items);
}
