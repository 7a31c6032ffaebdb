package app.junk;

/**
 * Kinds passed to the antivirus result screens under IntentKeys.ProcessType.processTypeKey.
 */
public class AntivirusResultType {
    /**
     * Which scan produced the results: the full security scan, the real-time scan of a newly
     * installed app, or the deep scan of APK files.
     */
    public enum ScanType {
        SECURITY_SCAN,
        REALTIME_SCAN,
        DEEP_SCAN
    }

    /**
     * How the permission detail screen was entered: from a one-tap scan result or from a
     * notification check.
     */
    public enum EntryType {
        ONKEYSCAN,
        NOTIFYCHECK
    }
}
