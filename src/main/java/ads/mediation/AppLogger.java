/*
 * Passes every call on to Logger's debug or error output: message-only calls use the fixed tag,
 * the value and detail forms join name and value as "name: value", and the throwable form logs the
 * stack trace as text under the caller's tag.
 */
package ads.mediation;

import app.junk.Logger;

/**
 * The logging names the application start and the power-optimize, home and result screens use.
 * Output goes through {@link Logger}; setEnabled switches its debug output.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    public static void setEnabled(boolean enabled) {
        Logger.setDebug(enabled);
    }

    public static void log(String message) {
        Logger.logDebug(TAG, message);
    }

    public static void log(String tag, Object message) {
        Logger.logDebug(tag, message);
    }

    public static void logTagged(String tag, String message) {
        Logger.logDebug(tag, message);
    }

    /**
     * e.g. name "size" and value 12 log "size: 12" under the given tag.
     */
    public static void logValue(String tag, String name, Object value) {
        Logger.logDebug(tag, name + ": " + value);
    }

    public static void logDetail(String tag, String name, Object detail) {
        Logger.logDebug(tag, name + ": " + detail);
    }

    public static void debug(String message) {
        Logger.logDebug(TAG, message);
    }

    public static void error(String message) {
        Logger.logError(TAG, message);
    }

    public static void error(String tag, Throwable throwable) {
        Logger.logError(tag, Logger.getStackTraceString(throwable));
    }

    /**
     * The arguments go to Logger as they are, without formatting here.
     */
    public static void error(String tag, String message, Object... args) {
        Logger.logError(tag, message, args);
    }
}
