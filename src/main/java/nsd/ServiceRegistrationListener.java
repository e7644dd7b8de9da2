/*
 * NSD registration callback that withdraws its own registration through NsdServiceRegistry when
 * registration fails or when the service comes up under a different name than requested. The
 * unregistration callbacks take no action.
 */
package nsd;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

public final class ServiceRegistrationListener implements NsdManager.RegistrationListener {
    /**
     * Name the service was requested under, compared against the name the system reports.
     */
    public final String registeredName;
    /**
     * Key of this listener's entry in NsdServiceRegistry.
     */
    public final String registrationKey;

    @Override // android.net.nsd.NsdManager.RegistrationListener
    public final void onServiceUnregistered(NsdServiceInfo serviceInfo) {
    }

    @Override // android.net.nsd.NsdManager.RegistrationListener
    public final void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
    }

    public ServiceRegistrationListener(String str, String str2) {
        this.registeredName = str;
        this.registrationKey = str2;
    }

    @Override // android.net.nsd.NsdManager.RegistrationListener
    public final void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        NsdServiceRegistry.unregister(this.registrationKey);
    }

    @Override // android.net.nsd.NsdManager.RegistrationListener
    public final void onServiceRegistered(NsdServiceInfo serviceInfo) {
        // NSD can rename a service to avoid a conflict; a request for "Cast" that comes back as
        // "Cast (2)" is unregistered rather than kept.
        if (this.registeredName.equals(serviceInfo.getServiceName())) {
            return;
        }
        NsdServiceRegistry.unregister(this.registrationKey);
    }
}
