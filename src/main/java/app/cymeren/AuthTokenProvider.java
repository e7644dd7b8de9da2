package app.cymeren;

import app.protocol.model.Description;
import app.protocol.model.DeviceInfo;
import platform.PlatformService;
import transport.ProtoWriteException;
import transport.Transport;

/**
 * A platform service that authenticates connections with tokens. Consulted only when the
 * platform has one; this app registers none.
 */
public interface AuthTokenProvider extends PlatformService {
    Object getToken() throws ProtoWriteException;

    /** Extra request header lines (each ending in CRLF) carrying the token. */
    String getHeaders();

    void refreshToken();

    void clearCache();

    void clearTokens();

    /**
     * A client transport that authenticates with the token, wrapping the transport resolved on the
     * route channel, as a CymeRenTransport to the destination's service with these values.
     */
    CymeRenTransport newTransport(Transport delegate, String associatedChannel, Description service, DeviceInfo source,
            DeviceInfo destination, String channel, String protocol, String servicesHash, int version, String sourceRoute);

    /** A transport to a local service that authenticates with the token. */
    Transport getTransport();
}
