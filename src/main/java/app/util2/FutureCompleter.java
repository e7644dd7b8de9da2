package app.util2;

import java.util.concurrent.CancellationException;

import h9.h_2;
import q9.l_2;
import r.a_2;
import r.b_2;
import r.d;
import r9.i_2;
import z9.e0_2;

public final class FutureCompleter extends i_2 implements l_2 {
    public final b_2<Object> continuation;
    public final e0_2<Object> future;

    // Cancels, fails or completes the completer's future from the deferred's outcome.
    @Override
    public final Object b(Object obj) {
        b_2<Object> completerState = this.continuation;
        // Null means normal completion, otherwise it is the failure cause; a non-Throwable throws
        // ClassCastException.
        Throwable th = (Throwable) obj;
        boolean z = false;
        if (th != null) {
            if (th instanceof CancellationException) {
                completerState.d = true;
                d<Object> futureNode = completerState.b;
                // A false from cancel leaves z false, so fields a, b and c keep their values.
                if (futureNode != null && futureNode.c.cancel(true)) {
                    z = true;
                }
                if (z) {
                    completerState.a = null;
                    completerState.b = null;
                    completerState.c = null;
                }
            } else {
                completerState.d = true;
                d<Object> futureNode2 = completerState.b;
                if (futureNode2 != null) {
                    a_2 futureCore = futureNode2.c;
                    futureCore.getClass();
                    z = a_2.i.b(futureCore, null, new a_2.c_2(th));
                    if (z) {
                        a_2.b(futureCore);
                    }
                }
                // State is released only when this call actually set the failure.
                if (z) {
                    completerState.a = null;
                    completerState.b = null;
                    completerState.c = null;
                }
            }
        } else {
            Object takeResult = this.future.c();
            completerState.d = true;
            d<Object> futureNode3 = completerState.b;
            if (futureNode3 != null) {
                a_2 futureCore = futureNode3.c;
                futureCore.getClass();
                // A null result is stored as a_2.j, so the stored value itself is never null.
                z = a_2.i.b(futureCore, null, takeResult == null ? a_2.j : takeResult);
                if (z) {
                    a_2.b(futureCore);
                }
            }
            // Fields are cleared only when this call completed the future; otherwise they stay.
            if (z) {
                completerState.a = null;
                completerState.b = null;
                completerState.c = null;
            }
        }
        // Returns h_2.a whatever the outcome.
        return h_2.a;
    }

    public FutureCompleter(b_2<Object> completerState, e0_2<Object> continuationRef) {
        super(1);
        this.continuation = completerState;
        this.future = continuationRef;
    }
}
