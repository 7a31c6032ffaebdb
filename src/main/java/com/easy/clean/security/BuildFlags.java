/*
 * Static logging and debug switches; both parse the literal false, so both are always false.
 */
package com.easy.clean.security;

public final class BuildFlags {
    public static final boolean logEnabled = Boolean.parseBoolean("false");
    public static final boolean debugEnabled = Boolean.parseBoolean("false");
}
