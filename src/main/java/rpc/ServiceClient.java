package rpc;

/** A client of a remote service, made over a protocol by a {@link ClientFactory}. */
public interface ServiceClient {
}
