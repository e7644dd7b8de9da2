package app.transport;

import java.util.EnumMap;

/** What an external channel offers, for choosing an associated channel: bandwidth and two flags. */
public final class ChannelAttributes {
    public enum Attribute {
        BANDWIDTH, LOW_LATENCY, RELIABLE
    }

    /**
     * Values are untyped, so each reader must cast to the type stored for that attribute.
     */
    public final EnumMap<Attribute, Object> values = new EnumMap<>(Attribute.class);
}
