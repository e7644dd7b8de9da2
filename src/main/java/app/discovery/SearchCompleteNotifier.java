/*
 * A connection callback that, once connected to a registrar's discovery callback, reports the
 * search on its explorer id complete; a failed connection is only logged with its code.
 */
package app.discovery;

import app.cymeren.core.ConnectionManager;
import app.cymeren.core.WhisperLog;
import app.protocol.model.DiscoveryRegistrar;
import rpc.ConfigurationException;

/** Tells a registrar callback that the search on one explorer is complete. */
public final class SearchCompleteNotifier implements ConnectionManager.ConnectionCallback {
    public final String explorerId;

    public SearchCompleteNotifier(String explorerId) {
        this.explorerId = explorerId;
    }

    @Override
    public final void onSuccess(Object client) throws ConfigurationException {
        ((DiscoveryRegistrar.DiscoveryCallbacks) client).searchComplete(this.explorerId);
    }

    @Override
    public final void onFailure(int errorCode) {
        WhisperLog.error("RegistrarService", "Failed to connect to search complete callback: " + errorCode, null);
    }
}
