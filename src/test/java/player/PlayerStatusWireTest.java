/*
 * A PlayerStatus with its state, condition, volume and one presence flag set is written through
 * WireProtocol into bytes. It is then read back into a fresh object, which must equal the
 * original.
 */
package player;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import transport.StreamTransport;
import wire.WireProtocol;

public class PlayerStatusWireTest {

    @Test
    public void statusReadsBackEqual() throws Exception {
        PlayerStatus status = new PlayerStatus();
        status.state = PlayerState.PAUSED;
        status.condition = PlayerCondition.LOW;
        status.volume = 0.5;
        status.__presence__[1] = true;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        status.write(new WireProtocol(new StreamTransport(bytes)));
        PlayerStatus back = new PlayerStatus();
        // The reader consumes exactly the writer's bytes, so a field that is written but not read,
        // or read in another order, breaks equality.
        back.read(new WireProtocol(new StreamTransport(new ByteArrayInputStream(bytes.toByteArray()))));

        assertEquals(status, back);
        assertEquals(PlayerState.PAUSED, back.state);
    }
}
