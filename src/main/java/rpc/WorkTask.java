package rpc;

import java.io.IOException;

import protocol.ProtoWriter;

/** Server side of a service: reads one call from in and writes its reply to out. */
public interface WorkTask {
    /**
     * Besides protocol errors, an IOException from the service's work can pass through.
     */
    boolean process(ProtoWriter in, ProtoWriter out) throws ConfigurationException, IOException;
}
