/*
 * Immutable options copied from a Builder: primary and secondary come from it, while extras is
 * always Bundle.EMPTY.
 */
package mediarouter.compat;

import android.os.Bundle;

public final class RouteOptions {

    public final Bundle extras;
    public final boolean primary;
    public final boolean secondary;

    public RouteOptions(RouteOptions.Builder builder) {
        this.primary = builder.primary;
        this.secondary = builder.secondary;
        this.extras = Bundle.EMPTY;
    }


    /**
     * Plain mutable holder; both flags default to false until set.
     */
    public static final class Builder {

        public boolean secondary;
        public boolean primary;
    }
}
