package app.junk;

/**
 * PrefsStore2 saves this as explicit codes, not ordinal(), so reordering the constants does not
 * change stored values.
 */
public enum Region {
    /**
     * Means international
     */
    INTL,
    /**
     * Means Mainland China
     */
    CHN,
    /**
     * Means Baidu
     */
    BAIDU
}
