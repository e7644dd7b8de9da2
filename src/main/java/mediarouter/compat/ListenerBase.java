/*
 * Adapts the framework MediaRouter.Callback to a RouteChangeListener. Each route callback goes
 * straight to the listener method of the same name, dropping the MediaRouter argument and keeping
 * type, route, group and index unchanged.
 */
package mediarouter.compat;

import android.media.MediaRouter;

/**
 * Forwards framework MediaRouter callbacks to a RouteChangeListener.
 */
public class ListenerBase<T extends RouteChangeListener> extends MediaRouter.Callback {

    /**
     * Set once at construction; every callback dereferences it, so it must not be null.
     */
    public final T listener;

    public ListenerBase(T listener) {
        this.listener = listener;
    }

    /**
     * Selection events keep the framework's route type argument as given.
     */
    @Override
    public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo route) {
        listener.onRouteSelected(type, route);
    }

    @Override
    public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo route) {
        listener.onRouteUnselected(type, route);
    }

    @Override
    public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
        listener.onRouteAdded(route);
    }

    @Override
    public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
        listener.onRouteRemoved(route);
    }

    @Override
    public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
        listener.onRouteChanged(route);
    }

    @Override
    public void onRouteGrouped(MediaRouter router, MediaRouter.RouteInfo route,
            MediaRouter.RouteGroup group, int index) {
        // The group index is passed through as the framework reports it.
        listener.onRouteGrouped(route, group, index);
    }

    @Override
    public void onRouteUngrouped(MediaRouter router, MediaRouter.RouteInfo route,
            MediaRouter.RouteGroup group) {
        listener.onRouteUngrouped(route, group);
    }

    @Override
    public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo route) {
        listener.onRouteVolumeChanged(route);
    }
}
