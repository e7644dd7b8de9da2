/*
 * Adapts an InputStream/OutputStream pair to Transport. Either side may be null, which allows
 * one-way use such as encoding into a byte array. Read, write and flush throw NOT_OPEN when their
 * side is missing, and report IOExceptions as UNKNOWN. openTransport does nothing, and close
 * closes and drops both streams, after which every call fails with NOT_OPEN. SocketTransport
 * inherits write and flush and fills the two fields itself.
 */
package transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Transport over a pair of streams. Over byte-array streams it is the in-memory byte transport
 * used to encode and decode messages.
 */
public class StreamTransport extends Transport {

    /**
     * Protected so that subclasses can assign the streams after the super constructor has run.
     */
    protected InputStream inputStream;
    protected OutputStream outputStream;

    public StreamTransport(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public StreamTransport(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public StreamTransport(InputStream inputStream, OutputStream outputStream) {
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    @Override
    public boolean isOpen() {
        // Counts as open while either side remains, so an input-only transport reports open.
        return inputStream != null || outputStream != null;
    }

    @Override
    public void openTransport() throws ProtoWriteException {
    }

    @Override
    public void close() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException ignored) {
        }
        // Nulling the fields is what makes isOpen false and later calls fail with NOT_OPEN.
        inputStream = null;
        outputStream = null;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws ProtoWriteException {
        if (inputStream == null) {
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Cannot read from null inputStream");
        }
        try {
            int n = inputStream.read(buffer, off, len);
            // The stream returns -1 at its end, which becomes END_OF_FILE; a request with len 0
            // returns 0.
            if (n < 0) {
                throw new ProtoWriteException(ProtoWriteException.END_OF_FILE);
            }
            return n;
        } catch (IOException e) {
            throw new ProtoWriteException(ProtoWriteException.UNKNOWN, e);
        }
    }

    @Override
    public void write(byte[] buffer, int off, int len) throws ProtoWriteException {
        if (outputStream == null) {
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Cannot write to null outputStream");
        }
        try {
            // With a ByteArrayOutputStream each write appends to memory, so the encoded message
            // builds up there until it is taken out.
            outputStream.write(buffer, off, len);
        } catch (IOException e) {
            throw new ProtoWriteException(ProtoWriteException.UNKNOWN, e);
        }
    }

    @Override
    public void flush() throws ProtoWriteException {
        if (outputStream == null) {
            throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Cannot flush null outputStream");
        }
        try {
            outputStream.flush();
        } catch (IOException e) {
            throw new ProtoWriteException(ProtoWriteException.UNKNOWN, e);
        }
    }
}
