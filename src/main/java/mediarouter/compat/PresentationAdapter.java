/*
 * Forwards the framework's presentation-display change for a route to the PresentationListener
 * handed to the base class, passing only the route; the MediaRouter argument is dropped.
 */
package mediarouter.compat;

import android.media.MediaRouter;

public final class PresentationAdapter<T extends PresentationListener> extends ListenerBase<T> {

    public PresentationAdapter(T listener) {
        super(listener);
    }

    @Override
    public final void onRoutePresentationDisplayChanged(
            MediaRouter router, MediaRouter.RouteInfo route) {
        ((PresentationListener) listener).onPresentationChanged(route);
    }
}
