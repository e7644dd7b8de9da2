package app.cache;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A Glide cache key whose digest is written by updateDigest.
 */
public interface CacheKey extends Key {
    Charset KEY_CHARSET = Key.CHARSET;

    void updateDigest(MessageDigest messageDigest);

    /**
     * The disk-cache key is exactly what updateDigest writes, so two keys writing the same bytes
     * share an entry.
     */
    @Override
    default void updateDiskCacheKey(MessageDigest messageDigest) {
        updateDigest(messageDigest);
    }
}
