package mediarouter.compat;

/**
 * Framework MediaRouter route events, with the router left out and routes typed as Object.
 */
public interface RouteChangeListener {
    /**
     * The type is passed on as MediaRouter reported it. When called through ListenerBase, routes
     * are MediaRouter.RouteInfo and groups are MediaRouter.RouteGroup.
     */
    void onRouteSelected(int type, Object route);

    void onRouteUnselected(int type, Object route);

    void onRouteAdded(Object route);

    void onRouteRemoved(Object route);

    void onRouteChanged(Object route);

    void onRouteGrouped(Object route, Object group, int index);

    void onRouteUngrouped(Object route, Object group);

    void onRouteVolumeChanged(Object route);
}
