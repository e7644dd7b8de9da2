/*
 * Shared state for found-device verification: the key queue that DeviceFoundTaskDispatcher drains,
 * the per-key throttle windows and the executor that runs the checks. collectChannelKeys turns a
 * device list into keys, leaving out the local device, devices without routes and the wfd channel.
 * DeviceVerifierHolder.start initialises the executor and starts the dispatcher thread, and
 * nothing is checked before that.
 */
package device.verification;

import app.discovery.ChannelManager;
import app.protocol.model.DeviceInfo;
import app.cymeren.core.ConnectionManager2;
import app.cymeren.core.TaskExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class DeviceFoundVerifier
{
    public static final long SHORT_INTERVAL;
    public static final long MEDIUM_INTERVAL;
    public static final long DEFAULT_TIMEOUT;
    public final LinkedBlockingQueue<DeviceChannelKey> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Windows are added by the dispatcher and removed by failed checks, always while holding this
     * object's monitor.
     */
    public final ConcurrentHashMap<DeviceChannelKey, ThrottleWindow> pendingTasks = new ConcurrentHashMap<>();
    public final TaskExecutor taskExecutor;
    public final long timeout;
    public final ChannelManager channelManager;
    public final DeviceLostVerifier lostVerifier;
    public DeviceFoundTaskDispatcher taskDispatcher;

    /**
     * Returns a set, so a device listed twice yields its keys once. For example, a remote device
     * with routes cloud and wfd gives one key, for cloud. Each list element is cast to DeviceInfo.
     */
    public static HashSet<DeviceChannelKey> collectChannelKeys(ArrayList deviceList)
    {
        HashSet<DeviceChannelKey> keys = new HashSet<>();
        Iterator deviceIterator = deviceList.iterator();
        do
        {
            if (!deviceIterator.hasNext())
            {
                break;
            }
            DeviceInfo di = (DeviceInfo)deviceIterator.next();
            if (!ConnectionManager2.isLocalDevice(di) && di.getRouteCount() != 0)
            {
                Iterator channelIterator = di.routes.keySet().iterator();
                do
                {
                    if (!channelIterator.hasNext())
                    {
                        break;
                    }
                    String channel = (String)channelIterator.next();
                    if (!"wfd".equals(channel))
                    {
                        keys.add(new DeviceChannelKey(di.uuid, channel));
                    }
                } while (true);
            }
        } while (true);
        return keys;
    }

	public DeviceFoundVerifier(ChannelManager channelManager, DeviceLostVerifier lostVerifier)
    {
        taskDispatcher = null;
        // Each key may be checked at most once per 30 s window.
        timeout = DEFAULT_TIMEOUT;
        this.channelManager = channelManager;
        this.lostVerifier = lostVerifier;
        taskExecutor = new TaskExecutor("DeviceFoundVerifier");
    }

    static
    {
        SHORT_INTERVAL = TimeUnit.SECONDS.toMillis(2L);
        MEDIUM_INTERVAL = TimeUnit.SECONDS.toMillis(5L);
        DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis(30L);
    }
}
