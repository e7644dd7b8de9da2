package app.key;

import app.cache.CacheKey;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * An implementation of key that generates its hash using an object.
 */
public final class ObjectKey implements CacheKey {
    public final Object object;

    /**
     * A null argument is rejected before it is stored.
     */
    public ObjectKey(Object in) {
        Preconditions.checkNotNull(in);
        this.object = in;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            // Keys are equal exactly when their wrapped objects are equal, matching hashCode.
            result = this.object.equals(other.object);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + this.object + "}";
    }

    @Override
    public void updateDigest(MessageDigest in) {
        // The digest comes from toString, so objects whose strings match give the same digest even
        // when equals differs.
        in.update(this.object.toString().getBytes(CacheKey.KEY_CHARSET));
    }
}
