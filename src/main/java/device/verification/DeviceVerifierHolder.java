package device.verification;

import app.discovery.ChannelManager;

/**
 * Utility class to hold instances of {@link DeviceFoundVerifier} and
 * {@link DeviceLostVerifier} created for a {@link ChannelManager}
 */
public final class DeviceVerifierHolder {
	public DeviceFoundVerifier foundVerifier;
	public DeviceLostVerifier lostVerifier;
	public volatile boolean stopped;

	/**
	 * Create the Verifiers
	 */
	public DeviceVerifierHolder(ChannelManager channelManager) {
        // The lost verifier is built first because the found verifier takes it as a constructor
        // argument.
        lostVerifier = new DeviceLostVerifier(channelManager);
        foundVerifier = new DeviceFoundVerifier(channelManager, lostVerifier);
		stopped = false;
	}
}
