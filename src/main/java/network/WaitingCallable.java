package network;

import com.onesignal.StringUtil;

import state.AppState;

import java.util.concurrent.Callable;

// Sleeps in one-second steps for as long as the check holds, then runs the task.
public final class WaitingCallable implements Callable<Object> {

    /**
     * Runs on the thread that calls call(); an interrupt during a sleep throws before the task
     * ever runs.
     */
    public WaitingCallable(ConnectivityChangeRunnable task) {
        this.task = task;
    }

    @Override
    public final Object call() throws InterruptedException {
        while (StringUtil.isEmpty(AppState.getLocalAddress()))
            Thread.sleep(1000);

        // An exception from the task propagates out of call(); otherwise the result is always
        // null.
        task.run();
        return null;
    }

    public final Runnable task;
}
