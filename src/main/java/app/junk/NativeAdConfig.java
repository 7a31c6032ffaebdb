package app.junk;

/**
 * How a native interstitial is shown, taken from its ad unit in ad_config.json: which parts are
 * clickable ("all", "content" or only the button), the close button size in dp, the minimum show
 * time in seconds, the call-to-action colour variant and the media top margin in dp.
 */
public class NativeAdConfig {

    public final String clickableArea;
    public final int closeButtonSize;
    public final int minShowTime;
    public final int actionColor;
    public final int topMargin;

    public NativeAdConfig(String clickableArea, int closeButtonSize, int minShowTime, int actionColor, int topMargin) {
        this.clickableArea = clickableArea;
        this.closeButtonSize = closeButtonSize;
        this.minShowTime = minShowTime;
        this.actionColor = actionColor;
        this.topMargin = topMargin;
    }
}
