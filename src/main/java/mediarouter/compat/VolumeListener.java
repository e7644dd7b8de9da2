/*
 * Receives volume requests as an integer plus the route they target, typed as Object.
 */
package mediarouter.compat;

public interface VolumeListener {

    abstract void onVolumeUpdate(int volume, Object controlRoute);

    abstract void onVolumeSet(int request, Object controlRoute);
}
