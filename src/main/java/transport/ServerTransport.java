package transport;

/**
 * The listening side of a channel: listen() once, then accept() hands over one connected
 * transport per client until close(). interrupt() wakes a blocked accept() (it closes by default).
 */
public abstract class ServerTransport {

    public abstract void listen() throws ProtoWriteException;

    /** Blocks until a client connects; the transport returned is open. */
    public abstract Transport accept() throws ProtoWriteException;

    public abstract void close();

    /**
     * A subclass whose blocked accept() isn't woken by close() must override this.
     */
    public void interrupt() {
        close();
    }
}
