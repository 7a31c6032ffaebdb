package app.junk;

/**
 * Receives an app's sizes from AppSizeLoader.loadSize, in bytes, on a background thread.
 */
public interface AppSizeCallback {
    void onSizeLoaded(long codeSize, long dataSize);
}
