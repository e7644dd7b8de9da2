/*
 * Raw Predicate accepting a MediaRoute2Info only when it is not a system route; any other object
 * type throws ClassCastException.
 */
package mediarouter.compat;

import android.media.MediaRoute2Info;

import java.util.function.Predicate;

public final class NonSystemRoutePredicate implements Predicate {

    @Override
    public final boolean test(Object route) {
        return !((MediaRoute2Info) route).isSystemRoute();
    }
}
