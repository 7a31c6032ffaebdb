/*
 * Fixed switch that Logger.setDebug combines with its argument; always returns false.
 */
package app.junk;

public class DebugFlags {
    public static boolean isDebug() {
        return false;
    }
}
