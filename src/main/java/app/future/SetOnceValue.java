/*
 * Holds a value that can be completed once, using a latch with a count of one to mark whether it
 * is set. The first call to complete stores the value, releases the latch, and schedules any
 * registered callbacks on the UI thread, where they get the stored value and the callback
 * collection is then dropped. Later calls change nothing.
 */
package app.future;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.microsoft.appcenter.utils.HandlerUtils;
import com.microsoft.appcenter.utils.async.AppCenterConsumer;

public final class SetOnceValue<T> {
    public final CountDownLatch ready;
    public T value;
    public Collection<AppCenterConsumer<T>> callbacks;

    public SetOnceValue() {
        this.ready = new CountDownLatch(1);
    }

    public final synchronized void complete(final T in) {
        while (true) {
            boolean alreadySet;
            try {
                // A zero timeout polls the latch without blocking: it returns true once the count
                // has reached zero, which means the value is already set.
                alreadySet = ready.await(0L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
                // check again until it is not interrupted
                continue;
            }

            if (!alreadySet) {
                // The value is written before the countdown, so a thread that waits on the latch
                // sees it set.
                value = in;
                ready.countDown();
                if (callbacks != null) {
                    // Listeners run on the UI thread instead of the calling thread, and the list is
                    // cleared once they have all run.
                    HandlerUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (AppCenterConsumer<T> callback : SetOnceValue.this.callbacks) {
                                callback.accept(SetOnceValue.this.value);
                            }
                            SetOnceValue.this.callbacks = null;
                        }
                    });
                }
            }
            // Reached whether or not this call set the value, so a second completion is silently
            // dropped.
            return;
        }
    }
}
