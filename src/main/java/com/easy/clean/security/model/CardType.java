package com.easy.clean.security.model;

/**
 * The features a function card can offer. The declaration order is the row order of
 * FunctionCardView's style and summary arrays, which are indexed by ordinal().
 */
public enum CardType {
    JUNK,
    PHOTO_CLEANER,
    SECURITY,
    PHONE_BOOST,
    POWER_BOOST,
    CPU,
    BATTERY,
    APP_MANAGER,
    BIG_FILE;

    public static CardType fromOrdinal(int ordinal) {
        return values()[ordinal];
    }
}
