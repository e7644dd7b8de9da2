/*
 * Runs submitted runnables on a fixed-size thread pool with an unbounded queue. Each one is
 * wrapped in an ExecutorTask that renames its thread and reports start and completion to a shared
 * tracker. The tracker keeps a count and a list of running tasks, both guarded by lock, and submit
 * uses that count to refuse work when rejectWhenFull is set. Calls go init, then submit or
 * execute, then shutdown, which clears initialized so init can run again.
 */
package app.cymeren.core;



import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The internal Task Executor.
 */
public final class TaskExecutor implements Executor {
    /**
     * The Interface TaskListener.
     */
    public interface TaskListener {

    }

    /**
     * The Class TaskTracker.
     */
    public final class TaskTracker implements TaskListener {

        private final TaskExecutor owner = TaskExecutor.this;

        /**
         * On task completed.
         */
        public void onTaskCompleted(final ExecutorTask task) {
            // A null pendingTasks means a shutdown that timed out dropped the list; the count is
            // then left alone and only a debug line is written.
            synchronized (lock) {
                if (pendingTasks == null) {
                    WhisperLog.debug(tag,
                            "Executor shutdown already. Not removing task : " + task.taskId
                                    + ". #Threads in use :" + activeCount + ". #Total threads :" + maxThreads,
                            null);
                } else {
                    // Undoes the increment from onTaskStarted, so activeCount covers only tasks
                    // whose run has begun and not yet ended.
                    activeCount.decrementAndGet();
                    pendingTasks.remove(task);
                }
            }
        }

        /**
         * On task started.
         */
        public void onTaskStarted(final ExecutorTask task) {
            synchronized (lock) {
                if (pendingTasks == null) {
                    WhisperLog.debug(tag,
                            "Executor shutdown already. Could not execute task: " + task.taskId
                                    + ". #Threads in use :" + activeCount + ". #Total threads :" + maxThreads,
                            null);
                } else {
                    // Counting starts when a task begins running, not when it is queued, so tasks
                    // waiting in the pool queue never count toward the rejectWhenFull limit.
                    activeCount.incrementAndGet();
                    pendingTasks.add(task);
                }
            }
        }
    }

    /**
     * The Class ExecutorTask.
     */
    public static class ExecutorTask implements Runnable {

        public int taskId;
        public String threadName;
        public String threadTag;
        public TaskListener listener;
        public Runnable work;

        public ExecutorTask() {
        }

        public ExecutorTask(Runnable work) {
            this.work = work;
        }

        public ExecutorTask(final int taskId) {
            this.threadName = "TUdpReader-Receive";
        }

        public ExecutorTask(final String threadName, final Runnable work) {
            this.work = work;
            this.threadName = threadName;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Runnable#run()
         */
        public final void run() {
            // Example: taskId 7 and threadName "io" give "#7_io", so a pool thread named
            // WP_2_TaskExecutor.Net_0 runs as WP_2_TaskExecutor.Net_0(#7_io).
            final String previousName =
                    ThreadUtils.beginThreadTask("#" + taskId + threadSuffix());
            try {
                if (listener != null) {
                    ((TaskTracker) listener).onTaskStarted(this);
                }
                runWork();
            } catch (Exception e) {
                // Exceptions from the work are logged and swallowed, so none escapes to the pool
                // and the completion callback still runs; Errors are not caught.
                WhisperLog
                        .error(threadTag, "Exception when executing task with ID :" + taskId,
                                e);
                if (listener != null) {
                    WhisperLog.error(((TaskTracker) listener).owner.tag,
                            "Error executing task :" + taskId + ". Error Code :0", null);
                }
            } finally {
                // Completion is reported in finally so activeCount drops even when the work
                // throws; a failing callback is only logged and the thread name is still restored.
                try {
                    if (listener != null) {
                        ((TaskTracker) listener).onTaskCompleted(this);
                    }
                } catch (Exception e) {
                    WhisperLog.error(threadTag,
                            "Exception when completing task with ID :" + taskId, e);
                }
                // restore the original thread name.
                ThreadUtils.restoreThreadName(threadSuffix(), previousName);
            }
        }

        public void runWork() {
            if (work != null) {
                work.run();
            }
        }


        public void cancel() {

        }

        /**
         * Gives an empty string without a name, otherwise the name after an underscore; the same
         * value labels the thread and later restores it.
         */
        public final String threadSuffix() {
            return threadName == null ? "" : "_" + threadName;
        }
    }

    public String tag = "TaskExecutor.";
    public int maxThreads;
    public ThreadPoolExecutor executor;
    public int nextTaskId = 1;
    public boolean rejectWhenFull;
    /**
     * Tasks now running; guarded by lock together with activeCount, and set to null by a shutdown
     * that does not finish in time.
     */
    public ArrayList pendingTasks;
    public AtomicInteger activeCount;
    public TaskTracker tracker;
    public final Object lock = new Object();
    public boolean initialized = false;


    /**
     * Instantiates a new task executor.
     *
     */
    public TaskExecutor(final String newTag) {
        this.executor = null;
        // The field initializer has already run, so a newTag of "Net" gives the tag
        // "TaskExecutor.Net", which also prefixes pool thread names.
        this.tag = tag + newTag;
    }

    /**
     * Initialize the Thread Executor.
     */
    @Deprecated
    public synchronized void init( final int maxThreads,  final boolean rejectWhenFull) {
        // A second init is ignored, even with a different size or reject policy, until shutdown
        // resets initialized.
        if (initialized) {
            WhisperLog.debug(tag, "Task Executor already initialized. Skipping initialization",
                    null);
            return;
        }

        // Core and maximum size are equal and the queue is unbounded, so at most maxThreads tasks
        // run at once and the rest wait; idle threads end after 60 seconds.
        ThreadPoolExecutor exec = new ThreadPoolExecutor(maxThreads, maxThreads, 60,
                TimeUnit.SECONDS, new LinkedBlockingQueue(),
                new ThreadUtils.NamedThreadFactory(tag));
        // also allow core threads to timeout.
        exec.allowCoreThreadTimeOut(true);
        executor = exec;
        this.maxThreads = maxThreads;
        synchronized (lock) {
            pendingTasks = new ArrayList();
            activeCount = new AtomicInteger(0);
        }
        tracker = new TaskTracker();
        initialized = true;
        this.rejectWhenFull = rejectWhenFull;
    }

    public synchronized void shutdown(final long shutdownWaitMillis, final long forceTerminateMillis) {
        if (executor == null || executor.isShutdown()) {
            WhisperLog.info(tag, "Executor Service was already shutdown", null);
            return;
        }

        this.executor.shutdown();
        if (shutdownWaitMillis > 0) {
            try {
                executor.awaitTermination(shutdownWaitMillis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                WhisperLog.warn(tag, "Interrupted waiting for Server termination", e);
                Thread.currentThread().interrupt();
            }
        }
        if (!executor.isTerminated()) {
            synchronized (lock) {
                if (pendingTasks != null && !pendingTasks.isEmpty()) {
                    for (ExecutorTask task : (ArrayList<ExecutorTask>) pendingTasks) {
                        task.cancel();
                    }
                }
                // Dropping the list makes start and completion callbacks from tasks still running
                // only log instead of counting.
                pendingTasks = null;
            }
            // The second wait uses the rest of the total budget: 1000 and 3000 give a further 2000
            // ms; a total no larger than the first wait skips it.
            long timeToWait = forceTerminateMillis - shutdownWaitMillis;
            if (timeToWait > 0 && !Thread.currentThread().isInterrupted()) {

                try {
                    executor.awaitTermination(timeToWait, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    WhisperLog.warn(tag, "Interrupted waiting for Server termination", e);
                    Thread.currentThread().interrupt();
                }
            }
        }
        // With executor and initialized cleared, submit throws until init builds a new pool.
        executor = null;
        initialized = false;
    }

    /**
     * Submit a task to the Thread Executor.
     */
    public synchronized void submit( ExecutorTask task) {
        // step 1 : check status
        if (!initialized) {
            throw new IllegalStateException("Task Executor not initialized");
        }

        // step 2 : check fail condition
        synchronized (lock) {
            // Example: maxThreads 2 with two tasks running gives activeCount 2, so a third submit
            // throws; with rejectWhenFull false it would be queued.
            if (rejectWhenFull && activeCount.get() >= maxThreads) {
                throw new RejectedExecutionException(
                        "No free threads for execution. #Threads in use :"
                                + activeCount.get() + ". #Total threads :" + maxThreads);
            }
        }

        // step 3 : setup task and execute it
        task.taskId = nextTaskId++;
        // This link is what lets run update activeCount and pendingTasks; run casts listener to
        // TaskTracker.
        task.listener = this.tracker;
        task.threadTag = tag;
        WhisperLog
                .debug(tag,
                        "Setting up task# " + task.taskId + " to execute. #Threads in use :"
                                + activeCount.get() + ". #Total threads :" + maxThreads,
                        null);
        this.executor.execute(task);
    }


    /*
     * (non-Javadoc)
     *
     * @see java.util.concurrent.Executor#execute(java.lang.Runnable)
     */
    @Override
    public synchronized void execute(Runnable runnable) {
        // Wraps the runnable with no thread name, so the thread suffix is just the task number.
        submit(new ExecutorTask(runnable));
    }

    /**
     * Submit the given runnable with specific thread name to the executor.
     */
    public synchronized void executeNamed(final String threadName, final Runnable command) {
        submit(new ExecutorTask(threadName, command));
    }
}
