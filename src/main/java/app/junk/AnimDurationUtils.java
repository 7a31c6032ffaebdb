package app.junk;

/**
 * Duration of a counting animation from the distance it covers: 15 ms per unit, at least 300 ms
 * and at most 1500 ms, so small changes settle fast and large ones stay readable.
 */
public class AnimDurationUtils {

    public static long calculateDuration(float from, float to) {
        long duration = (long) (Math.abs(to - from) * 15);
        return Math.max(300, Math.min(1500, duration));
    }
}
