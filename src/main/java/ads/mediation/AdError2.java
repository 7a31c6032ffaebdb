/*
 * Predefined ad errors, each a numeric code with a message; codes 1, 2 and 4 each appear on two
 * constants, so a code alone does not identify the error, and callers should compare the instance
 * or the message.
 */
package ads.mediation;

public class AdError2 {
    public static AdError2 UNIT_DISABLED = new AdError2(0, "unit disabled");
    public static AdError2 LOAD_TIMEOUT = new AdError2(1, "load timeout");
    public static AdError2 NO_FILL = new AdError2(1, "no fill");
    public static AdError2 INTERNAL_ERROR = new AdError2(2, "internal error");
    public static AdError2 AD_ID_ERROR = new AdError2(2, "ad id error");
    public static AdError2 NOT_INITIALIZED = new AdError2(3, "not initialized");
    public static AdError2 NOT_IMPLEMENTED = new AdError2(4, "not implemented");
    public static AdError2 UNKNOWN_PLATFORM = new AdError2(4, "unknown platform");

    public int code;
    public String message;

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
