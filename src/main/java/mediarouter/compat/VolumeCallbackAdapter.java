/*
 * Bridges MediaRouter.VolumeCallback to a VolumeListener, swapping argument order so the integer
 * comes first and the route second.
 */
package mediarouter.compat;

import android.media.MediaRouter;

public final class VolumeCallbackAdapter<T extends VolumeListener>
        extends MediaRouter.VolumeCallback {

    public final T listener;

    public VolumeCallbackAdapter(T callback) {
        listener = callback;
    }

    @Override
    public final void onVolumeSetRequest(MediaRouter.RouteInfo route, int volume) {
        listener.onVolumeSet(volume, route);
    }

    @Override
    public final void onVolumeUpdateRequest(MediaRouter.RouteInfo route, int direction) {
        // The framework's direction value arrives in the listener parameter named volume.
        listener.onVolumeUpdate(direction, route);
    }
}
