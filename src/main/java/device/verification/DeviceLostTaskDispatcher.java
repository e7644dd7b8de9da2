/*
 * Background thread that takes due entries from the lost verifier's DelayQueue and runs each as a
 * LostTask. A LostTask looks the device up in the discovery store. If the device is gone or no
 * longer has a route on the entry's channel, every retry for the pair is cancelled. Otherwise it
 * checks the connection: success tells each listener of the channel the device is found, and
 * failure queues a retry with the factor doubled. With the one-minute base, retries come 1, 2 and
 * 4 minutes apart, then stop.
 */
package device.verification;

import com.onesignal.StringUtil;

import app.discovery.ChannelListener;
import app.discovery.ChannelManager;
import app.discovery.DeviceServicesRecord;
import app.discovery.DiscoveryStore;
import app.protocol.model.DeviceInfo;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.TaskExecutor;
import app.cymeren.core.ThreadUtils;
import app.cymeren.core.WhisperLog;

import java.util.HashSet;
import java.util.Iterator;

public final class DeviceLostTaskDispatcher extends Thread
{
    public final DeviceLostVerifier lostVerifier;
    public final ChannelManager channelManager;
    public final TaskExecutor taskExecutor;

    public DeviceLostTaskDispatcher(DeviceLostVerifier lostVerifier, ChannelManager channelManager, TaskExecutor taskExecutor)
    {
        super(ThreadUtils.threadGroup, "DeviceLostTaskDispatcher");
        this.lostVerifier = lostVerifier;
        this.channelManager = channelManager;
        this.taskExecutor = taskExecutor;
    }

    @Override
    public void run()
    {
        do
        {
            // Exits between tasks once interrupted.
            if (Thread.currentThread().isInterrupted())
            {
                break;
            }
            DelayedConfirmation task;
            try
            {
                // Blocks until the earliest entry's delay has elapsed.
                task = lostVerifier.retryQueue.take();
            }
            catch (InterruptedException e)
            {
                WhisperLog.debug("DeviceLostVerifier", "Interrupted while waiting for next task", null);
                // An interrupt during take ends the loop through the null branch below.
                task = null;
            }
            if (task != null)
            {
            	boolean isInitialized;
            	TaskExecutor executorObj = taskExecutor;
            	// An entry taken while the executor is not initialised is dropped, not put back.
            	synchronized(executorObj)
                {
                    isInitialized = executorObj.initialized;
                }
                if(isInitialized)
                {
                	taskExecutor.submit(new LostTask(task));
                }
            }
            else
            {	
                break;
            }
        } while (true);
    }

    public final class LostTask extends TaskExecutor.ExecutorTask
    {

        public final DelayedConfirmation task;

        public LostTask(DelayedConfirmation task)
        {
            this.task = task;
        }

        @Override
        public void runWork()
        {
            String taskUuid = task.uuid;
            String taskChannel = task.channel;
            DiscoveryStore discoveryStore = lostVerifier.channelManager.discoveryStore;
            
            DeviceInfo device;
            // The record is read under the store's lock, and an empty uuid counts as no device.
            synchronized (discoveryStore)
            {
                if (StringUtil.isEmpty(taskUuid))
                {
                    device = null;
                }
                else
                {
                	DeviceServicesRecord record = discoveryStore.getStore(taskUuid);
                	if (null != record)
                    {
                        device = record.getFilteredDeviceInfo();
                    }
                    else
                    {
                        device = null;
                    }
                }
            }
            
            if (device != null)
            {
            	boolean isRoutesValid = false;
                // The device must still list the entry's channel among its routes, or the retry
                // chain ends.
                if (device.getRouteCount() != 0 && device.routes.containsKey(taskChannel))
                {
                    isRoutesValid = true;
                }
                if (isRoutesValid)
                {
                	//Do nothing, device route channel is Valid.
                }
                else
                {
                    device = null;
                }
            }
            
            if (device == null)
            {
                // This also removes any other retries queued for the same pair.
                lostVerifier.cancel(taskUuid, taskChannel);
                return;
            }
            
            // Lost checks allow 30 s, longer than found checks.
            boolean result = ConnectionManager2.verifyConnection(device, taskChannel, 30000);
            WhisperLog.debug("DeviceLostTaskDispatcher", "device=" + ConnectionManager2.describeDeviceBrief(device) + ", channel=" + taskChannel + ", success=" + result, null);
            if (result)
            {
            	for (ChannelListener listener : (HashSet<ChannelListener>) ChannelManager.getListeners(taskChannel))
            	{
            		channelManager.notifyDeviceFound(listener, device);
            	}
            }
            else
            {
            	DeviceLostVerifier tLostVerifier = lostVerifier;
            	// Holding the verifier's lock keeps the duplicate scan and the add atomic with
            	// cancel, which locks the same object.
            	synchronized (tLostVerifier)
            	{
            		// Retry with a doubled delay until the factor exceeds the maximum
            		int nextFactor = task.factor * 2;
            		DelayedConfirmation retryTask = null;
            		// Example: factor 1 fails, so 2 is queued. Factor 2 fails, so 4 is queued.
            		// Factor 4 fails, and 8 exceeds the cap, so the chain ends.
            		if (nextFactor <= 4)
            		{
            			// The new due time is interval times nextFactor measured from now, not
            			// from the previous due time.
            			retryTask = new DelayedConfirmation(task.interval, task.uuid, task.channel, nextFactor);
            		}
            		if (retryTask != null)
            		{
            			boolean found = false;
            			// If an entry for the pair is already waiting, for example one queued by a
            			// failed found check, no second entry is added.
            			for (Iterator<DelayedConfirmation> iter = tLostVerifier.retryQueue.iterator(); iter.hasNext();)
            			{
            				DelayedConfirmation tmpTask = iter.next();
            				if (tmpTask.uuid.equals(retryTask.uuid) && tmpTask.channel.equals(retryTask.channel))
            				{
            					found = true;
            					break;
            				}
            			}
            			if (!found)
            			{
            				tLostVerifier.retryQueue.add(retryTask);
            			}
            		}
            	}
            }
        }
    }
}
