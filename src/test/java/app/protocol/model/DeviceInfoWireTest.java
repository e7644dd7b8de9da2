/*
 * Writes model structs through WireProtocol into an in-memory byte buffer and reads them back
 * through a second WireProtocol built over those bytes. The tests check that routes, extended info
 * and capabilities come back unchanged. They also check that a reader steps over a field id it
 * does not declare, and that input cut short raises ProtoWriteException of type END_OF_FILE.
 */
package app.protocol.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import protocol.FieldTag;
import protocol.ListInfo;
import protocol.ProtoWriter;
import transport.ProtoWriteException;
import transport.StreamTransport;
import wire.WireProtocol;

public class DeviceInfoWireTest {

    /**
     * JUnit makes a new instance for each test, so every test starts writing into an empty buffer.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final ProtoWriter out = new WireProtocol(new StreamTransport(bytes));

    /**
     * Reading gets its own transport over a byte array, so it does not share a stream position
     * with the writer.
     */
    private ProtoWriter input(byte[] data) {
        return new WireProtocol(new StreamTransport(new ByteArrayInputStream(data)));
    }

    @Test
    public void deviceWithRoutesAndExtendedInfoReadsBackEqual() throws Exception {
        DeviceInfo device = new DeviceInfo();
        device.friendlyName = "Living room";
        device.uuid = "uuid-1";
        device.setDeviceType(3);
        device.setExtProtocolVersion(2);
        Route route = new Route();
        route.ipv4 = "192.0.2.5";
        route.setUnsecurePort(4000);
        route.setSecurePort(4001);
        device.addRoute(route, "inet");
        device.exInfo = new ExtendedInfo();
        device.exInfo.manufacturer = "Maker";
        device.exInfo.osMajor = "7";
        device.exInfo.capabilities = new Capabilities();
        device.exInfo.capabilities.version = 1;
        device.exInfo.capabilities.setFlags[0] = true;
        device.exInfo.capabilities.values = new HashMap<>();
        device.exInfo.capabilities.values.put("cast", "yes");

        device.write(out);
        DeviceInfo back = new DeviceInfo();
        back.read(input(bytes.toByteArray()));

        // Equality covers the whole struct; the next two lines also read values nested in the
        // routes map and the capabilities map directly.
        assertEquals(device, back);
        assertEquals(4001, back.routes.get("inet").securePort);
        assertEquals("yes", back.exInfo.capabilities.values.get("cast"));
    }

    @Test
    public void descriptionReadsBackEqual() throws Exception {
        Description description = new Description("amzn.thin.pl", Visibility.LOCAL.getValue(), (short) 2);
        description.friendlyName = "Player";
        description.appData = "data";

        description.write(out);
        Description back = new Description();
        back.read(input(bytes.toByteArray()));

        assertEquals(description, back);
    }

    @Test
    public void unknownFieldIsSkipped() throws Exception {
        // Writes a struct by hand: a field with id 42 holding a list of two strings, then the ipv6
        // field. The reader must step over the whole list to reach ipv6.
        out.writeStructBegin();
        out.writeFieldBegin(new FieldTag((byte) 15, (short) 42));
        out.writeListBegin(new ListInfo((byte) 11, 2));
        out.writeString("a");
        out.writeString("b");
        out.writeListEnd();
        out.writeFieldEnd();
        out.writeFieldBegin(Route.ipv6Field);
        out.writeString("::1");
        out.writeFieldEnd();
        out.writeFieldStop();
        out.writeStructEnd();

        Route back = new Route();
        back.read(input(bytes.toByteArray()));

        assertEquals("::1", back.ipv6);
        // ipv4 was never written, so it stays null and takes nothing from the skipped field.
        assertNull(back.ipv4);
    }

    @Test
    public void truncatedMessageRaisesProtocolError() throws Exception {
        DeviceInfo device = new DeviceInfo();
        device.friendlyName = "Kitchen";
        device.uuid = "uuid-2";
        device.write(out);
        byte[] data = bytes.toByteArray();

        try {
            // Dropping the last 4 bytes cuts off the end of the struct, so the reader runs out of
            // input before the struct is complete.
            new DeviceInfo().read(input(Arrays.copyOf(data, data.length - 4)));
            fail("truncated input was accepted");
        } catch (ProtoWriteException e) {
            assertEquals(ProtoWriteException.END_OF_FILE, e.type);
        }
    }
}
