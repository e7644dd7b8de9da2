/*
 * Holds up to 16384 bytes in a circular buffer guarded by the object's monitor. read() and write()
 * wait on that monitor and call notifyAll() after moving bytes, which wakes the other side.
 * close() only sets a flag, so buffered bytes stay readable.
 */
package memory;

import transport.ProtoWriteException;

/**
 * One direction of an in-process connection: a bounded byte buffer that the writer fills and the
 * reader drains, blocking while it is full or empty. Once closed, the reader gets the bytes still
 * buffered and then END_OF_FILE; the writer gets NOT_OPEN.
 */
public final class MemoryPipe {
    private final byte[] data = new byte[16384];
    /**
     * head is the index of the oldest unread byte and count how many follow it; the next free slot
     * is (head + count) mod the buffer size.
     */
    private int head;
    private int count;
    private boolean closed;

    public synchronized int read(byte[] buffer, int off, int len) throws ProtoWriteException {
        while (count == 0) {
            if (closed) {
                throw new ProtoWriteException(ProtoWriteException.END_OF_FILE, "Memory pipe closed");
            }
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ProtoWriteException(ProtoWriteException.UNKNOWN, e);
            }
        }
        // Reads are partial, returning at most what is buffered. For example, head 16380, count 10
        // and len 8 copy slots 16380 to 16383 and 0 to 3, which leaves head 4 and count 2.
        int n = Math.min(len, count);
        for (int i = 0; i < n; i++) {
            buffer[off + i] = data[(head + i) % data.length];
        }
        head = (head + n) % data.length;
        count -= n;
        notifyAll();
        return n;
    }

    /**
     * Unlike read(), this returns only once all len bytes are in. If the pipe closes midway, part
     * of the data may already be buffered when NOT_OPEN is thrown.
     */
    public synchronized void write(byte[] buffer, int off, int len) throws ProtoWriteException {
        int done = 0;
        while (done < len) {
            if (closed) {
                throw new ProtoWriteException(ProtoWriteException.NOT_OPEN, "Memory pipe closed");
            }
            if (count == data.length) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new ProtoWriteException(ProtoWriteException.UNKNOWN, e);
                }
                continue;
            }
            int n = Math.min(len - done, data.length - count);
            for (int i = 0; i < n; i++) {
                data[(head + count + i) % data.length] = buffer[off + done + i];
            }
            count += n;
            done += n;
            notifyAll();
        }
    }

    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    public synchronized boolean isClosed() {
        return closed;
    }
}
