/*
 * Lazily creates one process-wide holder for the package info store. It builds the store from the
 * application context, so the store never keeps an activity alive.
 */
package app.junk;

import android.content.Context;

/**
 * Holds the cloud scanner's package info store.
 */
public class DatabaseManager {
    private static DatabaseManager instance;
    private final PkgInfoStore pkgInfoStore;

    private DatabaseManager(Context context) {
        pkgInfoStore = new PkgInfoStore(context);
    }

    /**
     * Only the first caller's context is used.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public PkgInfoStore getPkgInfoStore() {
        return pkgInfoStore;
    }
}
