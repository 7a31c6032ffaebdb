package com.easy.clean.security.util;

public class MathUtils {

    /**
     * Rounds half up to the nearest int, for example 2.5 gives 3 and 2.4 gives 2.
     */
    public static int round(float value) {
        return Math.round(value);
    }
}
