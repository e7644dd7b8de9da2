package app.cymeren.core;

/**
 * Wraps a runnable to report how long it waited before running and to name
 * the thread while it runs.
 */
public final class TimedRunnable implements Runnable {
    public final long baseMicros;
    public final Runnable delegate;
    public final String timerTag;
    public final String threadName;
    public long lastRunMicros;
    public long queuedAtMicros;

    public TimedRunnable(final long baseMicros, final long offsetMicros, final Runnable toRun,
                         final String tag, final String threadName) {
        this.timerTag = tag;
        this.threadName = threadName;
        this.delegate = toRun;
        // The offsetMicros argument is stored as baseMicros; the baseMicros argument only seeds
        // lastRunMicros.
        this.baseMicros = offsetMicros;

        // Current time in microseconds, taken from System.nanoTime().
        queuedAtMicros = System.nanoTime() / 1000L;
        this.lastRunMicros = baseMicros;
    }

    @Override
    public void run() {
        WhisperLog.flushTimer(
                timerTag,
                WhisperLog.LogSink.TimerEvent.ADD_TIMER,
                System.nanoTime() / 1000 - queuedAtMicros - lastRunMicros);
        String previousThreadName = ThreadUtils.beginThreadTask(threadName);
        try {
            delegate.run();
        } finally {
            ThreadUtils.restoreThreadName(threadName, previousThreadName);

            // Reset the reference time for the next run.
            queuedAtMicros = System.nanoTime() / 1000L;
            lastRunMicros = baseMicros;
        }
    }
}
