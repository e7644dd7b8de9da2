package app.cymeren;

import platform.PlatformService;
import transport.ProtoWriteException;
import transport.Transport;

/**
 * A platform service that authenticates connections with tokens. Consulted only when the
 * platform has one; this app registers none.
 */
public interface AuthTokenProvider extends PlatformService {
    /**
     * Declared to throw ProtoWriteException, so a failure to produce a token reaches callers as a
     * transport error.
     */
    Object getToken() throws ProtoWriteException;

    /** Extra request header lines (each ending in CRLF) carrying the token. */
    String getHeaders();

    void refreshToken();

    void clearCache();

    void clearTokens();

    /** A client transport that authenticates with the token. */
    CymeRenTransport newTransport();

    /** A transport to a local service that authenticates with the token. */
    Transport getTransport();
}
