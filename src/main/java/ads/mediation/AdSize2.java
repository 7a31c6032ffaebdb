/*
 * Width and height of an ad slot plus predefined sizes; values are plain numbers or the layout
 * constants MATCH_PARENT (-1) and WRAP_CONTENT (-2), and equality compares both values, so new
 * AdSize2(320, 50) equals BANNER.
 */
package ads.mediation;

import android.view.ViewGroup;

public class AdSize2 {
    public final int width;
    public final int height;

    public AdSize2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize2 LEADERBOARD = new AdSize2(320, 90);
    public static AdSize2 BANNER = new AdSize2(320, 50);
    public static AdSize2 ADAPTIVE = new AdSize2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public static AdSize2 FILL_PARENT = new AdSize2(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public static AdSize2 FLUID = new AdSize2(ViewGroup.LayoutParams.MATCH_PARENT, 50);
    public static AdSize2 MEDIUM_RECTANGLE = new AdSize2(320, 250);

    /**
     * Native card sizes of the AdMob provider: a slim banner, a small native card with media, a
     * native card with a transparent background, and the full-screen native card.
     */
    public static AdSize2 SMALL_BANNER = new AdSize2(300, 50);
    public static AdSize2 NATIVE_SMALL = new AdSize2(ViewGroup.LayoutParams.MATCH_PARENT, 200);
    public static AdSize2 NATIVE_TRANSPARENT = new AdSize2(ViewGroup.LayoutParams.MATCH_PARENT, 300);
    /**
     * Same instance as FILL_PARENT, so the two names are both equal and identical.
     */
    public static AdSize2 NATIVE_FULL = FILL_PARENT;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AdSize2)) {
            return false;
        }

        AdSize2 other = (AdSize2) obj;
        return this.width == other.width && this.height == other.height;
    }

    @Override
    public int hashCode() {
        // Example: BANNER gives 31 * 320 + 50 = 9970 and ADAPTIVE gives 31 * -1 + -2 = -33; equal
        // sizes always share a hash.
        return 31 * width + height;
    }
}
