/*
 * Holds the due-timed queue of lost-device retries, the executor that runs them and the base retry
 * delay, and DeviceLostTaskDispatcher drains the queue. cancel is synchronized on this object and
 * drops every queued entry for a uuid and channel pair. Callers that scan or add entries lock the
 * same object, so those steps never interleave with a cancel.
 */
package device.verification;

import app.discovery.ChannelManager;
import app.cymeren.core.TaskExecutor;

import java.util.Iterator;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;

public final class DeviceLostVerifier
{
    public static final long SHORT_DELAY;
    public static final long MEDIUM_DELAY;
    public static final long LONG_DELAY;
    public final DelayQueue<DelayedConfirmation> retryQueue;
    public final TaskExecutor taskExecutor;
    public final long retryDelay;
    public final ChannelManager channelManager;
    public DeviceLostTaskDispatcher dispatcher;

    public DeviceLostVerifier(ChannelManager channelMgr)
    {	
    	super();
        dispatcher = null;
        // Base interval of one minute, multiplied by each entry's factor.
        retryDelay = LONG_DELAY;
        channelManager = channelMgr;
        retryQueue = new DelayQueue<>();
        taskExecutor = new TaskExecutor("DeviceLostVerifier");
    }

    public synchronized void cancel(String uuid, String channel)
    {
        // The DelayQueue iterator also returns entries not yet due, so cancel removes retries that
        // are still waiting.
        Iterator iter = retryQueue.iterator();
        while (iter.hasNext())
        {
        	DelayedConfirmation tmpTask = (DelayedConfirmation)iter.next();
        	boolean retry = false;
        	if (tmpTask.uuid.equals(uuid) && tmpTask.channel.equals(channel))
            {
        		retry = true;
            }
        	if (retry)
        	{
        		iter.remove();
        	}
        }
    }

    static
    {
        SHORT_DELAY = TimeUnit.SECONDS.toMillis(2L);
        MEDIUM_DELAY = TimeUnit.SECONDS.toMillis(5L);
        LONG_DELAY = TimeUnit.MINUTES.toMillis(1L);
    }
}
