/*
 * Bridges a Kotlin Deferred to a CallbackToFutureAdapter future. Invoked as a one-argument
 * completion handler, it copies the deferred's outcome, whether cancellation, failure or value,
 * into the completer.
 */
package app.util2;

import java.util.concurrent.CancellationException;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Deferred;

public final class FutureCompleter extends Lambda implements Function1 {
    public final CallbackToFutureAdapter.Completer<Object> continuation;
    public final Deferred<Object> future;

    // Cancels, fails or completes the completer's future from the deferred's outcome.
    @Override
    public final Object invoke(Object obj) {
        CallbackToFutureAdapter.Completer<Object> completerState = this.continuation;
        // A null argument is treated as success, and the value is then read with getCompleted,
        // which requires the deferred to have finished already.
        Throwable th = (Throwable) obj;
        if (th != null) {
            // A CancellationException cancels the future instead of failing it, so listeners see
            // cancellation rather than an error.
            if (th instanceof CancellationException) {
                completerState.setCancelled();
            } else {
                completerState.setException(th);
            }
        } else {
            // A null result completes the future with null.
            completerState.set(this.future.getCompleted());
        }
        // Returns Unit whatever the outcome.
        return Unit.INSTANCE;
    }

    public FutureCompleter(CallbackToFutureAdapter.Completer<Object> completerState, Deferred<Object> continuationRef) {
        // An arity of 1 declares that this lambda takes a single argument, the completion cause.
        super(1);
        this.continuation = completerState;
        this.future = continuationRef;
    }
}
