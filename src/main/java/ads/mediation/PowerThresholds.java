package ads.mediation;

/**
 * Limits of an app's drain rate (CPU time per minute of run time) above which AppPowerInfo rates it
 * as low (1) or high (2) power use, together with its share of the total.
 */
public class PowerThresholds {

    public static class DrainRate {
        public static double high = 1.0;
        public static double low = 0.5;
    }
}
