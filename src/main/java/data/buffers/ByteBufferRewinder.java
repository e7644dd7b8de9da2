/*
 * Glide DataRewinder for ByteBuffer data: each rewindAndGet sets the buffer's position back to 0,
 * so every decoder that tries the data reads it from the start. The nested Factory builds one
 * rewinder per buffer.
 */
package data.buffers;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferRewinder implements DataRewinder {
    public final ByteBuffer buffer;

    public static final class Factory implements DataRewinder.Factory {
        @Override
        public final DataRewinder build(Object data) {
            // Data of any other type fails this cast.
            ByteBuffer byteBuffer = (ByteBuffer) data;
            return new ByteBufferRewinder(byteBuffer);
        }

        @Override
        public final Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }
    }

    /**
     * Nothing is held beyond the buffer, so there is nothing to release.
     */
    @Override
    public final void cleanup() {
    }

    public ByteBufferRewinder(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    @Override
    public final Object rewindAndGet() {
        ByteBuffer byteBuffer = this.buffer;
        // Called through Buffer so the call binds to Buffer.position(int).
        ((Buffer) byteBuffer).position(0);
        // Only the position is reset; the limit stays where it was.
        return byteBuffer;
    }
}
