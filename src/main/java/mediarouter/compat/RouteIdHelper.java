/*
 * Static helper returning the id the platform reports for a MediaRoute2Info.
 */
package mediarouter.compat;

import android.media.MediaRoute2Info;

public final class RouteIdHelper {

    public static String getRouteId(MediaRoute2Info routeInfo) {
        return routeInfo.getId();
    }
}
