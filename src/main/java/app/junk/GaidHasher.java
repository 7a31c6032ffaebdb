package app.junk;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns an advertising id into a stable non-negative number, so users can be split into buckets
 * (the analytics bid is this number modulo 100).
 */
public class GaidHasher {

    /**
     * The MD5 digest of the id read as an unsigned number; a null id hashes like "".
     */
    public static BigDecimal hashToDecimal(String gaid) {
        String text = gaid == null ? "" : gaid;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes(StandardCharsets.UTF_8));
            return new BigDecimal(new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return new BigDecimal(BigInteger.valueOf(text.hashCode() & 0x7fffffffL));
        }
    }
}
