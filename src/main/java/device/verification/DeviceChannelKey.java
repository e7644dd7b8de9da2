/*
 * Value key for one device uuid on one channel, used for queued found-checks and their throttle
 * windows. Both parts must be non-empty. Equality and hash use both parts, so the same uuid on two
 * channels gives two separate keys.
 */
package device.verification;

import com.onesignal.StringUtil;

public final class DeviceChannelKey
{
    public DeviceChannelKey(String uuid, String channel)
    {
        if (StringUtil.isEmpty(uuid))
        {
            throw new IllegalArgumentException("Input uuid is null");
        }
        if (StringUtil.isEmpty(channel))
        {
            throw new IllegalArgumentException("Input channel is null");
        }
        this.uuid = uuid;
        this.channel = channel;
    }

    @Override
    public boolean equals(Object other)
    {
        boolean equals = false;
        if (other instanceof DeviceChannelKey)
        {
            DeviceChannelKey dk = (DeviceChannelKey)other;
            if (uuid.equals(dk.uuid) && channel.equals(dk.channel))
            {
                equals = true;
            }
        }
        return equals;
    }

    @Override
    public int hashCode()
    {
        return uuid.hashCode() * 97 + channel.hashCode();
    }

    /**
     * The fields are public and not final, and changing one while the key sits in a map or set
     * breaks later lookups.
     */
    public String uuid;
    public String channel;
}
