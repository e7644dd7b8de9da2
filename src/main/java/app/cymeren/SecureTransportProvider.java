package app.cymeren;

import platform.PlatformService;

/** A platform service that provides the mutual-TLS server transport for direct connections. */
public interface SecureTransportProvider extends PlatformService {
    /**
     * The mutual-TLS server side, wrapped in the handshake layer.
     */
    ExternalServerTransport getServerTransport();
}
