package app.cymeren;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import transport.ProtoWriteException;
import transport.Transport;

/**
 * Reads a response header block ("HTTP/..." lines up to the empty line) from a transport, one byte
 * at a time so nothing after the block is consumed. At most 8192 bytes.
 */
public class HeaderReader {
    public static final int MAX_HEADER_BYTES = 8192;
    public final Transport transport;
    public final char expectedFirst;

    public HeaderReader(Transport transport) {
        this(transport, 'H');
    }

    protected HeaderReader(Transport transport, char expectedFirst) {
        this.transport = transport;
        this.expectedFirst = expectedFirst;
    }

    /** The header block including the final CRLFCRLF. */
    public String readToSplitter() throws ProtoWriteException, HeaderParseException {
        ByteArrayOutputStream block = new ByteArrayOutputStream(256);
        byte[] one = new byte[1];
        int matched = 0;
        while (true) {
            // One byte per read, so bytes after the empty line stay in the transport for the body.
            transport.readAll(one, 0, 1);
            // Only the very first byte is checked: 'H' for responses, 'P' for requests.
            if (block.size() == 0 && one[0] != expectedFirst) {
                throw new HeaderParseException("Unexpected first byte of header", one[0]);
            }
            block.write(one[0]);
            byte b = one[0];
            // matched counts how much of CR LF CR LF has been seen: even counts wait for CR, odd
            // counts wait for LF.
            if ((matched % 2 == 0 && b == '\r') || (matched % 2 == 1 && b == '\n')) {
                matched++;
            } else {
                // A mismatch restarts, and a CR may begin a new run. Example: CR LF LF gives 0; CR
                // LF CR CR gives 1.
                matched = b == '\r' ? 1 : 0;
            }
            if (matched == 4) {
                // Decoded as UTF-8.
                return new String(block.toByteArray(), StandardCharsets.UTF_8);
            }
            // Checked after the end test, so a block of exactly 8192 bytes that ends in CRLFCRLF
            // is still returned.
            if (block.size() >= MAX_HEADER_BYTES) {
                throw new HeaderParseException("Header longer than " + MAX_HEADER_BYTES + " bytes", block.toByteArray()[0]);
            }
        }
    }
}
