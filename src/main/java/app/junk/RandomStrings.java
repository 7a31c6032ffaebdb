/*
 * Builds each string one character at a time, each drawn uniformly from the 62 letters and digits
 * by one SecureRandom shared by all calls; length 0 gives an empty string.
 */
package app.junk;

import java.security.SecureRandom;

/**
 * Random alphanumeric strings, e.g. the per-request prefix of the weather token.
 */
public class RandomStrings {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String generate(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
