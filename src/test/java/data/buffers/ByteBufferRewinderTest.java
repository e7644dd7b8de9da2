/*
 * Checks that rewinding after two reads returns the same buffer with its position back at zero, so
 * the next get reads the first byte, 7.
 */
package data.buffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.nio.ByteBuffer;

import org.junit.Test;

public class ByteBufferRewinderTest {
    @Test
    public void rewindHandsTheBufferBackFromItsStart() {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[] {7, 8, 9});
        ByteBufferRewinder rewinder = (ByteBufferRewinder) new ByteBufferRewinder.Factory().build(buffer);
        buffer.get();
        buffer.get();
        ByteBuffer again = (ByteBuffer) rewinder.rewindAndGet();
        assertSame(buffer, again);
        assertEquals(7, again.get());
    }
}
