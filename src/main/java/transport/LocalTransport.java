package transport;

/**
 * Marks a transport that stays inside this process (memory pipes, object cache): callers use it as
 * it is, without the connection handshake layer.
 */
public interface LocalTransport {
}
