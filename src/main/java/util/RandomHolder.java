package util;

import java.util.Random;

/** The random source of the mDNS announcement counter (locked on RandomHolder.class). */
public final class RandomHolder {
    /**
     * Made once when the class loads and shared by every caller; the lock is taken on the class,
     * not on this object.
     */
    public static final Random random = new Random();
}
