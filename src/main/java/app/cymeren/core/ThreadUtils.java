package app.cymeren.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The utility class that provides core thread utilities.
 */
public final class ThreadUtils {

    /**
     * The WhisperPlay thread group used to ensure that all of the threads
     * allocated are part of the WhisperPlay group.
     */
    public static final ThreadGroup threadGroup = new ThreadGroup("WPThreadGroup");

    /**
     * The worker pool.
     */
    public static final ExecutorService workerPool = Executors
            .newCachedThreadPool(new ThreadUtils.NamedThreadFactory("WPWorker"));

    /**
     * One thread, so tasks sent to runOnMainThread run one after another in submit order.
     */
    public static final ScheduledExecutorService mainScheduler =
            Executors.newScheduledThreadPool(1, new ThreadUtils.NamedThreadFactory("WhisperPlayMainThread"));

    /**
     * Run the specified runnable on the single main thread. The task name is
     * appended to the thread name while it runs.
     */
    public static void runOnMainThread(final String tag, final Runnable toRun) {

        TimedRunnable wrapped = new TimedRunnable(
                0L,
                0L,
                toRun,
                "CYMEREN_MAIN_THREAD_TASK_TIME_TO_RUN_",
                tag);

        mainScheduler.execute(wrapped);
    }

    /**
     * Run the specified runnable on a worker thread. The task name is appended
     * to the thread name while it runs.
     */
    public static void runOnWorkerThread(final String tag, final Runnable toRun) {
        TimedRunnable wrapped = new TimedRunnable(
                0L,
                0L,
                toRun,
                "CYMEREN_THREADPOOL_TASK_TIME_TO_RUN_",
                tag);

        workerPool.execute(wrapped);
    }

    /**
     * Begin thread task.
     *
     * @param taskName the task name
     * @return the previous thread name
     */
    public static String beginThreadTask(final String taskName) {
        String previousThreadName = Thread.currentThread().getName();
        if (taskName != null) {
            // Appends "(taskName)"; a null name leaves the thread name as it was.
            Thread.currentThread().setName(previousThreadName + "(" + taskName + ")");
            WhisperLog.debug(
                    "ThreadUtils",
                    "Start " + Thread.currentThread().getName(),
                    null);
        }
        return previousThreadName;
    }

    /**
     * Restore the thread name to the specified value.
     */
    public static void restoreThreadName(final String taskName, final String previousName) {
        Thread currentThread = Thread.currentThread();
        if (taskName != null) {
            WhisperLog.debug(
                    "ThreadUtils",
                    "End " + currentThread.getName() + " isInterrupted=" + currentThread
                            .isInterrupted(),
                    null);
        }
        // Always set back, even for a null task name, so a pooled thread does not carry the task's
        // name.
        Thread.currentThread().setName(previousName);
    }

    /**
     * The factory for generating thread instances in the WhisperPlay group with unique names.
     */
    public static final class NamedThreadFactory implements ThreadFactory {

        public static final AtomicInteger threadCounter = new AtomicInteger(0);

        public final AtomicInteger threadIndex = new AtomicInteger(0);
        public final String namePrefix;

        /**
         * Thread factory that creates threads within the {@link ThreadUtils#threadGroup}.
         *
         * @param name the prefix name to use for generated threads.
         */
        public NamedThreadFactory(final String name) {
            // The shared counter gives each factory its own number, e.g. "WP_3_WPWorker_0", so
            // names from two factories with the same name differ.
            namePrefix = "WP_" + NamedThreadFactory.threadCounter.incrementAndGet() + "_" + name
                    + "_";
        }

        public Thread newThread(Runnable r) {
            return new Thread(
                    ThreadUtils.threadGroup,
                    r,
                    namePrefix + threadIndex.getAndIncrement());
        }
    }
}
