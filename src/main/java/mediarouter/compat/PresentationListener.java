package mediarouter.compat;

/**
 * Route listener that is also told when a route's presentation display changes.
 */
public interface PresentationListener extends RouteChangeListener {

    /**
     * Invoked when the presentation display of a route is changed.
     */
    abstract void onPresentationChanged(Object route);
}
