/*
 * Fills a container with the card for a stored key by emptying the container and asking the
 * CardManager singleton to load an ad into it.
 */
package app.junk;

import android.view.ViewGroup;

/**
 * Bind card content to hosting view.
 */
public class ContentBinder {

    private String key;

    public ContentBinder(String key) {
        this.key = key;
    }

    public void render(ViewGroup container, CardCallback callback) {
        if (container == null) {
            return;
        }
        // Clearing first means the loaded card replaces whatever the container held rather than
        // stacking on it.
        container.removeAllViews();
        CardManager.getInstance().loadAd(container, callback, this.key);
    }

    public String getKey() {
        return this.key;
    }
}
