package server;

import protocol.ProtoWriter;
import transport.Transport;
import wire.WireProtocol;

/** A server's common part: how it builds a protocol over an accepted connection, and whether it runs. */
public abstract class ServerBase {
    public final ProtocolFactory protocolFactory;
    /**
     * Volatile, so a change made on one thread is seen by the others without a lock.
     */
    public volatile boolean running;

    protected ServerBase(BuilderBase<?> builder) {
        // Copied at construction; later changes to the builder don't reach this server.
        this.protocolFactory = builder.protocolFactory;
    }

    public interface ProtocolFactory {
        ProtoWriter create(Transport transport);
    }

    public abstract static class BuilderBase<T extends BuilderBase<T>> {
        /** The binary protocol unless set. */
        public ProtocolFactory protocolFactory = WireProtocol::new;
    }
}
