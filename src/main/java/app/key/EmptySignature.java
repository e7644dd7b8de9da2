package app.key;

import app.cache.CacheKey;

import java.security.MessageDigest;

/**
 * An empty key to be used when no signature is desired.
 */
public final class EmptySignature implements CacheKey {
    /**
     * Shared instance; it adds nothing to the digest, so every use hashes the same.
     */
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public String toString() {
        return "EmptySignature";
    }

    @Override
    public void updateDigest(MessageDigest out) {
    }
}
