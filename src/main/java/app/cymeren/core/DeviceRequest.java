package app.cymeren.core;

import app.protocol.model.BaseRequest;
import app.protocol.model.DeviceInfo;

/**
 * Request carrying a client device and a secret token.
 */
public final class DeviceRequest extends BaseRequest {

    /**
     * Sets the token and device fields inherited from BaseRequest.
     */
    public DeviceRequest(final DeviceInfo newClientDevice, final String newSecretToken) {
        this.secretToken = newSecretToken;
        this.clientDevice = newClientDevice;
    }
}
