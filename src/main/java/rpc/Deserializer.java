package rpc;

import wire.WireProtocol;

/** Reads structs from bytes (TDeserializer): callers build a protocol over a byte transport with protocolFactory. */
public final class Deserializer {
    /**
     * Holds only the factory; each read needs its own protocol over its own bytes.
     */
    public final WireProtocol.Factory protocolFactory;

    public Deserializer(WireProtocol.Factory protocolFactory) {
        this.protocolFactory = protocolFactory;
    }
}
