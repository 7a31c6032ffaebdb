/*
 * Runs five kinds of junk cleanup through subclass hooks and counts finished rounds to signal when
 * cleanup as a whole is done. Each run method calls its abstract do hook first and then
 * tickProgress with the same progress value, so the subclass's work happens before the shared
 * counter moves.
 */
package com.easy.clean.security.junk;

import app.junk.JunkItem;

import java.util.ConcurrentModificationException;
import java.util.List;

public abstract class AbstractCleaner {
    /**
     * Starts at five, one per run method, and only calls whose progress reaches 100 count it down.
     */
    private int remainingRounds = 5;
    public void runCacheCleanup(final int progress,final List<JunkItem> junkItems) {
        doCacheCleanup(progress, junkItems);
        tickProgress(progress);
    }

    public void runAdCleanup(final int progress,final List<JunkItem> junkItems) {
        doAdCleanup(progress, junkItems);
        tickProgress(progress);
    }

    public void runResidualCleanup(final int progress,final List<JunkItem> junkItems) {
        doResidualCleanup(progress, junkItems);
        tickProgress(progress);
    }

    public void runApkCleanup(final int progress,final List<JunkItem> junkItems) {
        doApkCleanup(progress, junkItems);
        tickProgress(progress);
    }

    public void runEmptyDirCleanup(final int progress,final List<JunkItem> junkItems) {
        doEmptyDirCleanup(progress, junkItems);
        tickProgress(progress);
    }

    /**
     * Once the counter is at or below zero, every call at 100 or more fires onFinished, so a sixth
     * finished round fires it again.
     */
    protected void tickProgress(final int progress) {
        if (progress >= 100) {
            remainingRounds -= 1;
            if (remainingRounds <= 0) {
                onFinished();
            }
        }
    }

    /**
     * If the list changes during iteration, the exception is swallowed and the sum so far is
     * returned; an empty list gives 0.
     */
    protected long sumSizes(List<JunkItem> junkItems) {
        long total = 0;
        try {
            for (JunkItem junkItem : junkItems) {
                total += junkItem.getSize();
            }
        } catch (ConcurrentModificationException e) {

        }
        return total;
    }

    protected abstract void onFinished();
    protected abstract void doCacheCleanup(final int progress, final List<JunkItem> junkItems);
    protected abstract void onPathVisited(final String path);
    protected abstract void doAdCleanup(final int progress,final List<JunkItem> junkItems);
    protected abstract void doResidualCleanup(final int progress,final List<JunkItem> junkItems);
    protected abstract void doApkCleanup(final int progress,final List<JunkItem> junkItems);
    protected abstract void doEmptyDirCleanup(final int progress,final List<JunkItem> junkItems);
}
