package com.easy.clean.security;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waiting in tests for the app's background work: on the main looper, or for a value in real time.
 */
public final class Waits {

    private Waits() {
    }

    /** Runs the main looper, its clock 100 ms ahead a step (30 s at most), until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Calls for up to 15 s of real time until the call gives a value, which it returns. */
    public static <T> T waitForValue(Callable<T> condition) throws Exception {
        // Counted in real sleeps: the app's clock is Robolectric's and only moves when the looper idles.
        for (int i = 0; i < 15000 / 20; i++) {
            T value = condition.call();
            if (value != null) return value;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
