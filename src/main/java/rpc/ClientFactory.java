package rpc;

import protocol.ProtoWriter;

/** Makes a service client that talks over the given protocol. */
public interface ClientFactory<T extends ServiceClient> {
    /**
     * Called once per protocol; the client sends and reads only through that protocol.
     */
    T create(ProtoWriter protocol);
}
