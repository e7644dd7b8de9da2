package rpc;

import java.io.ByteArrayOutputStream;

import protocol.ProtoWriter;
import transport.StreamTransport;
import wire.WireProtocol;

/** Writes structs into a byte buffer through a protocol (TSerializer): reset buffer, write, take the bytes. */
public final class Serializer {
    /**
     * The protocol writes into this buffer. Reset it before each struct, or the bytes of earlier
     * structs stay in front.
     */
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public final ProtoWriter protocol;

    public Serializer(WireProtocol.Factory protocolFactory) {
        // The protocol is built once and bound to this buffer for the serializer's life.
        this.protocol = protocolFactory.getProtocol(new StreamTransport(buffer));
    }
}
