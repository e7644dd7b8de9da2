package transports;

import app.discovery.ChannelHandler;
import app.discovery.TransportBinding;
import app.protocol.model.ServiceKey;
import app.cymeren.core.WhisperLog;

/** Stopping an explorer binding: its handler drops what it found, and it is unbound. */
public final class TransportLifecycle {
    public static void stopBinding(TransportBinding binding, ChannelHandler handler, ServiceKey registrar) {
        WhisperLog.debug("TransportLifecycle", "Stopping explorer binding " + binding.serviceType, null);
        // The handler may be null; the binding is cleared either way.
        if (handler != null) {
            // The handler is told before the binding's handler and transport are cleared.
            handler.explorerStopped(binding);
        }
        binding.handler = null;
        binding.transport = null;
    }
}
