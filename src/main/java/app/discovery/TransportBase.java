/*
 * Abstract base for explorers that leaves lifecycle, network and naming to subclasses and gives
 * each a printable form.
 */
package app.discovery;

import app.cymeren.core.NetworkFlags;

/** Base of the explorers the platform lists (AndroidPlatform.getChannels). */
public abstract class TransportBase implements ChannelListener {
    @Override
    public abstract void onNetworkChanged(NetworkFlags flags);

    @Override
    public abstract void start(TransportHandler handler, RegistrarService transport);

    @Override
    public abstract void stop();

    @Override
    public abstract String getServiceType();

    @Override
    public abstract String getServiceName();

    @Override
    public String toString() {
        // Calls both abstract getters, so they must work whenever the explorer is printed.
        return getClass().getSimpleName() + "(" + getServiceType() + "/" + getServiceName() + ")";
    }
}
