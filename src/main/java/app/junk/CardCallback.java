package app.junk;

import ads.mediation.AdSize2;

/**
 * The slot a card screen offers an ad: its size. CardManager loads the placement in that size and
 * fits the loaded ad to the slot. BANNER is a banner strip, DEFAULT a full-width native card.
 */
public class CardCallback {

    public static final CardCallback BANNER = new CardCallback(AdSize2.BANNER.width, AdSize2.BANNER.height);
    public static final CardCallback DEFAULT = new CardCallback(AdSize2.MEDIUM_RECTANGLE.width, AdSize2.MEDIUM_RECTANGLE.height);

    public final AdSize2 cardSlot;

    public CardCallback(int width, int height) {
        this.cardSlot = new AdSize2(width, height);
    }
}
