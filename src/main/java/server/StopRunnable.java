package server;

/** Finishes a WPServer's stop off the caller's thread: waits for its pool with both timeouts. */
public final class StopRunnable implements Runnable {
    public final WPServer server;
    public final long timeoutMs;
    public final long poolTimeMs;

    public StopRunnable(WPServer server, long timeoutMs, long poolTimeMs) {
        this.server = server;
        this.timeoutMs = timeoutMs;
        this.poolTimeMs = poolTimeMs;
    }

    @Override
    public void run() {
        // Blocks for up to both timeouts; run it on a thread other than the one stopping the
        // server.
        server.awaitTermination(timeoutMs, poolTimeMs);
    }
}
