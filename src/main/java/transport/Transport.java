package transport;

/** A byte channel the protocol reads from and writes to. */
public abstract class Transport {

    public abstract boolean isOpen();

    public abstract void openTransport() throws ProtoWriteException;

    public abstract void close();

    /** Reads up to len bytes; returns how many were read. */
    public abstract int read(byte[] buffer, int off, int len) throws ProtoWriteException;

    public abstract void write(byte[] buffer, int off, int len) throws ProtoWriteException;

    /**
     * Does nothing by default, for transports that do not buffer.
     */
    public void flush() throws ProtoWriteException {
    }

    /** Like Thrift's peek(): 1 while more input may come (the transport is open), 0 once closed. */
    public int peek(byte[] buffer, int off) throws ProtoWriteException {
        // The buffer and offset are not used here.
        return isOpen() ? 1 : 0;
    }

    /** Name of the remote end, when the transport knows it. */
    public String getPeerName() {
        return null;
    }

    /** Reads exactly len bytes, or fails with END_OF_FILE when the input ends first. */
    public final int readAll(byte[] buffer, int off, int len) throws ProtoWriteException {
        int got = 0;
        // Loops because a single read may return fewer bytes than asked for. A len of 0 returns 0
        // without reading.
        while (got < len) {
            int n = read(buffer, off + got, len - got);
            // A zero count is also treated as the end, so a transport returning 0 cannot make this
            // loop spin. For example, asking for 4 bytes and getting 3 reports both numbers.
            if (n <= 0) {
                throw new ProtoWriteException(ProtoWriteException.END_OF_FILE,
                        "Cannot read. Remote side has closed. Tried to read " + len + " bytes, but only got " + got + " bytes.");
            }
            got += n;
        }
        return got;
    }

    public final void write(byte[] buffer) throws ProtoWriteException {
        write(buffer, 0, buffer.length);
    }
}
