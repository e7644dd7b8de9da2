package app.transport;

import app.cymeren.BaseTransport;
import app.protocol.model.DeviceInfo;
import transport.ProtoWriteException;
import transport.Transport;

/**
 * A connection to a bridge service that stands for another device: the bytes go to the local
 * bridge, and the transport remembers which device it serves.
 */
public final class DeviceTransport extends BaseTransport {
    /**
     * This is the device this connection stands for. The bytes themselves go only to delegate.
     */
    public final DeviceInfo device;
    public final boolean isServer;

    public DeviceTransport(Transport delegate, DeviceInfo device, boolean isServer) {
        super(delegate);
        this.device = device;
        this.isServer = isServer;
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    /**
     * Opening and closing act on delegate, so closing this transport closes the bridge connection
     * too.
     */
    @Override
    public void openTransport() throws ProtoWriteException {
        delegate.openTransport();
    }

    @Override
    public void close() {
        delegate.close();
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws ProtoWriteException {
        return delegate.read(buffer, off, len);
    }

    @Override
    public void write(byte[] buffer, int off, int len) throws ProtoWriteException {
        delegate.write(buffer, off, len);
    }

    @Override
    public void flush() throws ProtoWriteException {
        delegate.flush();
    }

    @Override
    public String getPeerName() {
        return delegate.getPeerName();
    }
}
