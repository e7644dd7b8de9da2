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

	/**
	 * Starts both verifiers: their executors and the dispatcher threads that feed them.
	 */
	public synchronized void start() {
		stopped = false;
		lostVerifier.taskExecutor.init(3, true);
		foundVerifier.taskExecutor.init(3, true);
		if (lostVerifier.dispatcher == null || !lostVerifier.dispatcher.isAlive()) {
			lostVerifier.dispatcher = new DeviceLostTaskDispatcher(lostVerifier, lostVerifier.channelManager, lostVerifier.taskExecutor);
			lostVerifier.dispatcher.start();
		}
		if (foundVerifier.taskDispatcher == null || !foundVerifier.taskDispatcher.isAlive()) {
			foundVerifier.taskDispatcher = new DeviceFoundTaskDispatcher(foundVerifier, lostVerifier, foundVerifier.taskExecutor, foundVerifier.channelManager);
			foundVerifier.taskDispatcher.start();
		}
	}
}
