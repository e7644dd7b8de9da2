package sync;

/**
 * Barrier shared by the network receiver: a state update briefly takes {@link Locks#lock}, so it
 * waits for any part of the platform that holds it while reconfiguring.
 */
public final class ThreadSync {
    public static volatile int level;

    public static final class Locks {
        /**
         * The shared monitor; hold it only briefly, since the receiver's updates wait on it.
         */
        public static final Object lock = new Object();
    }
}
