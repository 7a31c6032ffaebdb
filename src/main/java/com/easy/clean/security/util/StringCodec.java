package com.easy.clean.security.util;

import app.junk.HashUtils;

/**
 * Turns a seed string into the hex key text the payload cipher takes: the lowercase MD5 hex
 * (32 chars, 16 key bytes).
 */
public class StringCodec {

    public static String encode(String text) {
        return HashUtils.md5(text);
    }
}
