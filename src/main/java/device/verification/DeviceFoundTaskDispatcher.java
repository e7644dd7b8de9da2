/*
 * Background thread that takes device and channel keys from the found verifier's queue and submits
 * a throttled connection check for each one. A key is checked only when it has no throttle window
 * or its window has expired, and the window map is guarded by locking the found verifier. When a
 * check fails, the key's window is removed so the next report is checked at once. Any queued lost
 * retries for the pair are replaced by one fresh retry, except on cloud, and every listener of the
 * channel is told the device is lost.
 */
package device.verification;


import app.discovery.ChannelListener;
import app.discovery.ChannelManager;
import app.protocol.model.DeviceInfo;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.TaskExecutor;
import app.cymeren.core.ThreadUtils;
import app.cymeren.core.WhisperLog;

import java.util.HashSet;

public final class DeviceFoundTaskDispatcher extends Thread
{
    public final DeviceFoundVerifier foundVerifier;
    public final DeviceLostVerifier lostVerifier;
    public final TaskExecutor taskExecutor;
    public final ChannelManager channelManager;

    public DeviceFoundTaskDispatcher(DeviceFoundVerifier foundVerifier, DeviceLostVerifier lostVerifier, TaskExecutor taskExecutor, ChannelManager channelManager)
    {
        super(ThreadUtils.threadGroup, "DeviceFoundTaskDispatcher");
        this.foundVerifier = foundVerifier;
        this.lostVerifier = lostVerifier;
        this.taskExecutor = taskExecutor;
        this.channelManager = channelManager;
    }

    @Override
    public void run()
    {
        // The flag is tested between tasks. An interrupt during take clears the flag, so that case
        // ends the loop through the null key instead.
        while (!Thread.currentThread().isInterrupted())
        {
            DeviceChannelKey key = null;
            try
            {
                // Blocks until a key is queued.
                key = foundVerifier.taskQueue.take();
            }
            catch (InterruptedException e)
            {
                WhisperLog.debug("DeviceFoundVerifier", "Interrupted while waiting for next task", null);
                key = null;
            }
            if (key == null)
            {
                break;
            }
            final String uuid = key.uuid;
            
            DeviceInfo device;
            try
            {
                // A failed lookup counts the same as an unknown device, and the key is dropped
                // without a check.
                device = channelManager.discoveryStore.getDevice(uuid, true);
            }
            catch (RuntimeException ce)
            {
                device = null;
                WhisperLog.debug("DeviceFoundTaskDispatcher", "Can't get device with uuid, uuid=" + uuid, null);
            }
            if (device != null)
            {
            	// A key seen for the first time is always verified
            	boolean isTaskExpired = true;
                DeviceFoundVerifier tVerifier = foundVerifier;
                // Locking makes the read and replace of the window atomic with VerifyTask's
                // removal on failure.
                synchronized (tVerifier)
                {
                    // An expired window is renewed here, so the pair is verified at most once
                    // per window.
                    ThrottleWindow window = tVerifier.pendingTasks.get(key);
                    if (window == null)
                    {
                    	tVerifier.pendingTasks.put(key, new ThrottleWindow(tVerifier.timeout));
                    } 
                    else
                    {
                    	// With the 30000 ms timeout, a pair checked at t=0 and reported again at
                    	// t=10000 is skipped. Reported again at t=31000, it gets a new window and
                    	// is checked.
                    	isTaskExpired = window.isWindowExpired();
                    	if (isTaskExpired)
                    	{
                    		tVerifier.pendingTasks.put(key, new ThrottleWindow(tVerifier.timeout));
                    	}
                    }
                }
                if (isTaskExpired)
                {
                	boolean isInitialized;
                	TaskExecutor executorObj = taskExecutor;
                	// If the executor has not been initialised, the key is dropped even though its
                	// window was already recorded.
                	synchronized (executorObj)
                    {
                        isInitialized = executorObj.initialized;
                    }
	                if (isInitialized)
	                {
	                	taskExecutor.submit(new VerifyTask(device, key.channel));
	                }
                }
            }
        }
    }

    /**
     * Runs one connection check for a device on a channel and handles a failed result.
     */
    public final class VerifyTask extends TaskExecutor.ExecutorTask
    {
        public final DeviceInfo device;
        public final String channel;

		public VerifyTask(DeviceInfo device, String channel)
        {
			this.device = device;
            this.channel = channel;
        }

        @Override
        public void runWork()
        {
        	// Cloud checks get 20 s, and every other channel gets 15 s.
        	int timeOut = 15000;
            if ("cloud".equals(channel))
            {
            	timeOut = 20000;
            }
            boolean result = ConnectionManager2.verifyConnection(device, channel, timeOut);
            WhisperLog.debug("DeviceFoundTaskDispatcher", "device=" + ConnectionManager2.describeDevice(device) + ", channel=" + channel + ", success=" + result, null);
            String deviceUuid = device.uuid;
            if (!result)
            {
            	// Removing the window lets the next report of this pair be checked without waiting
            	// out the throttle.
            	DeviceFoundVerifier tVerifier = DeviceFoundTaskDispatcher.this.foundVerifier;
            	synchronized (tVerifier)
            	{
            		tVerifier.pendingTasks.remove(new DeviceChannelKey(deviceUuid, channel));
            	}

            	DeviceLostVerifier tLostVerifier = DeviceFoundTaskDispatcher.this.lostVerifier;
            	synchronized (tLostVerifier)
            	{
            		// Cancelling first leaves exactly one retry for the pair, at factor 1, due
            		// retryDelay later (one minute by default).
            		tLostVerifier.cancel(deviceUuid, channel);
            		if (!"cloud".equals(channel))
            		{
            			tLostVerifier.retryQueue.add(new DelayedConfirmation(tLostVerifier.retryDelay, deviceUuid, channel, 1));
            		}
            	}
            	
                ChannelManager tChannelMgr = channelManager;
                // Listeners are notified after the lost-verifier lock is released.
                for (ChannelListener listener : (HashSet<ChannelListener>) ChannelManager.getListeners(channel))
                {
                	tChannelMgr.notifyDeviceLost(listener, device);
                }
            }
        }
    }
}
