package app.cymeren.core;

import app.protocol.model.BaseRequest;

/**
 * Request carrying only a secret token.
 */
public final class TokenRequest extends BaseRequest {
    /**
     * Only the token is set; the other inherited fields keep their defaults.
     */
    public TokenRequest(String newSecretToken) {
        this.secretToken = newSecretToken;
    }
}
