package app.cymeren.core;

import java.util.concurrent.Callable;

/**
 * Wraps a callable to report how long it waited before running and to name
 * the thread while it runs.
 */
public final class TimedCallable implements Callable<Object> {
    public final String timerTag;
    public final long offsetMicros;
    /**
     * Nanosecond ticks divided by 1000, so only differences between readings are meaningful.
     */
    public final long queuedAtMicros;
    public final Callable delegate;
    public final String threadName;

    public TimedCallable(final String threadName, final Callable delegate) {
        this.timerTag = "CYMEREN_THREADPOOL_TASK_TIME_TO_RUN_";
        this.offsetMicros = 0L;
        this.threadName = threadName;
        this.delegate = delegate;
        // Current time in microseconds, taken from System.nanoTime().
        this.queuedAtMicros = System.nanoTime() / 1000L;
    }

    @Override
    public Object call() throws Exception {
        // Reports the wait since construction, so each instance should be called only once.
        WhisperLog.flushTimer(
                timerTag,
                WhisperLog.LogSink.TimerEvent.ADD_TIMER,
                System.nanoTime() / 1000 - queuedAtMicros - offsetMicros);
        String previousThreadName = ThreadUtils.beginThreadTask(threadName);
        try {
            return delegate.call();
        } finally {
            ThreadUtils.restoreThreadName(threadName, previousThreadName);
        }
    }
}
