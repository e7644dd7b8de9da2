package app.future;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.tasks.TaskRunner;

public final class SetOnceValue<T> {
    public final CountDownLatch ready;
    public T value;
    public Collection<ValueListener<T>> callbacks;

    public SetOnceValue() {
        this.ready = new CountDownLatch(1);
    }

    /**
     * Only the first call stores a value; later calls return without changing it.
     */
    public final synchronized void complete(final T in) {
        while (true) {
            boolean alreadySet;
            try {
                // A zero wait reports whether the latch has already been released, meaning a value
                // is set.
                alreadySet = ready.await(0L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
                // check again until it is not interrupted
                continue;
            }

            if (!alreadySet) {
                value = in;
                ready.countDown();
                if (callbacks != null) {
                    // Listeners run on TaskRunner instead of the calling thread, and the list is
                    // cleared once they have all run.
                    TaskRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (ValueListener<T> callback : SetOnceValue.this.callbacks) {
                                callback.onValueSet();
                            }
                            SetOnceValue.this.callbacks = null;
                        }
                    });
                }
            }
            return;
        }
    }
}
