package ads.mediation;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * A {@link Key} that adds nothing to the disk cache key.
 */
public final class EmptySignature implements Key {
    /**
     * A single shared instance. It writes nothing to the digest, so a cache key built with it is
     * unchanged.
     */
    private static final EmptySignature INSTANCE = new EmptySignature();

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    private EmptySignature() {
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // Do nothing.
    }
}
