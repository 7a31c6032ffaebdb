package app.junk;

/**
 * Cloud risk score bands (see AppInfo2.applyRiskScore): each constant is the lowest score of its
 * band, UNKNOWN marks an app the server did not rate.
 */
public class RiskLevel {
    public static final int MALWARE = 8;
    public static final int PUA = 6;
    public static final int BENIGN = 0;
    public static final int UNKNOWN = -1;
}
