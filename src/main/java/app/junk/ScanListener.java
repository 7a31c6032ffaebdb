package app.junk;

import java.util.List;

/**
 * Callbacks of CloudScanner.scanPackages, all on the main thread.
 */
public interface ScanListener {
    void onScanStarted();

    void onScanFinished(List<AppInfo2> results);

    void onScanError(int result);

    void onScanProgress(int process, int total, AppInfo2 appInfo);

    void onScanCanceled();
}
