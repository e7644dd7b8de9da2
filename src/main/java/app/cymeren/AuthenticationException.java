package app.cymeren;

import rpc.ConfigurationException;

/** The caller could not be authenticated (no valid token). */
public class AuthenticationException extends ConfigurationException {
    public AuthenticationException() {
        // Fixed message. As a ConfigurationException, it is also caught by handlers of that type.
        super("Authentication failed");
    }
}
